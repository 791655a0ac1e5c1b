/*
 * Validates the form when Log In is tapped, picks one error message and queues the login request
 * only if no field ended up in error.
 */
package com.bridetia.core.login;

import android.app.Activity;
import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.KeyboardUtils;

final class LoginClickListener implements View.OnClickListener {

    final LoginView view;

    LoginClickListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {

        KeyboardUtils.hideKeyboard((Activity) view.context, view.usernameField);

        // -1 means no message. Each failing check below overwrites it, so the last failing check
        // wins: an empty username replaces the invalid-email message, for example.
        int errorMessageResId = -1;
        if (!FormValidator.isValidEmail(view.getUsername())) {
            view.usernameField.setError(true);
            errorMessageResId = R.string.login_error_invalid_username;
        }

        if (FormValidator.isEmpty(view.getUsername())) {
            view.usernameField.setError(true);
            errorMessageResId = R.string.login_error_empty_username;
        }
        if (FormValidator.isEmpty(view.getPassword())) {
            view.passwordField.setError(true);
            errorMessageResId = R.string.login_error_empty_password;
        }

        final int errorCount = FormFieldUtils.countFormFieldsInError(view.formLayout);
        // With two or more fields in error the message is replaced. Both fields empty gives the
        // optional or mandatory prompt, chosen by loginOptional; otherwise a generic
        // incorrect-credentials text is used.
        if (errorCount > 1) {
            if (FormValidator.isEmpty(view.getUsername())
                    && FormValidator.isEmpty(view.getPassword())) {
                if (view.loginOptional) {
                    errorMessageResId = R.string.login_error_empty_credentials_login_optional;
                } else {
                    errorMessageResId = R.string.login_error_empty_credentials_login_mandatory;
                }

            } else {
                errorMessageResId = R.string.login_error_incorrect_credentials;
            }
        }

        if (errorMessageResId > 0) {
            view.showError(view.context.getString(errorMessageResId));
        } else {
            view.formLayout.setError(false);
            view.setErrorMessageVisible(false);
        }

        // The request is sent only when the form layout reports no field in error; in that case no
        // message was chosen, so the banner was hidden above.
        final boolean isValid = (errorCount == 0);

        if (isValid) {
            view.requestListener.onLoginStarted();
            view.networkManager.enqueue(view.loginRequest, view.loginCallback);
        }
    }

}
