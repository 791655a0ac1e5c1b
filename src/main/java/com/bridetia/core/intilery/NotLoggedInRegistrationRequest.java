/*
 * Registration request for an anonymous visitor. The URL is the service base plus a path from a
 * string resource template holding the visitor ID. Here the ID is inserted without URL encoding,
 * so it appears in the path exactly as given.
 */
package com.bridetia.core.intilery;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

public final class NotLoggedInRegistrationRequest extends GcmRegistrationRequest {

    private final String visitorId;

    public NotLoggedInRegistrationRequest(Context context, String visitorId, String gcmRegistrationId) {
        super(context, gcmRegistrationId);
        this.visitorId = visitorId;
    }

    @Override
    protected final GenericUrl buildUrl() throws IOException {
        GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
        url.appendRawPath(context.getString(R.string.intilery_gcm_registration_not_logged_in,
                visitorId));
        return url;
    }
}
