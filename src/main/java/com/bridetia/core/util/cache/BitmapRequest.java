/*
 * HTTP GET for an image URL that decodes the response body straight into a Bitmap. Both a
 * non-success status and an undecodable body surface as HttpResponseException, so callers handle
 * one error type.
 */
package com.bridetia.core.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quatetia.DebugLog;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public final class BitmapRequest extends LoggedHttpRequest {
    private final String url;

    public BitmapRequest(String url) {
        this.url = url;
    }

    @Override
    public HttpRequest createRequest() throws IOException, JSONException {
        // Uses the shared default request factory, so its 30-second timeouts, zero retries and
        // default headers apply here too.
        return HttpConfig.getRequestFactory().buildGetRequest(new GenericUrl(url));
    }

    @Override
    public Object parseResponse(HttpResponse response) throws Throwable {
        Bitmap result;
        if (!response.isSuccessStatusCode()) {
            throw new HttpResponseException(response);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            result = BitmapFactory.decodeStream(response.getContent(), null, options);
            // decodeStream returns null instead of throwing on non-image data, so this check turns
            // that case into an error.
            if (result == null) {
                new StringBuilder("BitmapRequest received data successfully, but couldn't parse bitmap: ").append(this.url);
                DebugLog.logIfDebuggable();
                throw new HttpResponseException(response);
            }
        }

        return result;
    }
}
