package com.bridetia.core.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * Opens the title choice dialog when a touch on the title field is released, unless the editor is
 * saving.
 */
final class AccountEditorTitleTouchListener implements View.OnTouchListener {
	final AccountEditorActivity activity;

	AccountEditorTitleTouchListener(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		AccountEditorActivity activity = this.activity;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!activity.saving) {
				// Focus moves to the title layout before the dialog is shown.
				activity.titleLayout.requestFocus();
				activity.showTitleDialog();
			}
		}
		// Consumes every touch so the field's default handling never runs.
		return true;
	}
}
