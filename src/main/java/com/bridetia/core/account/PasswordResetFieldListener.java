package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class PasswordResetFieldListener implements FormFeedbackListener {
	final PasswordResetActivity activity;

	PasswordResetFieldListener(PasswordResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValidityChanged(boolean isValid) {
		PasswordResetActivity activity = this.activity;
		// Only when the email turns invalid and countFilledFormFields returns zero: clear its
		// error, then show the empty-field error.
		if (!isValid && FormFieldUtils.countFilledFormFields(activity.emailField) == 0) {
			activity.emailField.setError(false);
			activity.showFirstEmptyFieldError();
		}
	}
}
