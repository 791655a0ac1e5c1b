/*
 * Posts one event envelope as JSON to the events endpoint under the service base URL, and treats
 * any non-success status as an ErrorResponseException. The type parameter limits the envelope's
 * data to BrandEventData subtypes, so search-result and customer-detail events both use this one
 * request class.
 */
package com.bridetia.core.intilery.event;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.intilery.model.BrandEventData;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public final class IntileryEventRequest<T extends BrandEventData> extends LoggedHttpRequest {

    private final Context context;
    private final IntileryEventData<T> event;

    public IntileryEventRequest(Context context, IntileryEventData<T> event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException {
        GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
        // The path comes from a string resource and is appended raw, so the resource must already
        // be a valid URL path.
        url.appendRawPath(context.getString(R.string.service_intilery_events));
        HttpContent content = new JsonHttpContent(new JacksonFactory(), event);
        return HttpConfig.getRequestFactory().buildPostRequest(url, content);
    }

    @Override
    public final Object parseResponse(HttpResponse response) throws Throwable {
        if (!response.isSuccessStatusCode()) {
            throw new ErrorResponseException(response);
        }
        // No data to parse
        return null;
    }
}
