/*
 * On each focus change, sets the search group background from whether the view is both focused and
 * selected, then refreshes the clear button's visibility.
 */
package com.bridetia.core.search;

import android.view.View;

final class ActionBarFocusListener implements View.OnFocusChangeListener {
	final ActionBarSearchView view;

	ActionBarFocusListener(ActionBarSearchView mView) {
		view = mView;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		boolean focusedAndSelected = (v.isFocused() && v.isSelected());
		view.setSearchViewGroupBackground(focusedAndSelected);
		view.updateClearButtonVisibility();
	}
}
