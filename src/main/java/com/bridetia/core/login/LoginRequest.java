/*
 * Builds the login POST and turns its reply into a LoginResponse. The URL is the service base from
 * resources with the log-in path appended. The body is the form-encoded username and password,
 * read from the view each time the request is created, so the single request instance the view
 * holds reflects each new attempt.
 */
package com.bridetia.core.login;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.UrlEncodedContent;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

final class LoginRequest extends LoggedHttpRequest<LoginResponse> {

    final LoginView view;

    LoginRequest(final LoginView view) {
        this.view = view;
    }

    @Override
    public final LoginResponse parseResponse(final HttpResponse response) throws Throwable {
        if (response.isSuccessStatusCode()) {
            return response.parseAs(LoginResponse.class);
        }
        // Any non-success status becomes an ErrorResponseException, which the login callback
        // inspects for codes 2005 and 2011.
        throw new ErrorResponseException(response);
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException {

        final GenericUrl url = new GenericUrl(view.context.getString(R.string.lr_service_url));
        url.appendRawPath(view.context.getString(R.string.service_log_in));

        final Map<String, String> params = new HashMap<>();
        params.put("username", view.getUsername());
        params.put("password", view.getPassword());

        final UrlEncodedContent content = new UrlEncodedContent(params);
        return HttpConfig.getJsonRequestFactory().buildPostRequest(url, content);
    }

}
