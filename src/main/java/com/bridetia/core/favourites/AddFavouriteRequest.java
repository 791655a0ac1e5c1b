/*
 * Builds an authenticated POST that adds one hotel to the signed-in user's favourites, and parses
 * the reply as the updated id list. createRequest gets the address from buildUrl, sends the hotel
 * id as a small JSON body and attaches the stored session id as a header. parseResponse turns any
 * non-success status into an ErrorResponseException, so a callback such as AddFavouriteCallback
 * can act on the status code.
 */
package com.bridetia.core.favourites;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the remote service to add a hotel to favourites.
 */
public final class AddFavouriteRequest extends LoggedHttpRequest {
	private final Context context;
	private final int hotelId;

	@Override
	public final Object parseResponse(HttpResponse response) throws Throwable {
		if (!response.isSuccessStatusCode()) {
			throw new ErrorResponseException(response);
		}
		return response.parseAs(FavouriteIdsResponse.class);
	}

	public AddFavouriteRequest(Context context, int hotelId) {
		this.context = context;
		this.hotelId = hotelId;
	}

	@Override
	public final HttpRequest createRequest() throws IOException, JSONException {
		GenericUrl url = buildUrl();

		HttpRequestFactory factory = HttpConfig.getJsonRequestFactory();

		JSONObject data = new JSONObject();
		data.put("id", this.hotelId);

		// The body is the JSON text encoded with the platform default charset; for hotelId 42 it
		// is {"id":42}.
		HttpRequest request = factory.buildPostRequest(url, new ByteArrayContent("application/json", data.toString().getBytes()));
		request.getHeaders().put("TLRG-SID", AccountPrefs.getSessionId(this.context));
		return request;
	}

	private GenericUrl buildUrl() {
		GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
		url.set("b", context.getString(R.string.brand_name));

		try {
			// The user's email is URL-encoded into the favourites path, so the same base URL
			// addresses a separate list for each account.
			url.appendRawPath(context.getString(R.string.favourites_list, URLEncoder.encode(AccountPrefs.getEmail(this.context), "utf-8")));
		} catch (UnsupportedEncodingException ex) {
			DebugLog.logCallerForced();
		}
		return url;
	}
}
