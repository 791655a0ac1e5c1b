/*
 * Runs the given callback when the dialog is cancelled, such as with the back key, so cancelling
 * acts like pressing OK; a null callback runs nothing.
 */
package com.bridetia.core.net;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final Runnable runnable;

    CancelListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
