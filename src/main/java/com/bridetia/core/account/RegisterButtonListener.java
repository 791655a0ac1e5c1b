/*
 * Submit handler for the registration form. It validates the password, the confirm password and
 * the terms checkbox, then the username, and shows at most one message per section. Only when both
 * sections pass does it hide the keyboard, block the form and enqueue a RegisterRequest with the
 * activity's registerCallback. Within a section, a later failing check overwrites stringResId, so
 * the last failing check's message is the one shown.
 */
package com.bridetia.core.account;

import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.KeyboardUtils;

final class RegisterButtonListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterButtonListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        String password = activity.passwordField.getText().toString();
        String confirmPassword = activity.confirmPasswordField.getText().toString();

        int passwordMinLength = activity.context.getResources().getInteger(R.integer.min_length_password);
        int passwordMaxLength = activity.context.getResources().getInteger(R.integer.max_length_password);

        // -1 means no error. Android resource ids are positive, which the > 0 tests below rely on.
        int stringResId = -1;

        // Errors from an earlier attempt are cleared first, so only this round's failures stay
        // marked.
        activity.passwordField.setError(false);
        activity.confirmPasswordField.setError(false);

        // detach the watchers while validating
        activity.passwordField.setTextChangedListener(null);
        activity.confirmPasswordField.setTextChangedListener(null);
        // Order matters here. An empty value fails both the length and the empty checks, and the
        // empty check runs later so its message wins. Password checks run after confirm-password
        // checks, so for example a too-short confirm plus an empty password ends with the
        // empty-password message.
        if (!FormValidator.hasValidLength(confirmPassword, passwordMinLength, passwordMaxLength)) {
            activity.confirmPasswordField.setError(true);
            stringResId = R.string.register_error_password_length;
        }

        if (FormValidator.isEmpty(confirmPassword)) {
            activity.confirmPasswordField.setError(true);
            stringResId = R.string.register_error_empty_password;
        }

        if (!FormValidator.hasValidLength(password, passwordMinLength, passwordMaxLength)) {
            activity.passwordField.setError(true);
            stringResId = R.string.register_error_password_length;
        }

        if (FormValidator.isEmpty(password)) {
            activity.passwordField.setError(true);
            stringResId = R.string.register_error_empty_password;
        }

        // When a field check failed, the terms box is marked but its message is not shown, since
        // the section displays one message.
        if (stringResId > 0) {
            if(!activity.termsCheckBox.isChecked()) {
                activity.termsCheckBox.setError(true);
            }
            activity.showPasswordError(activity.context.getString(stringResId));
        } else {
            // Reached only when both passwords pass their checks. A mismatch message overwrites
            // the terms message because it is set later.
            if(!activity.termsCheckBox.isChecked()) {
                activity.termsCheckBox.setError(true);
                stringResId = R.string.register_error_terms_and_conditions;
            }
            if (!password.equals(confirmPassword)) {
                activity.passwordField.setError(true);
                activity.confirmPasswordField.setError(true);

                stringResId = R.string.register_error_not_matching_passwords;

                // editing either field clears the error on the other one
                activity.passwordField.setTextChangedListener(activity.confirmPasswordWatcher);
                activity.confirmPasswordField.setTextChangedListener(activity.passwordWatcher);

            }
            if (stringResId > 0) {
                activity.showPasswordError(activity.context.getString(stringResId));
            } else {
                activity.passwordLayout.setError(false);
                activity.setPasswordErrorVisible(false);
            }
        }

        // Captured before stringResId is reset for the username checks.
        boolean passwordErrorHidden = stringResId <= 0;

        String username = activity.usernameField.getText().toString();
        stringResId = -1;

        // An empty username also fails the email check. The empty check runs second, so the
        // empty-email message is the one shown.
        if (!FormValidator.isValidEmail(username)) {
            activity.usernameField.setError(true);
            stringResId = R.string.login_error_invalid_username;
        }

        if (FormValidator.isEmpty(username)) {
            activity.usernameField.setError(true);
            stringResId = R.string.register_error_empty_email;
        }

        if (stringResId > 0) {
            activity.showUsernameError(activity.context.getString(stringResId));
        } else {
            activity.usernameLayout.setError(false);
            activity.setUsernameErrorVisible(false);
        }
        boolean usernameErrorHidden = stringResId <= 0;

        // Both sections are validated and displayed on every click before this decision, so the
        // user sees each section's error at once.
        if (usernameErrorHidden && passwordErrorHidden) {
            KeyboardUtils.hideKeyboard(activity, activity.usernameLayout);
            activity.setLoading(true);

            // Only the password is sent. RegisterRequest repeats it as the confirmation value,
            // relying on the equality check above.
            activity.networkManager.enqueue(
                    new RegisterRequest(activity.context,
                            activity.getUsername(),
                            activity.passwordField.getText().toString()),
                    activity.registerCallback);
        }
    }
}
