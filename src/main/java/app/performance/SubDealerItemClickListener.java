/*
 * Copies the tapped sub dealer into the order form's name, destination and phone fields and
 * records its code.
 */
package app.performance;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import adapters.SubDealerAdapter;
import config.AppConfig;
import models.Destination;

import org.prirenia.starcement.aaa.ActivityOrderFilter;

/** Puts the picked sub dealer's name, address and phone into the order form. */
public class SubDealerItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityOrderFilter activity;
    public final SubDealerAdapter adapter;
    public final Dialog dialog;

    public SubDealerItemClickListener(ActivityOrderFilter activity, SubDealerAdapter adapter, Dialog dialog) {
        this.activity = activity;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken from adapter.items, the filtered list, so the position matches the row tapped
        // after a search.
        Destination dealer = adapter.items.get(position);
        activity.customerNameInput.setText(dealer.destinationName);
        // The address goes into the destination field.
        activity.etDestination.setText(dealer.address);
        activity.phoneInput.setText(dealer.phone);
        // Kept in AppConfig for other code to read; the dialog closes only after every field is
        // set.
        AppConfig.subDealerCode = dealer.destinationCode;
        dialog.dismiss();
    }
}
