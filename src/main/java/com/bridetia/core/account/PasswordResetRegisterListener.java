/*
 * Opens registration from the password reset screen's link, prefilled with the entered email and
 * carrying the same login point.
 */
package com.bridetia.core.account;

import android.content.Intent;

import com.bridetia.core.widget.LinkTouchMovementMethod;

final class PasswordResetRegisterListener implements LinkTouchMovementMethod.LinkClickListener {
	final PasswordResetActivity activity;

	PasswordResetRegisterListener(PasswordResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLinkClick(String data) {
		Intent intent = RegisterActivity.createIntentWithUsername(
				activity.context,
				activity.getEnteredEmail(), activity.loginPoint
		);
		// Request code 1 tells this result apart from the confirmation screen's code 0.
		activity.startActivityForResult(intent, 1);
	}
}
