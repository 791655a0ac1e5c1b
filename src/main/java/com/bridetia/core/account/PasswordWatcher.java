/*
 * Clears the password field's error flag. It is attached to the confirm-password field after a
 * mismatch, so editing that field unmarks the other one.
 */
package com.bridetia.core.account;

import com.bridetia.core.widget.FormEditText;

final class PasswordWatcher implements FormEditText.TextChangedListener {
    final RegisterActivity activity;

    PasswordWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override public final void onTextChanged() {
        activity.passwordField.setError(false);
    }
}
