/*
 * Builds an authenticated GET for the signed-in user's favourites with the fields=id query, so the
 * reply carries only hotel ids, and parses it into FavouriteIdsResponse. Non-success statuses
 * become ErrorResponseException for the caller's error handler.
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

/**
 * Retrieves a list of ids that are current favourites for the user. It is not the full details
 * of the hotel, just the ids.
 */
public final class FavouriteIdsRequest extends LoggedHttpRequest {
	private final Context context;

	public FavouriteIdsRequest(Context context) {
		this.context = context;
	}

	@Override
	public final HttpRequest createRequest() throws IOException, JSONException {
		GenericUrl url = buildUrl();

		HttpRequest request = HttpConfig.getJsonRequestFactory().buildGetRequest(url);
		// The session id from AccountPrefs goes in a header on each request; the URL itself names
		// the user only by email.
		request.getHeaders().put("TLRG-SID", AccountPrefs.getSessionId(this.context));
		return request;
	}

	private GenericUrl buildUrl() throws IOException {
		GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
		url.set("b", context.getString(R.string.brand_name));
		// Narrows the reply to the id field; the details request leaves this out and so receives
		// names, ratings and images.
		url.set("fields", "id");

		try {
			url.appendRawPath(context.getString(R.string.favourites_list, URLEncoder.encode(AccountPrefs.getEmail(this.context), "utf-8")));
		} catch (UnsupportedEncodingException ex) {
			DebugLog.logCallerForced();
			// Rethrowing makes createRequest fail with the IOException rather than send a request
			// to a URL without the per-user path.
			throw ex;
		}
		return url;
	}

	@Override
	public final Object parseResponse(HttpResponse response) throws Throwable {
		if (!response.isSuccessStatusCode()) {
			throw new ErrorResponseException(response);
		}
		return response.parseAs(FavouriteIdsResponse.class);
	}
}
