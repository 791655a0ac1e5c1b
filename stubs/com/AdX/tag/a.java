package com.AdX.tag;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for com.AdX.tag.a, the obfuscated entry class of the Ad-X tracking SDK, which no
 * registry serves. It keeps the obfuscated names the app calls and accepts every call without
 * sending anything; the one value the app reads back, the device id, comes from the platform.
 */
public final class a {

    private a() {
    }

    /** Launch or update report; the flag tells whether the app has run before. */
    public static void a(Context context, boolean hasRunBefore) {
    }

    /** Sends a named event ("Launch", "DeepLinkLaunch") with its data and currency. */
    public static void a(Context context, String event, String data, String currency) {
    }

    /** Sends a named event ("Sale") with its data, currency and extra parameters. */
    public static void a(Context context, String event, String data, String currency, String parameters) {
    }

    /** The device id the SDK reports under. */
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Starts a new event. */
    public static void c(Context context) {
    }

    /** Sends the current event as the given type. */
    public static void a(int eventType) {
    }

    /** Sets a parameter of the current event. */
    public static void a(int parameter, String value) {
    }

    /** Adds a product to the current event. */
    public static void a(String productId) {
    }

    /** Adds a product with its price to the current event. */
    public static void a(String productId, float price) {
    }

    /** Sets a partner value (the Criteo partner id under "a"). */
    public static void a(String key, String value) {
    }
}
