/*
 * Handles the keyboard's editor action on the search box. It reads the typed text, hides the
 * keyboard and passes the text to the search view's listener.
 */
package com.bridetia.core.search;

import android.view.KeyEvent;
import android.widget.TextView;

final class ActionBarEditorActionListener implements TextView.OnEditorActionListener {
	final ActionBarSearchView view;

	ActionBarEditorActionListener(ActionBarSearchView mView) {
		view = mView;
	}

	@Override
	public final boolean onEditorAction(TextView v, int id, KeyEvent event) {
		String searchText = view.searchEditText.getText().toString();
		if (view.actionBarSearchListener != null) {
			view.setKeyboardVisible(false);
			view.actionBarSearchListener.onSearchSubmitted(searchText);
		}

		// Returning true consumes the action even when no listener is set, so in that case the
		// typed text is dropped.
		return true;
	}
}
