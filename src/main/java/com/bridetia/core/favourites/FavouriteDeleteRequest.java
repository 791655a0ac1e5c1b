/*
 * Sends an authenticated HTTP DELETE for one hotel id on the signed-in account's favourites, then
 * reads back the resulting favourite ids. createRequest builds the URL from the service base, a
 * path template filled with the URL-encoded account email and the hotel id, and a "b" query
 * parameter holding the brand name, then attaches the session id header. parseResponse checks the
 * status before parsing.
 */
package com.bridetia.core.favourites;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

final class FavouriteDeleteRequest extends LoggedHttpRequest<FavouriteIdsResponse> {
    private final Context context;
    private final int     hotelId;

    public FavouriteDeleteRequest(final Context context, final int hotelId) {
        this.context = context;
        this.hotelId = hotelId;
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException {
        GenericUrl url = buildUrl();
        url.set("b", context.getString(R.string.brand_name));
        HttpRequest request = HttpConfig.getJsonRequestFactory().buildDeleteRequest(url);
        // The session id travels as the TLRG-SID header, so it must already be stored in
        // AccountPrefs when the request is built.
        request.getHeaders().put("TLRG-SID", AccountPrefs.getSessionId(context));

        return request;
    }

    private GenericUrl buildUrl() {
        GenericUrl url = new GenericUrl(this.context.getString(R.string.lr_service_url));
        try {
            // The email is URL-encoded because it is placed inside a path segment, where
            // characters such as '@' or '+' would otherwise be read literally.
            url.appendRawPath(
                    context.getString(R.string.favourites_list_delete,
                                      URLEncoder.encode(AccountPrefs.getEmail(context), "utf-8"),
                                      hotelId));
        } catch (UnsupportedEncodingException e) {
            DebugLog.logCallerForced();
        }

        return url;
    }

    @Override
    public final FavouriteIdsResponse parseResponse(final HttpResponse response) throws Throwable {
        // A non-2xx status becomes an ErrorResponseException carrying the response, so callers see
        // server errors as a throw rather than a half-parsed body.
        if (!response.isSuccessStatusCode()) {
            throw new ErrorResponseException(response);
        }
        return response.parseAs(FavouriteIdsResponse.class);
    }
}
