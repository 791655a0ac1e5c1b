/*
 * On the first edit to either login field after a rejected login, clears the form's error state
 * and hides the error banner, then detaches itself from both fields so it runs only once per
 * failure.
 */
package com.bridetia.core.login;

import com.bridetia.core.widget.FormEditText;

final class ErrorClearListener implements FormEditText.TextChangedListener {

    final LoginCallback callback;

    ErrorClearListener(final LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onTextChanged() {
        callback.view.formLayout.setError(false);
        callback.view.setErrorMessageVisible(false);
        callback.view.usernameField.setTextChangedListener(null);
        callback.view.passwordField.setTextChangedListener(null);
    }

}
