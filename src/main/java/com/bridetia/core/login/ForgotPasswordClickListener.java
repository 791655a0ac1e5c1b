/*
 * Handles the forgot-password link. When the feature_supports_password_reset resource flag is
 * true, the host context's reset listener takes over. Otherwise an alert offers to open the reset
 * page, with OK handed to the dialog listener and cancel only dismissing.
 */
package com.bridetia.core.login;

import android.app.AlertDialog;
import android.view.View;

import com.asiarooms.R;

final class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginView view;

    ForgotPasswordClickListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        // The view's constructor throws unless its context implements the reset interface, so
        // resetListener is set by the time this runs.
        if (view.context.getResources().getBoolean(R.bool.feature_supports_password_reset)) {
            view.resetListener.requestPasswordReset();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.context);
            builder.setTitle(R.string.login_forgot_password_dialog_title);
            builder.setMessage(R.string.login_forgot_password_dialog_message);
            builder.setPositiveButton(R.string.general_ok,
                    new ForgotPasswordDialogListener(view));
            builder.setNegativeButton(R.string.login_forgot_password_dialog_cancel,
                    new DismissDialogListener(view)).show();
        }
    }
}
