package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class PasswordResetFieldListener implements FormFeedbackListener {
	final PasswordResetActivity activity;

	PasswordResetFieldListener(PasswordResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorChanged(boolean error) {
		PasswordResetActivity activity = this.activity;
		// Only when the email leaves its error state and countFormFieldsInError returns zero: clear
		// the layout's error, then hide the error message.
		if (!error && FormFieldUtils.countFormFieldsInError(activity.emailLayout) == 0) {
			activity.emailLayout.setError(false);
			activity.setErrorVisible(false);
		}
	}
}
