/*
 * Makes destinations searchable by their name, which both the list rows and the filter use.
 */
package adapters;

import android.content.Context;

import models.Destination;

import java.util.ArrayList;

public class DestinationAdapter extends SearchableAdapter<Destination> {
    public DestinationAdapter(Context context, ArrayList<Destination> items) {
        super(context, items);
    }

    @Override
    public String label(Destination item) {
        return item.destinationName;
    }
}
