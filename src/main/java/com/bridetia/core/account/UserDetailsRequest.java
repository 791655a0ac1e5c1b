/*
 * Builds the GET that fetches the signed-in user's details and parses the reply into UserResponse.
 * The stored email selects the resource path, and the stored session ID goes in a header. Both
 * must already be saved in AccountPrefs before createRequest runs.
 */
package com.bridetia.core.account;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Requests the details of the signed-in user, using a session ID.
 */
public final class UserDetailsRequest extends LoggedHttpRequest {
	private final Context context;

	public UserDetailsRequest(Context context) {
		this.context = context;
	}

	@Override
	public final Object parseResponse(HttpResponse response) throws Throwable {
		if (response.isSuccessStatusCode()) {
			// A 2xx reply is parsed into a UserResponse. Any other status throws
			// ErrorResponseException.
			return response.parseAs(UserResponse.class);
		}
		throw new ErrorResponseException(response);
	}

	@Override
	public final HttpRequest createRequest() throws IOException, JSONException {
		String baseUrl = context.getString(R.string.lr_service_url);
		GenericUrl url = new GenericUrl(baseUrl);

		String path = context.getString(
				R.string.service_user_details,
				URLEncoder.encode(AccountPrefs.getEmail(context), "utf-8")
		);
		url.appendRawPath(path);

		// The JSON request factory is used so the reply can be parsed as UserResponse.
		HttpRequest request = HttpConfig.getJsonRequestFactory().buildGetRequest(url);
		HttpHeaders headers = request.getHeaders();
		// The session ID is sent in the TLRG-SID header, as the account update request does.
		headers.put("TLRG-SID", AccountPrefs.getSessionId(context));

		return request;
	}
}
