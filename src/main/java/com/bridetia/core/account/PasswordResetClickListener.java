/*
 * Submits a password reset for the entered email when the button is clicked and the email passes
 * validation.
 */
package com.bridetia.core.account;

import android.view.View;

import com.bridetia.core.util.KeyboardUtils;

final class PasswordResetClickListener implements View.OnClickListener {
	final PasswordResetActivity activity;

	PasswordResetClickListener(PasswordResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PasswordResetActivity activity = this.activity;
		String emailAddress = activity.getEnteredEmail();
		// Invalid input stops here and no request is queued. Otherwise the keyboard is hidden and
		// sending is set before enqueueing, and resetListener receives the result.
		if (activity.validateEmail(emailAddress)) {
			KeyboardUtils.hideKeyboard(activity, activity.emailField);
			activity.setSending(true);
			activity.networkManager.enqueue(
					new PasswordResetRequest(activity, emailAddress),
					activity.resetListener
			);
		}
	}
}
