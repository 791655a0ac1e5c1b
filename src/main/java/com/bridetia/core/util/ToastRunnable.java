/*
 * When run, shows a short toast with the stored message for the given activity. ToastUtils posts
 * it to that activity's UI thread.
 */
package com.bridetia.core.util;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Activity activity;
    final String message;

    ToastRunnable(Activity pActivity, String pMessage) {
        this.activity = pActivity;
        this.message = pMessage;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
