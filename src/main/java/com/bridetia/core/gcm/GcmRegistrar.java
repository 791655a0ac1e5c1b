package com.bridetia.core.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bridetia.core.session.GcmPrefs;

/**
 * Handles the registration of the device with Google Cloud Messaging.
 */
public final class GcmRegistrar {
    /**
     * This is a process-wide singleton. The context passed on first use is kept, and the contexts
     * passed on later calls are ignored.
     */
    public final Context context;

    public static interface RegistrationCallback {
        public void onRegistered(final String registrationId);
    }

    private GcmRegistrar(final Context context) {
        this.context = context;

        // Flush the currently stored registration ID if the app has been upgraded.
        boolean performClear = 15 != GcmPrefs.getRegisteredAppVersion(context);
        // When the stored version is not 15, the saved registration ID is cleared and 15 is
        // recorded, so the clear runs once per version change. That write goes straight to the
        // "gcm" preferences file. If GcmPrefs reads a different file or key, the clear repeats
        // every time an instance is built.
        if (performClear) {
            GcmPrefs.saveRegistrationId(context, null);
            SharedPreferences.Editor prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit();
            prefs.putInt("pref_registered_app_version", 15).apply();
        }
    }

    private static GcmRegistrar instance;

    public static GcmRegistrar getInstance(final Context context) {
        if (instance == null) {
            instance = new GcmRegistrar(context);
        }
        return instance;
    }

    public final void register(final RegistrationCallback callback, final int appVersion) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this.context);
        // Registration runs in RegisterTask, an AsyncTask.
        new RegisterTask(this, gcm, appVersion, callback).execute();
    }
}
