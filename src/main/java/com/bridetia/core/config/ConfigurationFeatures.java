package com.bridetia.core.config;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ValidatableResponseData;

/**
 * Part of the {@link com.bridetia.core.config.ConfigurationResponse}. Stores which feature flags
 * we have.
 */
public class ConfigurationFeatures implements ValidatableResponseData {

    /**
     * Feature flag for the closed user groups walkthrough.
     */
    @Key("ClosedUserGroupsWalkthrough")
    public Boolean closedUserGroupsWalkthrough;

    /**
     * A missing flag makes this, and so the whole configuration, invalid. An explicit false is
     * accepted.
     */
    @Override
    public boolean isValid(Context context) {
        return closedUserGroupsWalkthrough != null;
    }
}
