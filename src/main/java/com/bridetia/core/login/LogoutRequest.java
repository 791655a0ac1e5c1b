/*
 * Sends a DELETE to the log-out path under the service base URL. A successful status yields null
 * because no body is read; any other status throws ErrorResponseException.
 */
package com.bridetia.core.login;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public final class LogoutRequest extends LoggedHttpRequest<Object>{

    private Context context;

    private String sessionId;

    public LogoutRequest(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException {
        GenericUrl url =
                new GenericUrl(context.getString(R.string.lr_service_url));
        // The session id fills the placeholder of the service_log_out format string through
        // getString's format arguments.
        url.appendRawPath(context.getString(R.string.service_log_out, sessionId));
        return HttpConfig.getJsonRequestFactory().buildDeleteRequest(url);
    }

    @Override
    public final Object parseResponse(final HttpResponse response) throws Throwable {
        if(!response.isSuccessStatusCode()) {
            throw new ErrorResponseException(response);
        }
        return null;
    }

}
