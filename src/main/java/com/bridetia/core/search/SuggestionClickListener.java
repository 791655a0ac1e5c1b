/*
 * Binds one adapter row to its item: a click on the row passes that item to the adapter's listener
 * as a selection.
 */
package com.bridetia.core.search;

import android.view.View;

final class SuggestionClickListener implements View.OnClickListener {
	final RecentAndSuggestionsAdapter adapter;
	final ContextTextProvider item;

	SuggestionClickListener(RecentAndSuggestionsAdapter rras, ContextTextProvider mItem) {
		adapter = rras;
		item = mItem;
	}

	@Override
	public final void onClick(View v) {
		// Call the listener for the entire suggestion view.
		adapter.listener.onSuggestionSelected(item);
	}
}
