package com.bridetia.core.search;

import android.view.View;

/**
 * Forwards clicks on the current-location row to the view's action listener.
 */
final class SuggestionViewClearListener implements View.OnClickListener {
	final SearchSuggestionView view;

	SuggestionViewClearListener(SearchSuggestionView mView) {
		view = mView;
	}

	@Override
	public final void onClick(View v) {
		// Ignored while no action listener is set.
		if (view.actionListener != null) {
			view.actionListener.onCurrentLocationClicked();
		}
	}
}
