package com.bridetia.core.net;

import android.content.DialogInterface;

/**
 * Runs the runnable when OK is pressed. A null runnable just dismisses the dialog.
 */
final class PositiveButtonListener implements DialogInterface.OnClickListener {
    final Runnable runnable;

    PositiveButtonListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
