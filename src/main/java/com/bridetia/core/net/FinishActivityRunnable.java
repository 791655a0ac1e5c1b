/*
 * Dialog callback for the boolean form of ErrorDialogs.showDialog. When the dialog closes, it
 * finishes the activity only if shouldFinish is true.
 */
package com.bridetia.core.net;

import android.app.Activity;

final class FinishActivityRunnable implements Runnable {
    final boolean shouldFinish;
    final Activity activity;

    FinishActivityRunnable(boolean shouldFinish, Activity activity) {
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
