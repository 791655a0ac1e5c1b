/*
 * Negative-button handler for the update dialog: tracks the dismiss action, then cancels the
 * dialog.
 */
package com.bridetia.core.config;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final UpdateMessageDialog dialog;

    DismissClickListener(final UpdateMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // this.dialog is the fragment, while the parameter dialog is the shown dialog that gets
        // cancelled.
        UpdateMessageDialog.trackUpdateMessage(this.dialog.appContext, "dismiss", false);
        dialog.cancel();
    }
}
