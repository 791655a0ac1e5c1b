/*
 * Holds the store link from the configuration; the section counts as valid only when that link is
 * present.
 */
package com.bridetia.core.config;

import android.content.Context;
import android.net.Uri;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ValidatableResponseData;

/**
 * Contains URLs pulled out of the configuration call.
 */
public class ConfigurationURLs implements ValidatableResponseData {

    @Key("Store")
    private String store;

    public Uri getStoreUri() {
        // Null when the "Store" key was absent from the response.
        return store != null ? Uri.parse(store) : null;
    }

    @Override
    public boolean isValid(final Context context) {
        return getStoreUri() != null;
    }
}
