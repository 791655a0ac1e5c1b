/*
 * Holds a Context in a final field, with a public static slot that callers fill with a shared
 * instance.
 */
package com.bridetia.core.util;

import android.content.Context;

public final class AppContextHolder {

    public static AppContextHolder instance;
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }

}
