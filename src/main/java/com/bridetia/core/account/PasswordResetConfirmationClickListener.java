/*
 * Confirms the password reset screen: each click sets RESULT_OK and finishes the activity,
 * returning to whichever screen started it.
 */
package com.bridetia.core.account;

import android.app.Activity;
import android.view.View;

final class PasswordResetConfirmationClickListener implements View.OnClickListener {
	final PasswordResetConfirmationActivity activity;

	PasswordResetConfirmationClickListener(PasswordResetConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PasswordResetConfirmationActivity activity = this.activity;
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
