package com.bridetia.core.booking;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.account.RegisterResponse;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.net.ResponseListener;

/**
 * Receives the registration result started by the submit button and updates the confirmation
 * screen.
 */
final class RegisterCallback implements ResponseListener {

	final BookingConfirmationActivity activity;

	RegisterCallback(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object response, boolean cached) {
		RegisterResponse registerResponse = (RegisterResponse) response;
		// cache user details for reuse later and flag that we have registered successfully
		AccountPrefs.saveEmail(activity.context, activity.basket.contact.email.trim());
		// The response id is stored as the session id for later account calls.
		AccountPrefs.saveSessionId(activity.context, registerResponse.id);
		SettingPrefs.markUsedByRegisteredUser(activity.context);
		// track the result and open the registration confirmation
		BookingConfirmationActivity.trackRegistrationResult(activity, true);
		BookingConfirmationActivity.openRegisterConfirmation(activity);
	}

	@Override
	public void onError(Throwable error) {
		// Every error path ends by tracking the failure and releasing the blocking state, the
		// already-exists case included.
		DebugLog.logCallerForced();
		boolean alreadyShown = false;
		// Only ErrorResponseException carries codes. Other errors go straight to the generic
		// dialog.
		if (error instanceof ErrorResponseException) {
			// account already exists or account length
			if (((ErrorResponseException) error).hasErrorCode(2004)) {
				// account already exists, show alert dialog
				ErrorDialogs.showDialog(activity, new HotelDetailsRunnable(this), R.string.register_fail_general_title, R.string.register_fail_account_already_exists);
				// flag that we have a registered account
				SettingPrefs.markUsedByRegisteredUser(activity.context);
				// This suppresses the generic dialog below. The runnable given to the alert
				// returns to hotel details.
				alreadyShown = true;
			}
			else if (((ErrorResponseException) error).hasErrorCode(2003)) {
				// password length, show error
				activity.passwordField.setError(true);
				activity.confirmPasswordField.setError(true);
				activity.showRegistrationError(activity.getString(R.string.register_error_password_length));
				alreadyShown = true;
			}
		}
		// try and display error
		if (!alreadyShown) {
			ErrorDialogs.showError(activity, false, error);
		}
		BookingConfirmationActivity.trackRegistrationResult(activity, false);
		BookingConfirmationActivity.releaseBlockingState(activity);
	}

}
