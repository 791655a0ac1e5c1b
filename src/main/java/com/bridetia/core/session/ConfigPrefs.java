/*
 * Reads the text stored under "pref_config" in the "config" preferences file and parses it as a
 * ConfigurationResponse. It returns null both when nothing is stored and when parsing fails.
 * Unlike the readers in AccountPrefs and SearchPrefs, it logs a bad value but leaves it in place.
 */
package com.bridetia.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetia.DebugLog;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.config.ConfigurationResponse;

import java.io.IOException;

public final class ConfigPrefs {

    public static ConfigurationResponse getConfig(Context context) {
        ConfigurationResponse config;
        try {
            SharedPreferences prefs = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            String json = prefs.getString("pref_config", null);
            config = json == null ? null :
                    JacksonFactory.getDefaultInstance()
                            .createJsonParser(json)
                            .parse(ConfigurationResponse.class);
        } catch (IOException ignored) {
            config = null;
            DebugLog.logCallerForced();
        }
        return config;
    }
}
