/*
 * Wraps the database that PerformanceDataHelper opens: rows go into T_APPERPDO and T_DOCHALLAN by
 * position and come back as LobItems. Every query returns five columns, mapped in order onto id,
 * name, value, detail and extra, so order and challan lists share one shape. After close, the
 * connection can no longer be used.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.PerformanceDataHelper;

import java.util.ArrayList;

/**
 * The orders and challans that Track Orders fetched. App orders have an app order number; offline
 * orders have none, and their challans are found by ERP order number.
 */
public class DbHelper {
    public final SQLiteDatabase db;

    public DbHelper(Context context) {
        db = PerformanceDataHelper.open(context);
    }

    public void close() {
        db.close();
    }

    public void clearTable(String table) {
        // A null where clause deletes every row of the table.
        db.delete(table, null, null);
    }

    public void insertErpOrder(String... values) {
        insert("T_APPERPDO", values);
    }

    public void insertChallan(String... values) {
        insert("T_DOCHALLAN", values);
    }

    private void insert(String table, String[] values) {
        // Values are matched to the table's columns by position, so callers must pass them in
        // column order; fewer values than columns throws, and extra ones are ignored.
        String[] columns = PerformanceDataHelper.columns(db, table);
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) row.put(columns[i], values[i]);
        db.insert(table, null, row);
    }

    public ArrayList<LobItem> getAppOrders() {
        // For app orders, id is apporderno, name the product, value qty, detail the ERP order date
        // and extra the status.
        return rows("SELECT apporderno, prod_display_name, qty, erporderdt, status FROM T_APPERPDO WHERE apporderno <> ''");
    }

    public ArrayList<LobItem> getAppOrderChallans(String appOrderNo) {
        // For challans, id is challanno, name the truck, value the quantity, detail the date and
        // extra the driver number.
        return rows("SELECT challanno, truckno, challanqty, challandt, driverno FROM T_DOCHALLAN WHERE apporderno = ?", appOrderNo);
    }

    public ArrayList<LobItem> getOfflineOrders() {
        // Offline orders use erporderno as the id instead; a row whose apporderno is NULL matches
        // neither this query nor getAppOrders.
        return rows("SELECT erporderno, prod_display_name, qty, erporderdt, status FROM T_APPERPDO WHERE apporderno = ''");
    }

    public ArrayList<LobItem> getOfflineOrderChallans(String erpOrderNo) {
        return rows("SELECT challanno, truckno, challanqty, challandt, driverno FROM T_DOCHALLAN WHERE erporderno = ?", erpOrderNo);
    }

    private ArrayList<LobItem> rows(String query, String... args) {
        ArrayList<LobItem> rows = new ArrayList<>();
        // The args fill the ? placeholders in order; queries without placeholders pass none.
        Cursor cursor = db.rawQuery(query, args);
        while (cursor.moveToNext()) {
            LobItem row = new LobItem();
            row.id = cursor.getString(0);
            row.name = cursor.getString(1);
            row.value = cursor.getString(2);
            row.detail = cursor.getString(3);
            row.extra = cursor.getString(4);
            rows.add(row);
        }
        // Closed once every row is read.
        cursor.close();
        return rows;
    }
}
