/*
 * Builds and parses the registration HTTP call. createRequest appends the URL-encoded username to
 * the service path, posts the password as a form body under both the password and confirmation
 * keys, and adds channel and device headers. parseResponse turns a non-success status into
 * ErrorResponseException, which RegisterCallback inspects for error codes. Otherwise it maps the
 * JSON body to RegisterResponse.
 */
package com.bridetia.core.account;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.UrlEncodedContent;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.DeviceIdProvider;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class RegisterRequest extends LoggedHttpRequest {
    private final Context context;
    private final String username;
    private final String password;

    @Override public final HttpRequest createRequest() throws IOException, JSONException {
        GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
        // Encoding keeps characters in an email such as @ or + from breaking the path. URLEncoder
        // uses form encoding, so a space becomes +.
        url.appendRawPath(context.getString(R.string.service_register,
                URLEncoder.encode(username, "utf-8")));

        Map<String, String> content = new HashMap<String, String>();
        content.put("password", password);
        // The body repeats the password as its confirmation. RegisterButtonListener has already
        // checked that the two fields match.
        content.put("confirmedPassword", password);

        UrlEncodedContent urlEncodedContent = new UrlEncodedContent(content);

        HttpRequest request = HttpConfig.getJsonRequestFactory().buildPostRequest(url, urlEncodedContent);

        HttpHeaders headers = request.getHeaders();
        headers.put("TLRG-ChannelID", context.getResources().getInteger(R.integer.channel_id));
        headers.put("TLRG-DeviceGUID", DeviceIdProvider.getDeviceId2(context));

        return request;
    }

    @Override public final Object parseResponse(HttpResponse response) throws Throwable {
        if (!response.isSuccessStatusCode()) {
            // Any status outside the 2xx range becomes an ErrorResponseException built from the
            // whole response.
            throw new ErrorResponseException(response);
        }

        return response.parseAs(RegisterResponse.class);
    }

    public RegisterRequest(Context context, String username, String password) {
        this.context = context;
        this.username = username;
        this.password = password;
    }
}
