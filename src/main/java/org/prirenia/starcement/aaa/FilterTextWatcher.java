package org.prirenia.starcement.aaa;

import android.text.Editable;
import android.text.TextWatcher;

import adapters.SearchableAdapter;

/**
 * Sends each edit of the search text to the adapter's filter, narrowing a searchable list
 * while the user types.
 */
public final class FilterTextWatcher implements TextWatcher {

    private final SearchableAdapter adapter;

    public FilterTextWatcher(SearchableAdapter customAdapter) {
        this.adapter = customAdapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is sent each time, not only the changed range.
        adapter.filter.filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
