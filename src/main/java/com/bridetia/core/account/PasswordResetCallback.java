/*
 * Handles the password reset request's result. Success opens the confirmation screen with the
 * login point and email. A recognised error code shows an inline message. Anything else shows a
 * generic error. Both paths end by clearing the sending state.
 */
package com.bridetia.core.account;

import android.content.Intent;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class PasswordResetCallback implements ResponseListener {
	final PasswordResetActivity activity;

	PasswordResetCallback(PasswordResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result, boolean fromCache) {
		PasswordResetActivity activity = this.activity;
		// Request code 0. The register link uses 1.
		Intent intent = new Intent(activity.context, PasswordResetConfirmationActivity.class);
		intent.putExtra("extra_login_point", activity.loginPoint);
		intent.putExtra("extra_email_address", activity.getEnteredEmail());
		activity.startActivityForResult(intent, 0);
		activity.setSending(false);
	}

	@Override
	public final void onError(Throwable error) {
		DebugLog.logCallerForced();
		boolean handled = false;
		PasswordResetActivity activity = this.activity;
		if (error instanceof ErrorResponseException) {
			ErrorResponseException exception = (ErrorResponseException) error;
			// Code 2002 shows the unrecognised-email message inline. When the login point offers
			// registration, a register-now line follows after a newline.
			if (exception.hasErrorCode(2002)) {
				String message = activity.getString(R.string.password_reset_error_email_unrecognised);
				if (activity.loginPoint.showsRegistration) {
					message += "\n" + activity.getString(R.string.password_reset_register_now);
				}
				activity.showError(message);
				handled = true;
			}
		}
		if (!handled) {
			ErrorDialogs.showError(activity, false, error);
		}
		// Sending is reset on both paths so the form can be used again.
		activity.setSending(false);
	}
}
