package com.bridetia.core.util;

import android.content.Context;
import android.os.Build;

/**
 * Describes the device the app runs on, for the build information.
 */
public final class AppInfo {

    /**
     * For example "Android 14 (API 34), Google Pixel 7, device ID 35...".
     */
    public static String describe(Context context) {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), "
                + Build.MANUFACTURER + " " + Build.MODEL + ", device ID " + DeviceIdProvider.getDeviceId2(context);
    }
}
