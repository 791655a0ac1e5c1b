/*
 * When the dialog's positive button is pressed, opens the forgot-password URL from string
 * resources with an ACTION_VIEW intent, started from the view's context; nothing here dismisses
 * the dialog explicitly.
 */
package com.bridetia.core.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.asiarooms.R;

final class ForgotPasswordDialogListener implements DialogInterface.OnClickListener {

    final LoginView view;

    ForgotPasswordDialogListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String forgotPasswordUrl = view.context.getString(
                R.string.url_forgot_password);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordUrl));
        view.context.startActivity(intent);
    }
}
