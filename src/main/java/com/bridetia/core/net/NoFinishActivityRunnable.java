package com.bridetia.core.net;

import android.app.Activity;

/**
 * shouldFinish is always false here, so run never finishes the activity.
 */
final class NoFinishActivityRunnable implements Runnable {
    final boolean shouldFinish;
    final Activity activity;

    NoFinishActivityRunnable(Activity activity) {
        this.shouldFinish = false;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (shouldFinish) {
            activity.finish();
        }
    }
}
