/*
 * Clears the confirm-password field's error flag. It is attached to the password field after a
 * mismatch, so editing that field unmarks the other one.
 */
package com.bridetia.core.account;

import com.bridetia.core.widget.FormEditText;

final class ConfirmPasswordWatcher implements FormEditText.TextChangedListener {
    final RegisterActivity activity;

    ConfirmPasswordWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override public final void onTextChanged() {
        activity.confirmPasswordField.setError(false);
    }
}
