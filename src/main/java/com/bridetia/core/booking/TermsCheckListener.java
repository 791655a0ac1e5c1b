package com.bridetia.core.booking;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

/**
 * Reacts only when the form turns invalid with nothing filled in. Valid changes are ignored.
 */
final class TermsCheckListener implements FormFeedbackListener {

	final BookingConfirmationActivity activity;

	TermsCheckListener(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValidityChanged(boolean valid) {
		if (!valid && FormFieldUtils.countFilledFormFields(activity.registerForm) == 0) {
			// nothing filled in the form, so clear the error
			activity.registerForm.setError(false);
			BookingConfirmationActivity.hideRegistrationError(activity);
		}
	}

}
