/*
 * Turns a click on a search option view into a callback carrying that view's tag.
 */
package com.bridetia.core.search;

import android.view.View;

final class SearchOptionsClickListener implements View.OnClickListener {
    final SearchOptionsView optionsView;

    SearchOptionsClickListener(SearchOptionsView optionsView) {
        this.optionsView = optionsView;
    }

    @Override
    public final void onClick(View v) {
        if (optionsView.searchOptionsListener != null) {
            // Each option view's tag must be an Integer or the cast throws.
            optionsView.searchOptionsListener.onSearchOptionSelected((Integer) v.getTag());
        }
    }
}
