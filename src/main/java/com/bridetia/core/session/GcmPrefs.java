/*
 * Provides accessors for the "gcm" preferences file, which ConsentAcceptClickListener also writes.
 * The registered app version defaults to -1 when never stored, and push consent defaults to false,
 * so the user counts as not consented until a value is saved.
 */
package com.bridetia.core.session;

import android.content.Context;

public final class GcmPrefs {

    public static void saveRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit()
            .putString("pref_registration_id", registrationId).apply();
    }

    public static int getRegisteredAppVersion(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE).getInt(
                "pref_registered_app_version", -1);
    }

    public static boolean isPushNotificationConsented(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE).getBoolean(
                "pref_push_notification_consent", false);
    }
}
