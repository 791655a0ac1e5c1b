package com.bridetia.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    /**
     * Hides any keyboard being shown from the context of a View.
     * *Note: Must be run within main thread*
     *
     * @param context A context
     * @param v Any view used to get current app window token
     */
    public static void hideKeyboard(Activity context, View v) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // From Honeycomb on, HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly
        // forced it open. Earlier versions pass no flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
