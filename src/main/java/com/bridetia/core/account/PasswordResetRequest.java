/*
 * Builds the POST that asks the service to reset a user's password and maps its reply. The body
 * holds only the username. A brand name header accompanies it, and no session header is sent.
 * Success yields null, and failures surface as ErrorResponseException to PasswordResetCallback.
 */
package com.bridetia.core.account;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a password reset for the given username.
 */
public final class PasswordResetRequest extends LoggedHttpRequest {
	private final Context context;
	private final String username;

	public PasswordResetRequest(Context context, String username) {
		this.context = context;
		this.username = username;
	}

	@Override
	public final Object parseResponse(HttpResponse response) throws Throwable {
		// Any 2xx status is success, and the body is ignored.
		if (response.isSuccessStatusCode()) {
			return null;
		}
		// PasswordResetCallback inspects this exception for error code 2002.
		throw new ErrorResponseException(response);
	}

	@Override
	public final HttpRequest createRequest() throws IOException, JSONException {
		String baseUrl = context.getString(R.string.lr_service_url);
		GenericUrl url = new GenericUrl(baseUrl);
		// The path comes from a string resource and is appended raw, without substitution.
		url.appendRawPath(context.getString(R.string.service_password_reset));

		JSONObject body = new JSONObject();
		body.put("username", this.username);

		ByteArrayContent content = new ByteArrayContent("application/json",
				body.toString().getBytes());
		// Uses the plain request factory, unlike the session-authenticated account requests, which
		// use the JSON factory.
		HttpRequest request = HttpConfig.getRequestFactory().buildPostRequest(url, content);
		HttpHeaders headers = request.getHeaders();
		// The lowercase brand name goes in the TLRG-brandname header.
		headers.put("TLRG-brandname", context.getString(R.string.brand_name_lowercase));
		return request;
	}
}
