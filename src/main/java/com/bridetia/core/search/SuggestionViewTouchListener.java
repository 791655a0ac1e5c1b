/*
 * Notifies the suggestion view's listener on every touch event, then returns false so the touch is
 * not consumed and still reaches the view.
 */
package com.bridetia.core.search;

import android.view.MotionEvent;
import android.view.View;

final class SuggestionViewTouchListener implements View.OnTouchListener {
	final SearchSuggestionView view;

	SuggestionViewTouchListener(SearchSuggestionView mView) {
		view = mView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent evt) {
		if (view.actionListener != null) {
			view.actionListener.onSuggestionsTouched();
		}

		return false;
	}
}
