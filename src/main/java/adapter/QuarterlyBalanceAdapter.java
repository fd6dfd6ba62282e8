/*
 * Shows each quarter's date and number, balance, status and a remark box, reusing LobItem fields:
 * doc holds the balance, docDesc the status and invoiceNo the starting remark. Both buttons share
 * one listener that passes the button's own caption as the answer, so the captions in the layout
 * decide what is submitted.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import adapters.RowAdapter;

import data.LobItem;

import org.prirenia.century_care.R;
import org.prirenia.starcement.aaa.QuaterlyBalanceActivity;

import java.util.ArrayList;

/**
 * Quarters with their balance and status; Agree or Disagree submits the quarter with the remark
 * typed beside it.
 */
public class QuarterlyBalanceAdapter extends RowAdapter<LobItem> {
    /**
     * Kept with its concrete type, beside context, so the rows can call submitBalance.
     */
    public final QuaterlyBalanceActivity activity;

    public QuarterlyBalanceAdapter(QuaterlyBalanceActivity activity, ArrayList<LobItem> quarters) {
        super(activity, quarters);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.row_quarter_balance, parent, false);
        final LobItem quarter = items.get(position);
        ((TextView) row.findViewById(R.id.tv_quarter)).setText(quarter.deliveryDate + " " + quarter.docNo);
        ((TextView) row.findViewById(R.id.tv_balance)).setText("Balance: " + quarter.doc);
        ((TextView) row.findViewById(R.id.tv_status)).setText("Status: " + quarter.docDesc);
        // Refilled from invoiceNo on each bind, so text typed into a recycled row gives way to the
        // next quarter's remark.
        final EditText remark = row.findViewById(R.id.et_remark);
        remark.setText(quarter.invoiceNo);
        View.OnClickListener submit = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // The remark is read at tap time, so whatever is typed when the button is pressed
                // is sent, along with quarter.lob, the balance and the quarter number.
                activity.submitBalance(((TextView) button).getText().toString(), quarter.lob, quarter.doc,
                        remark.getText().toString(), quarter.docNo);
            }
        };
        row.findViewById(R.id.btn_agree).setOnClickListener(submit);
        row.findViewById(R.id.btn_disagree).setOnClickListener(submit);
        return row;
    }
}
