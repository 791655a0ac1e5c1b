package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class RegisterFieldListener implements FormFeedbackListener {
	final RegisterActivity activity;

	RegisterFieldListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorChanged(boolean error) {
		RegisterActivity activity = this.activity;
		// When the username leaves its error state and countFormFieldsInError returns zero, clear
		// the layout's error and hide the error message.
		if (!error && FormFieldUtils.countFormFieldsInError(activity.usernameLayout) == 0) {
			activity.usernameLayout.setError(false);
			activity.setUsernameErrorVisible(false);
		}
	}
}
