/*
 * Resolves a string resource, then shows it as a short toast by posting a ToastRunnable to the
 * activity's UI thread, so callers need not be on that thread.
 */
package com.bridetia.core.util;

import android.app.Activity;

public final class ToastUtils {

    public static void showToastFromResource(Activity activity, int messageToastResId) {
        String message = activity.getString(messageToastResId);
        activity.runOnUiThread(new ToastRunnable(activity, message));
    }

}
