/*
 * Clears the password error styling on both fields as soon as either field is edited;
 * SubmitClickListener attaches one shared instance when the passwords differ.
 */
package com.bridetia.core.booking;

import com.bridetia.core.widget.FormEditText;

final class FieldResetListener implements FormEditText.TextChangedListener {

	final BookingConfirmationActivity activity;

	FieldResetListener(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		// remove error styling and listeners on both fields
		activity.passwordField.setError(false);
		activity.confirmPasswordField.setError(false);
		// Detaching from both fields makes this reset one-shot until another mismatch reattaches
		// it.
		activity.passwordField.setTextChangedListener(null);
		activity.confirmPasswordField.setTextChangedListener(null);
	}

}
