/*
 * Process-wide start-up. It turns on debug logging for debuggable builds and makes the API-key
 * header the default set in HttpConfig. It then works out whether the app has run before and
 * registers an activity lifecycle counter once. The run check must read the stored version before
 * the same onCreate overwrites it.
 */
package com.bridetia.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.asiarooms.R;
import com.google.api.client.http.HttpHeaders;
import com.bridetia.core.util.ActivityTracker;
import com.bridetia.core.util.DeviceIdProvider;
import com.bridetia.core.util.net.HttpConfig;
import com.quatetia.DebugLog;

import java.io.File;

public class BrideTiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        DebugLog.initialize(this.getApplicationContext());
        new StringBuilder("Device ID: ").append(DeviceIdProvider.getDeviceId2(this));
        DebugLog.logIfDebuggable();

        //Configure default HTTP headers
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("API-Key", getString(R.string.lr_api_key));
        HttpConfig.setDefaultHeaders(httpHeaders);

        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("setting", 0);
        boolean hasRunBefore;
        int lastRunVersionCode = preferences.getInt("pref_version_code", -1);
        // When no version is stored, an existing .bitmap directory in the cache dir counts as an
        // earlier run. Any stored value at all counts as a previous run.
        if (lastRunVersionCode == -1) {
            File diskCache = new File(getApplicationContext().getCacheDir(), ".bitmap");
            hasRunBefore = diskCache.exists() && diskCache.isDirectory();
        } else {
            hasRunBefore = true;
        }
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("setting", 0).edit();
        editor.putInt("pref_version_code", 15);
        editor.apply();

        Context context = getApplicationContext();
        // Both calls sit in a catch of Throwable, so any exception or error they raise is
        // swallowed and start-up goes on.
        try {
            com.AdX.tag.a.a(context, hasRunBefore);
            com.AdX.tag.a.a(context, "Launch", "", "");
        } catch (Throwable t) {
            //Do not fail start-up just because Ad-X failed
        }

        new StringBuilder("Ad-X onLaunch completed. Device ID: ")
                .append(com.AdX.tag.a.a(context))
                .append(" Has run before? ").append(hasRunBefore)
                .append(" Logging enabled? false");


        ActivityTracker tracker = ActivityTracker.getInstance(this);
        // The null check means the counter is created and registered only once for a given tracker
        // instance.
        if (tracker.counter == null) {
            tracker.counter = new ActivityTracker.StartedActivityCounter((byte) 0);
            tracker.application.registerActivityLifecycleCallbacks(tracker.counter);
        }
    }
}
