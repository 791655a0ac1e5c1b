/*
 * Caches typefaces loaded from assets, keyed by asset path. The method is static and synchronized,
 * so every caller shares one map and loads do not interleave.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.graphics.Typeface;

import com.quatetia.DebugLog;

import java.util.HashMap;

public final class TypefaceCache {

    /**
     * The capacity only sets the initial size. The map grows as new paths are added.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>(3);

    public static synchronized final Typeface loadTypeface(Context context, String typefaceUrl) {
        Typeface typeface = cache.get(typefaceUrl);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), typefaceUrl);
            // A null result is logged and not cached, so a later call for the same path tries the
            // load again.
            if (typeface == null) {
                DebugLog.logCaller();
            } else {
                cache.put(typefaceUrl, typeface);
            }
        }
        return typeface;
    }
}
