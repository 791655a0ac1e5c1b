/*
 * Handles the done or register button on the booking confirmation screen. When registration is not
 * allowed it returns to the booking list; when the register section is hidden or its checkbox is
 * unchecked it returns to hotel details. Otherwise it validates both password fields and the terms
 * checkbox and shows at most one error message. Only when nothing fails does it enter the blocking
 * state and enqueue a register request, whose result goes to the activity's registerCallback.
 */
package com.bridetia.core.booking;

import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.account.RegisterRequest;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.KeyboardUtils;

final class SubmitClickListener implements View.OnClickListener {

	final BookingConfirmationActivity activity;

	SubmitClickListener(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Holds the string resource id of the error to show, or -1 for none; resource ids are
		// positive, so the later > 0 tests mean an error is pending. It starts at the length error
		// so that an invalid password keeps that id.
		int validateResult = R.string.register_error_password_length;
		if (activity.registrationAllowed) {
			boolean checkForBlankOnly = activity.registerViewGroup.getVisibility() == View.VISIBLE && activity.createAccountCheckBox.isChecked();
			if (checkForBlankOnly) {
				// validate password, password confirmation and terms
				int confirmPasswordResult = -1;
				String password = activity.passwordField.getText().toString();
				String confirmPassword = activity.confirmPasswordField.getText().toString();
				int minLength = activity.context.getResources().getInteger(R.integer.min_length_password);
				int maxLength = activity.context.getResources().getInteger(R.integer.max_length_password);
				// Confirm-field checks only stage their message. The empty check runs second, so
				// its message wins when both checks fail.
				if (!FormValidator.hasValidLength(confirmPassword, minLength, maxLength)) {
					activity.confirmPasswordField.setError(true);
					confirmPasswordResult = R.string.register_error_password_length;
				}
				if (FormValidator.isEmpty(confirmPassword)) {
					activity.confirmPasswordField.setError(true);
					confirmPasswordResult = R.string.register_error_empty_password;
				}
				// A bad password keeps the starting length id, while a good one adopts the confirm
				// result (-1 if that passed too). An empty password then overrides both. For
				// example, a valid password with an empty confirm field yields the empty-password
				// id.
				if (!FormValidator.hasValidLength(password, minLength, maxLength)) {
					activity.passwordField.setError(true);
				}
				else {
					validateResult = confirmPasswordResult;
				}
				if (FormValidator.isEmpty(password)) {
					activity.passwordField.setError(true);
					validateResult = R.string.register_error_empty_password;
				}
				// Any length or emptiness error stops here: the terms box is marked if unchecked,
				// but only the field message is shown.
				if (validateResult > 0) {
					// invalid fields, show error message and mark fields as error
					if (!activity.termsCheckBox.isChecked()) {
						activity.termsCheckBox.setError(true);
					}
					activity.showRegistrationError(activity.context.getString(validateResult));
				}
				else {
					// Terms and matching are checked only once both fields pass. A mismatch
					// overrides the terms message, so when both fail the mismatch text shows while
					// the terms box stays marked.
					if (!activity.termsCheckBox.isChecked()) {
						activity.termsCheckBox.setError(true);
						validateResult = R.string.register_error_terms_and_conditions;
					}
					if (!password.equals(confirmPassword)) {
						activity.passwordField.setError(true);
						activity.confirmPasswordField.setError(true);
						validateResult = R.string.register_error_not_matching_passwords;
						// clear the mismatch error once either field is edited
						FieldResetListener resetListener = new FieldResetListener(activity);
						activity.passwordField.setTextChangedListener(resetListener);
						activity.confirmPasswordField.setTextChangedListener(resetListener);
					}
					if (validateResult > 0) {
						activity.showRegistrationError(activity.context.getString(validateResult));
					}
					else {
						// all fields valid, clear error
						activity.registerForm.setError(false);
						activity.setErrorVisible(false);
					}
				}
				// True only when no check set an error id, leaving -1.
				boolean validEmail = validateResult <= 0;
				if (validEmail) {
					// all fields valid, register the account
					KeyboardUtils.hideKeyboard(activity, activity.registerViewGroup);
					// Blocking starts before the request; RegisterCallback releases it on error,
					// and the email is trimmed as it is when RegisterCallback saves it.
					activity.setBlockingState(true);
					RegisterRequest registerRequest = new RegisterRequest(activity.context, activity.basket.contact.email.trim(), activity.passwordField.getText().toString());
					activity.networkManager.enqueue(registerRequest, activity.registerCallback);
				}
			}
			else {
				activity.finishWithResult(HotelDetailsActivity.class);
			}
		}
		else {
			activity.finishWithResult(BookingListActivity.class);
		}
	}

}
