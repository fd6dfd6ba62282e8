/*
 * Wraps one SQLite file that holds master data from the login reply, monthly performance figures,
 * and order and challan tables that are only created here. Every column is TEXT, so numbers are
 * parsed when they are read, and a value that does not parse counts as zero. Saves replace a whole
 * table, or for performance all rows of the current AppConfig.employeeCode, inside a transaction,
 * so readers never see half an update. The master tables are filled by matching reply keys to
 * column names, so the column lists in open also serve as the JSON field names.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import config.AppConfig;
import model.AchievementData;
import model.MonthlyPerformance;
import models.Destination;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import util.FileUtil;

/**
 * The app's local database, CCARE_main.db in the folder SplashActivity chose: the master data the
 * login brings and the monthly performance last fetched.
 */
public class PerformanceDataHelper {
    /** Fiscal months, April to March, as the server's rows name them. */
    public static final String[] MONTHS = {"04", "05", "06", "07", "08", "09", "10", "11", "12", "01", "02", "03"};
    /**
     * Shared by all instance methods. Each instance opens its own handle to the same file.
     */
    public SQLiteDatabase db;

    public PerformanceDataHelper(Context context) {
        db = open(context);
    }

    /** Opens the database file, making its tables when they are missing. */
    public static SQLiteDatabase open(Context context) {
        // The file name is appended with no separator, so the path getDirectoryPath returns is
        // expected to end in one.
        File file = new File(FileUtil.getDirectoryPath(context) + "CCARE_main.db");
        // mkdirs creates any missing folders first, because openOrCreateDatabase cannot create the
        // file in a folder that does not exist.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // IF NOT EXISTS lets open run on every construction. It never adds columns to a table that
        // already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS monthly_performance (code TEXT, month TEXT, target TEXT, achievement TEXT, curr_achievement TEXT, prev_achievement TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_detail (customer_name TEXT, address TEXT, phone_no TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS destination (freight_type TEXT, destination_code TEXT, destination_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sub_dealer (dealer_code TEXT, dealer_name TEXT, address TEXT, phone_no TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS branch_dump (branch_code TEXT, dump_code TEXT, dump_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS T_APPERPDO (apporderno TEXT, erporderno TEXT, customer_code TEXT, dns_customer_code TEXT, erporderdt TEXT, order_for TEXT, status TEXT, prod_code TEXT, dns_prod_code TEXT, prod_display_name TEXT, qty TEXT, order_full_date_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS T_DOCHALLAN (apporderno TEXT, challandt TEXT, challanno TEXT, challanqty TEXT, driverno TEXT, erporderdt TEXT, erporderno TEXT, prod_code TEXT, qty TEXT, truckno TEXT, prod_display_name TEXT)");
        return db;
    }

    /**
     * The stored months of code, April to March: 12 rows when monthly, else 4 quarters of 3 months
     * summed. Mode "c" gives target and achievement, "p" current and previous achievement.
     */
    public ArrayList<AchievementData> getChartData(String mode, String code, boolean monthly) {
        ArrayList<AchievementData> rows = new ArrayList<>();
        // Column indexes in the SELECT below are 0 target, 1 achievement, 2 curr_achievement and 3
        // prev_achievement. Mode p shifts them by two, so the same two fields receive current and
        // previous achievement.
        int first = "p".equalsIgnoreCase(mode) ? 2 : 0;
        for (int i = 0; i < MONTHS.length; i++) {
            // In quarterly mode a new row starts at i = 0, 3, 6 and 9. April to June, July to
            // September, October to December and January to March each sum into one of four rows.
            if (monthly || i % 3 == 0) rows.add(new AchievementData());
            AchievementData row = rows.get(rows.size() - 1);
            // One query runs per month, 12 in all. A month with no stored row adds nothing, and
            // only the first matching row of a month is read.
            Cursor cursor = db.rawQuery("SELECT target, achievement, curr_achievement, prev_achievement FROM monthly_performance WHERE code = ? AND month = ?", new String[]{code, MONTHS[i]});
            if (cursor.moveToFirst()) {
                // Example in quarterly mode c: an April target of "100", no May row and a June
                // target of "50.5" give the first row a target of 150.5.
                row.target += number(cursor.getString(first));
                row.achievement += number(cursor.getString(first + 1));
            }
            cursor.close();
        }
        return rows;
    }

    /**
     * Null, empty or non-numeric text all land in the catch and count as 0, so a missing field
     * never breaks the chart.
     */
    private static float number(String text) {
        try {
            return Float.parseFloat(text);
        } catch (Exception e) {
            return 0f;
        }
    }

    /** Replaces the stored months of the current user with these rows, merged by month. */
    public void saveMonthlyPerformance(ArrayList<MonthlyPerformance> rows) {
        // Keyed by month in first-seen order, so several server rows for one month merge into one
        // stored row. Where more than one row sets the same field, the later row wins.
        LinkedHashMap<String, ContentValues> months = new LinkedHashMap<>();
        for (MonthlyPerformance row : rows) {
            ContentValues values = months.get(row.month);
            if (values == null) {
                values = new ContentValues();
                values.put("code", AppConfig.employeeCode);
                values.put("month", row.month);
                months.put(row.month, values);
            }
            // Only non-null fields are put, so a field no row set is stored as NULL and later
            // reads as 0 in getChartData.
            if (row.target != null) values.put("target", row.target);
            if (row.achievement != null) values.put("achievement", row.achievement);
            if (row.currentAchievement != null) values.put("curr_achievement", row.currentAchievement);
            if (row.previousAchievement != null) values.put("prev_achievement", row.previousAchievement);
        }
        db.beginTransaction();
        try {
            // The delete and the inserts run in one transaction. If any step throws,
            // endTransaction without setTransactionSuccessful rolls back and the old months stay.
            // Rows are filed under AppConfig.employeeCode as it stands at save time.
            db.delete("monthly_performance", "code = ?", new String[]{AppConfig.employeeCode});
            for (ContentValues values : months.values()) db.insert("monthly_performance", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the master data with what the login reply brought. */
    public void saveMasterData(JSONObject reply) throws Exception {
        db.beginTransaction();
        try {
            // user_data is a single object, wrapped in an array so saveRows can treat it like the
            // lists. A missing key throws, which rolls back all four tables.
            saveRows("user_detail", new JSONArray().put(reply.getJSONObject("user_data")));
            saveRows("destination", reply.getJSONArray("destination_data"));
            saveRows("sub_dealer", reply.getJSONArray("sub_dealer_data"));
            saveRows("branch_dump", reply.getJSONArray("dump_data"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveRows(String table, JSONArray rows) throws Exception {
        // The whole table is cleared first, so an empty array leaves it empty.
        db.delete(table, null, null);
        // Columns come from the table itself, so only JSON fields named like a column are kept.
        // optString stores an empty string for a field the object lacks.
        String[] columns = columns(db, table);
        for (int i = 0; i < rows.length(); i++) {
            ContentValues values = new ContentValues();
            for (String column : columns) values.put(column, rows.getJSONObject(i).optString(column));
            db.insert(table, null, values);
        }
    }

    /** The column names of table, in their order. */
    public static String[] columns(SQLiteDatabase db, String table) {
        // LIMIT 0 returns no rows but still names the columns. The table name is concatenated into
        // the SQL because SQLite cannot bind identifiers.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        String[] columns = cursor.getColumnNames();
        cursor.close();
        return columns;
    }

    public ArrayList<Destination> getDestinations(String freightType) {
        // The two '' columns keep the four-column shape that destinations reads, so destination
        // rows get an empty address and phone.
        return destinations("SELECT destination_code, destination_name, '', '' FROM destination WHERE freight_type = ?", new String[]{freightType});
    }

    public ArrayList<Destination> getSubDealers() {
        return destinations("SELECT dealer_code, dealer_name, address, phone_no FROM sub_dealer", null);
    }

    private ArrayList<Destination> destinations(String query, String[] args) {
        ArrayList<Destination> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, args);
        // moveToNext from before the first row walks every row, and a query with no rows gives an
        // empty list.
        while (cursor.moveToNext()) {
            Destination row = new Destination();
            row.destinationCode = cursor.getString(0);
            row.destinationName = cursor.getString(1);
            row.address = cursor.getString(2);
            row.phone = cursor.getString(3);
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /** A field of the logged-in customer: customer_name, address or phone_no. */
    public String getUserDetail(String key) {
        Cursor cursor = db.rawQuery("SELECT * FROM user_detail", null);
        // Only the first row is read, since saveMasterData stores one. With no stored row the
        // result is an empty string. key must be one of the user_detail columns.
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(key)) : "";
        cursor.close();
        return value;
    }
}
