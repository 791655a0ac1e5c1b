/*
 * Handles the outcome of a registration request for RegisterActivity. On success it saves the
 * entered email and the returned session id, flags the device as used by a registered user,
 * records success analytics and opens RegisterConfirmationActivity with the login point and any
 * promotion. On failure it maps three service error codes onto form or dialog messages, falls back
 * to a generic error, and records failure analytics. The form is unblocked on both paths.
 */
package com.bridetia.core.account;

import android.content.Intent;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.net.ResponseListener;

final class RegisterCallback implements ResponseListener<RegisterResponse> {
    final RegisterActivity activity;

    RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override public final void onResult(RegisterResponse response, boolean fromCache) {
        // The saved email is read from the form field when the response arrives.
        AccountPrefs.saveEmail(activity.context, activity.getUsername());
        AccountPrefs.saveSessionId(activity.context, response.id);
        SettingPrefs.markUsedByRegisteredUser(activity.context);

        activity.trackRegistration(true);
        activity.setLoading(false);
        Intent intent = new Intent(activity.context, RegisterConfirmationActivity.class);
        intent.putExtra("extra_login_point", activity.loginPoint);

        // Without a promotion the confirmation screen builds its content from the login point.
        if (activity.registrationPromotion != null) {
            intent.putExtra("extra_registration_promotion", activity.registrationPromotion);
        }

        activity.startActivityForResult(intent, 0);
    }

    @Override public final void onError(Throwable error) {
        DebugLog.logCallerForced();

        boolean handled = false;
        if (error instanceof ErrorResponseException) {
            ErrorResponseException exception = (ErrorResponseException) error;

            // Code 2004 marks the username and shows the account-already-exists message. The
            // device is also flagged as used by a registered user, as it is on success.
            if (exception.hasErrorCode(2004)) {
                handled = true;

                activity.usernameField.setError(true);
                activity.showUsernameError(activity.getString(R.string.register_fail_account_already_exists));
                SettingPrefs.markUsedByRegisteredUser(activity.context);
            }
            // password rejected by the service
            else if (exception.hasErrorCode(2003)) {
                handled = true;

                activity.passwordField.setError(true);
                activity.confirmPasswordField.setError(true);
                activity.showPasswordError(activity.getString(R.string.register_error_password_length));
            }
            // catch and notify if account has already existed but inactive
            else if (exception.hasErrorCode(2011)) {
                handled = true;

                ErrorDialogs.showDialog(activity, null,
                        R.string.register_fail_general_title,
                        R.string.register_fail_account_not_active);
            }
        }

        // Any other error, including error responses with unlisted codes, falls through to the
        // generic handler.
        if (!handled) {
            ErrorDialogs.showError(activity, false, error);
        }

        // Failure is tracked and the form unblocked whichever branch handled the error.
        activity.trackRegistration(false);
        activity.setLoading(false);
    }
}
