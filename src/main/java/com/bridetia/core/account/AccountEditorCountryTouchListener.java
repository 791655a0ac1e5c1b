/*
 * Opens the country picker when a touch on the country field is released, unless the editor is
 * saving.
 */
package com.bridetia.core.account;

import android.view.MotionEvent;
import android.view.View;

final class AccountEditorCountryTouchListener implements View.OnTouchListener {
	final AccountEditorActivity activity;

	AccountEditorCountryTouchListener(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		AccountEditorActivity activity = this.activity;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!activity.saving) {
				// Focus moves to the country layout before the picker is shown.
				activity.countryLayout.requestFocus();
				activity.countryPicker.show();
			}
		}
		// Consumes every touch event, so the view's own touch handling never runs.
		return true;
	}
}
