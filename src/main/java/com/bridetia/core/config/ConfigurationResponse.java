package com.bridetia.core.config;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ValidatableResponseData;

/**
 * Configuration response from the config request.
 */
public class ConfigurationResponse implements ValidatableResponseData {

    /**
     * Holds the eTag for the current configuration set. Sent back with the next config request so
     * the service can report whether the configuration has changed.
     */
    @Key("_ETag")
    public String eTag;

    /**
     * App version the configuration was stored with.
     */
    @Key("_AppVersion")
    public int appVersion;

    /**
     * Optional: a configuration without an update message is still valid.
     */
    @Key("UpdateMessage")
    public UpdateMessage updateMessage;

    @Key("URLs")
    public ConfigurationURLs configurationURLs;

    @Key("Features")
    public ConfigurationFeatures features;

    @Key("ContactDetails")
    public ContactDetails contactDetails;

    /**
     * Only updateMessage may be absent. URLs, features and contact details must be present and
     * valid. eTag and appVersion are not checked.
     */
    @Override
    public boolean isValid(final Context context) {
        return (updateMessage == null || updateMessage.isValid(context))
                && configurationURLs != null && configurationURLs.isValid(context)
                && features != null && features.isValid(context)
                && contactDetails != null && contactDetails.isValid(context);
    }
}
