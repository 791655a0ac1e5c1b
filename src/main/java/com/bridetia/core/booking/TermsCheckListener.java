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
	public void onErrorChanged(boolean error) {
		if (!error && FormFieldUtils.countFormFieldsInError(activity.registerForm) == 0) {
			// no field of the form is in error, so clear the error
			activity.registerForm.setError(false);
			BookingConfirmationActivity.hideRegistrationError(activity);
		}
	}

}
