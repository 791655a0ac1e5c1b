package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class RegisterFieldListener implements FormFeedbackListener {
	final RegisterActivity activity;

	RegisterFieldListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValidityChanged(boolean isValid) {
		RegisterActivity activity = this.activity;
		// When the username leaves its error state and countFilledFormFields returns zero, clear
		// the layout's error and hide the error message.
		if (!isValid && FormFieldUtils.countFilledFormFields(activity.usernameLayout) == 0) {
			activity.usernameLayout.setError(false);
			activity.setUsernameErrorVisible(false);
		}
	}
}
