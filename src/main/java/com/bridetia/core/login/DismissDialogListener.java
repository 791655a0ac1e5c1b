/*
 * Dismisses the dialog whose button was pressed; the forgot-password dialog uses it for its cancel
 * button.
 */
package com.bridetia.core.login;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final LoginView view;

    DismissDialogListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
