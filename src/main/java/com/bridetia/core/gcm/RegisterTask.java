package com.bridetia.core.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bridetia.core.session.GcmPrefs;

import java.io.IOException;

/**
 * Registers with GCM off the main thread. The registration id is stored together with the app
 * version it was made for, then handed to the callback on the main thread. A failed registration
 * is only logged and the callback is not called.
 */
final class RegisterTask extends AsyncTask<Void, Void, String> {
    final GcmRegistrar registrar;
    final GoogleCloudMessaging gcm;
    final int appVersion;
    final GcmRegistrar.RegistrationCallback callback;

    RegisterTask(GcmRegistrar registrar, GoogleCloudMessaging gcm, int appVersion,
            GcmRegistrar.RegistrationCallback callback) {
        this.registrar = registrar;
        this.gcm = gcm;
        this.appVersion = appVersion;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        Context context = registrar.context;
        try {
            String registrationId = gcm.register(context.getString(R.string.gcm_sender_id));
            GcmPrefs.saveRegistrationId(context, registrationId);
            context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit()
                    .putInt("pref_registered_app_version", appVersion).apply();
            return registrationId;
        } catch (IOException e) {
            DebugLog.logCallerForced();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String registrationId) {
        if (registrationId != null) {
            callback.onRegistered(registrationId);
        }
    }
}
