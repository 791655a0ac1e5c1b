/*
 * Base for the HTTP POST that registers a GCM registration ID with the remote service. The
 * constructor builds the JSON body once, createRequest serializes it with Jackson and posts it to
 * whatever URL a subclass returns from buildUrl, and parseResponse turns any non-success status
 * into an HttpResponseException. Subclasses change only the URL, so the body is the same whether
 * or not the user is logged in.
 */
package com.bridetia.core.intilery;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Key;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public abstract class GcmRegistrationRequest extends LoggedHttpRequest {

    protected final Context context;
    /**
     * Built once in the constructor, so the brand strings are read from resources at that point
     * and not each time a request is created.
     */
    private final Data data;

    public GcmRegistrationRequest(Context context, String gcmRegistrationId) {
        this.context = context;
        data = new Data(this.context, gcmRegistrationId);
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException {
        // The @Key fields of Data become the JSON keys; deviceId is sent under the name
        // "deviceID".
        HttpContent content = new JsonHttpContent(new JacksonFactory(), data);
        return HttpConfig.getRequestFactory().buildPostRequest(buildUrl(), content);
    }

    protected abstract GenericUrl buildUrl() throws IOException;

    @Override
    public final Object parseResponse(HttpResponse response) throws Throwable {
        if (!response.isSuccessStatusCode()) {
            throw new HttpResponseException(response);
        }
        // A successful call carries no result; callers only see success or an error.
        return null;
    }

    public static class Data implements ResponseData {
        @Key("deviceID")
        public final String deviceId;
        @Key
        public final String appCode;
        @Key
        public final String deviceType;

        public Data(Context context, String deviceId) {
            this.deviceId = deviceId;
            appCode = context.getString(R.string.brand_name);
            deviceType = context.getString(R.string.intilery_device_type);
        }
    }
}
