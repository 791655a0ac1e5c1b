/*
 * Passes the search box text to ActionBarSearchView.scheduleAutocomplete after every edit; the
 * other two TextWatcher callbacks do nothing.
 */
package com.bridetia.core.search;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ActionBarSearchView searchView;

    SearchTextWatcher(ActionBarSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after every change, including deletions that leave the text empty.
        searchView.scheduleAutocomplete(s.toString());
    }
}
