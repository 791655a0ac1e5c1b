/*
 * Bound to a recent-search row's delete button: a click passes that row's item to the adapter's
 * listener as a deletion.
 */
package com.bridetia.core.search;

import android.view.View;

final class SuggestionDeleteListener implements View.OnClickListener {
	final RecentAndSuggestionsAdapter adapter;
	final ContextTextProvider item;

	SuggestionDeleteListener(RecentAndSuggestionsAdapter rras, ContextTextProvider mItem) {
		adapter = rras;
		item = mItem;
	}

	@Override
	public final void onClick(View v) {
		// Notify the listener that the suggestion should be deleted.
		adapter.listener.onSuggestionDeleted(item);
	}
}
