/*
 * Relays the adapter's select and delete callbacks to the suggestion view's action listener. The
 * listener is read at each call, so one set later is used, and with none set the call is dropped.
 */
package com.bridetia.core.search;

final class SuggestionViewActionAdapter implements RecentAndSuggestionsAdapter.SuggestionActionListener {
	final SearchSuggestionView view;

	SuggestionViewActionAdapter(SearchSuggestionView mView) {
		view = mView;
	}

	@Override
	public final void onSuggestionSelected(ContextTextProvider item) {
		if (view.actionListener != null) {
			view.actionListener.onSuggestionSelected(item);
		}
	}

	@Override
	public final void onSuggestionDeleted(ContextTextProvider item) {
		if (view.actionListener != null) {
			view.actionListener.onSuggestionDeleted(item);
		}
	}
}
