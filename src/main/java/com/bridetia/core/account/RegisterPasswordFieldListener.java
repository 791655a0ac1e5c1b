package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class RegisterPasswordFieldListener implements FormFeedbackListener {
	final RegisterActivity activity;

	RegisterPasswordFieldListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorChanged(boolean error) {
		RegisterActivity activity = this.activity;
		// Same trigger for the password: clear its error, then hide the error message.
		if (!error && FormFieldUtils.countFormFieldsInError(activity.passwordLayout) == 0) {
			activity.passwordLayout.setError(false);
			activity.setPasswordErrorVisible(false);
		}
	}
}
