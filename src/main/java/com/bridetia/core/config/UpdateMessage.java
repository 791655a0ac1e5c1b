package com.bridetia.core.config;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ValidatableResponseData;

import java.io.Serializable;

/**
 * Update message holder, for messages the service wants to show to the user.
 */
public class UpdateMessage implements ValidatableResponseData, Serializable {

    /**
     * Whether the message blocks use of the app.
     */
    @Key("BlockUse")
    public Boolean blockUse;

    @Key("Title")
    public String title;

    @Key("Body")
    public String body;

    @Override
    public boolean isValid(final Context context) {
        // All three are required. blockUse is boxed, so a missing value is rejected while false is
        // accepted.
        return blockUse != null && title != null && body != null;
    }
}
