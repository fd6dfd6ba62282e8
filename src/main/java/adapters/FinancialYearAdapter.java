/*
 * Lists financial years in a searchable list, showing and matching each one by its value field
 * only.
 */
package adapters;

import android.content.Context;

import data.FinancialYear;

import java.util.ArrayList;

public class FinancialYearAdapter extends SearchableAdapter<FinancialYear> {
    public FinancialYearAdapter(Context context, ArrayList<FinancialYear> items) {
        super(context, items);
    }

    @Override
    public String label(FinancialYear item) {
        return item.value;
    }
}
