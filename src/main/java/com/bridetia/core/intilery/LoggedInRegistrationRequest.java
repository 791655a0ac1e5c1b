/*
 * Registration request for a signed-in user. The URL is the service base plus a path from a string
 * resource template holding the user ID. The ID is URL-encoded as UTF-8 first, because
 * appendRawPath adds text as is and characters such as "@" in an email must be escaped.
 */
package com.bridetia.core.intilery;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.net.URLEncoder;

public final class LoggedInRegistrationRequest extends GcmRegistrationRequest {

    private final String userId;

    public LoggedInRegistrationRequest(Context context, String userId, String gcmRegistrationId) {
        super(context, gcmRegistrationId);
        this.userId = userId;
    }

    @Override
    protected final GenericUrl buildUrl() throws IOException {
        GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
        url.appendRawPath(context.getString(R.string.intilery_gcm_registration_logged_in,
                URLEncoder.encode(userId, "utf-8")));
        return url;
    }
}
