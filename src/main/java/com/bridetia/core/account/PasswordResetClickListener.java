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
		String emailAddress = activity.getEmailAddress();
		// Nothing is sent unless the email passes validation; the keyboard is hidden and progress
		// shown first.
		if (activity.allFieldsValid(emailAddress)) {
			KeyboardUtils.hideKeyboard(activity, activity.emailField);
			activity.showProgress(true);
			activity.networkManager.execute(
					new PasswordResetRequest(activity, emailAddress),
					activity.passwordResetCallback
			);
		}
	}
}
