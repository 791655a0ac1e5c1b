package com.bridetia.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetia.DebugLog;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.session.ConfigPrefs;
import com.bridetia.core.util.AssetTextReader;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains and controls configuration data on the app. Checks if we have configuration on our app
 * start, if so, stores it for usage. If we have none, creates the configuration data out of the
 * assets.
 */
public final class ConfigurationStore {

    /**
     * Base configuration from which we will load if no valid configuration has been stored.
     */
    private static String baseConfigPath = "core/data/base_configuration.json";

    /**
     * Static and unsynchronized. Listeners stay referenced until removeListener is called, so
     * owners must remove themselves.
     */
    private static final List<ConfigurationListener> listeners = new ArrayList<>();

    /**
     * Null or invalid responses throw before anything is stored or announced, so only validated
     * configurations reach preferences and listeners.
     */
    public static void save(Context context, ConfigurationResponse response) {
        if (response == null) {
            throw new NullPointerException("response is null");
        } else if (!response.isValid(context)) {
            throw new IllegalArgumentException("Response is not valid");
        }

        // Stamps the same appVersion value that ConfigurationFetcher sends with the request.
        response.appVersion = 15;

        //Serialise the response into JSON to store for future usage.
        try {
            final StringWriter writer = new StringWriter();
            final JsonGenerator jsonGenerator = JacksonFactory.getDefaultInstance()
                    .createJsonGenerator(writer);
            jsonGenerator.serialize(response);
            jsonGenerator.flush();

            final SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            // apply() writes asynchronously. Listeners below are notified without waiting for the
            // write.
            preferences.edit().putString("pref_config", writer.toString()).apply();
        } catch (final IOException e) {
            // A serialization failure is only logged. Listeners are still told about the unsaved
            // response.
            DebugLog.logCallerForced();
        }

        //Tell everyone we've changed our configuration
        for (final ConfigurationListener listener : listeners) {
            // Called synchronously on the caller's thread. Adding or removing a listener from
            // inside this callback makes the loop throw ConcurrentModificationException.
            listener.onConfigurationUpdated(response);
        }
    }

    /**
     * Falls back to the bundled asset when nothing valid is stored. The fallback is not saved, so
     * it is re-read on each load until a valid configuration is saved.
     */
    public static ConfigurationResponse load(Context context) {
        ConfigurationResponse response = ConfigPrefs.getConfig(context);

        boolean invalid = response == null || !response.isValid(context);

        if (invalid) {
            try {
                final String baseJson = AssetTextReader.readAssetText(context, baseConfigPath);
                response = JacksonFactory.getDefaultInstance().createJsonParser(baseJson)
                        .parse(ConfigurationResponse.class);
                response.appVersion = 15;
            } catch (final IOException e) {
                DebugLog.logCallerForced();
                // A missing or unreadable base asset is treated as fatal.
                throw new IllegalStateException("Invalid base config.");
            }
        }
        return response;
    }

    /**
     * Add a listener for configuration updates
     */
    public static void addListener(final ConfigurationListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(final ConfigurationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listener for configuration changes
     */
    public interface ConfigurationListener {

        void onConfigurationUpdated(ConfigurationResponse configurationResponse);
    }
}
