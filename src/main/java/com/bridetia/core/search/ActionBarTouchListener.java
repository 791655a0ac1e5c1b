package com.bridetia.core.search;

import android.view.MotionEvent;
import android.view.View;

final class ActionBarTouchListener implements View.OnTouchListener {
	final ActionBarSearchView view;

	ActionBarTouchListener(ActionBarSearchView mView) {
		view = mView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_UP, once per tap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Both flags are reset first, so at most one of them is set afterwards.
			view.showCurrentLocation = false;
			view.savedSearchText = null;

			if (view.currentLocationVisible) {
				view.setCurrentLocationVisible(false);
				view.showCurrentLocation = true;
			} else {
				// Save the current search text if the current location is not visible.
				view.savedSearchText = view.searchEditText.getText().toString();
			}

			// Notify the listener that the search view was touched.
			if (view.actionBarSearchListener != null) {
				ActionBarSearchView.SearchActionListener listener = view.actionBarSearchListener;
				view.isSelected();
				listener.onSearchTouched();
			}
		}

		// Consumes every touch event, so the edit text's own touch handling does not run.
		return true;
	}
}
