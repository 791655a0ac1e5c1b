/*
 * Clears the search: a click on the attached view calls resetSearch on the held search view.
 */
package com.bridetia.core.search;

import android.view.View;

final class ActionBarClearClickListener implements View.OnClickListener {
	final ActionBarSearchView view;

	ActionBarClearClickListener(ActionBarSearchView mView) {
		view = mView;
	}

	@Override
	public final void onClick(View v) {
		view.resetSearch();
	}
}
