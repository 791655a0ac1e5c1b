/*
 * Receives the result of a configuration fetch and stores it only if it passes validation; invalid
 * results and errors are only logged.
 */
package com.bridetia.core.config;

import android.content.Context;

import com.quatetia.DebugLog;
import com.bridetia.core.util.net.ResponseListener;

/**
 * Response listener for configuration fetches.
 */
public final class ConfigurationCallback implements ResponseListener {
    private final Context context;

    public ConfigurationCallback(final Context context) {
        this.context = context;
    }

    @Override
    public final void onResult(final Object object, final boolean isCached) {
        ConfigurationResponse response = (ConfigurationResponse) object;
        // Checked first because ConfigurationStore.save throws IllegalArgumentException on an
        // invalid response; cached results take this same path.
        if (response.isValid(context)) {
            ConfigurationStore.save(context, response);
        } else {
            DebugLog.logIfDebuggable();
        }
    }

    @Override
    public final void onError(final Throwable throwable) {
        DebugLog.logCallerForced();
    }
}
