/*
 * Dialog callback for ErrorDialogs.showError. When the dialog closes, it finishes the activity
 * only if shouldFinish was true at construction.
 */
package com.bridetia.core.net;

import android.app.Activity;

final class FinishActivityOnErrorRunnable implements Runnable {
    final boolean shouldFinish;
    final Activity activity;

    FinishActivityOnErrorRunnable(boolean shouldFinish, Activity activity) {
        this.shouldFinish = shouldFinish;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (shouldFinish) {
            activity.finish();
        }
    }
}
