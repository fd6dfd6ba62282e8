/*
 * Makes dumps searchable by dumpName, the text shown in each row and matched by the filter.
 */
package adapters;

import android.content.Context;

import models.Dump;

import java.util.ArrayList;

public class DumpAdapter extends SearchableAdapter<Dump> {
    public DumpAdapter(Context context, ArrayList<Dump> items) {
        super(context, items);
    }

    @Override
    public String label(Dump item) {
        return item.dumpName;
    }
}
