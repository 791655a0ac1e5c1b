/*
 * Looks up strings and drawables by resource name instead of id. getResourceId resolves the name
 * within the app's package, and each getter passes that id to the matching resource call. Any
 * failure is logged and the getter returns null.
 */
package com.bridetia.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.quatetia.DebugLog;

public final class ResourceUtils {
    
    public static String getStringByName(Context context, String string) {
        String text = null;
        try {
            text = context.getString(getResourceId(context, string));
        }
        catch (Exception e) {
            DebugLog.logCallerForced();
        }
        return text;
    }

    public static Drawable getDrawableByName(Context context, String drawable) {
        Drawable image = null;
        try {
            image = context.getResources().getDrawable(getResourceId(context, drawable));
        }
        catch (Exception e) {
            DebugLog.logCallerForced();
        }
        return image;
    }


    /**
     * The type argument is null, so the name itself must include the type, as in "string/title".
     * An unknown name gives 0, and the getters then fail on that id and return null. The value -1
     * appears only if the lookup itself throws.
     */
    private static int getResourceId(Context context, String string) {
        int id = -1;
        try {
            String packageName = context.getPackageName();
            Resources res = context.getResources();
            id = res.getIdentifier(string, null, packageName);
        }
        catch (Exception e) {
            DebugLog.logCallerForced();
        }
        return id;
    }
}
