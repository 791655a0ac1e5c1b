/*
 * Fetches the full favourites list for the signed-in user and keeps the raw JSON in an encrypted
 * file cache, keyed by the request URL, so a later failure can still yield a list. parseResponse
 * rejects non-success statuses, then parses and stores the body. getFallbackResult and the
 * IOException path both read that stored copy back through getCachedResponse. Because the key is
 * built from the URL that contains the email, each account has its own cache entry.
 */
package com.bridetia.core.favourites;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.EncryptedFileCache;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Retrieves the list of favourites for this user, including details such as the hotel's name, star rating and image
 * so the list can be directly populated from the response.
 */
public final class FavouriteDetailsRequest extends LoggedHttpRequest {
	private final Context context;

	public FavouriteDetailsRequest(Context context) {
		this.context = context;
	}

	@Override
	public final HttpRequest createRequest() throws IOException, JSONException {
		HttpRequest request = HttpConfig.getJsonRequestFactory().buildGetRequest(buildUrl(this.context));
		request.getHeaders().put("TLRG-SID", AccountPrefs.getSessionId(this.context));
		return request;
	}

	/**
	 * Parses first, then writes the raw JSON to the encrypted cache. A parse IOException returns
	 * the cached response instead and caches nothing.
	 */
	private FavouriteDetailsResponse parseAndCacheResponse(HttpResponse response) {
		FavouriteDetailsResponse parsedResponse = null;
		try {
			String json = response.parseAsString();
			// The cache key is the full URL string, so it must be rebuilt the same way here, in
			// getCachedResponse and in getCacheMaxAge, or reads would miss the written entry.
			String key = FavouriteDetailsRequest.buildUrl(this.context).build();
			JsonParser parser = new JacksonFactory().createJsonParser(json);

			parsedResponse = parser.parse(FavouriteDetailsResponse.class);

			EncryptedFileCache.getInstance(this.context).writeEncryptedString(this.context, key, json);
		} catch (IOException e) {
			DebugLog.logCaller();
			// If parsing succeeded but the cache write threw, parsedResponse is already set and is
			// returned as it is; only a failed read or parse falls back to the cache.
			if (parsedResponse == null) {
				parsedResponse = getCachedResponse(this.context);
			}
		}
		return parsedResponse;
	}

	private static FavouriteDetailsResponse getCachedResponse(Context context) {
		String key = FavouriteDetailsRequest.buildUrl(context).build();

		FavouriteDetailsResponse parsed = null;
		// Returns null when nothing is cached for this user's URL.
		String cachedResponse = EncryptedFileCache.getInstance(context).readEncryptedString(context, key);

		if (cachedResponse != null) {
			try {
				parsed = new JacksonFactory().createJsonParser(cachedResponse).parse(FavouriteDetailsResponse.class);
			} catch (Throwable ex) {
				//Something went wrong. Nuke the saved response and just fail out.
				EncryptedFileCache.getInstance(context).deleteEntry(context, key);
				DebugLog.logCallerForced();
			}
		}
		return parsed;
	}

	private static GenericUrl buildUrl(Context context) {
		GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
		url.set("b", context.getString(R.string.brand_name));

		try {
			url.appendRawPath(context.getString(R.string.favourites_list, URLEncoder.encode(AccountPrefs.getEmail(context), "utf-8")));
		} catch (UnsupportedEncodingException ex) {
			DebugLog.logCallerForced();
		}
		return url;
	}

	@Override
	public final Object parseResponse(HttpResponse response) throws Throwable {
		if (!response.isSuccessStatusCode()) {
			throw new ErrorResponseException(response);
		}
		return parseAndCacheResponse(response);
	}

	@Override
	public final Object getFallbackResult() {
		return getCachedResponse(this.context);
	}

	@Override
	public final long getCacheMaxAge() {
		// Reports the cache entry's last-modified value for this user's URL, as read from
		// EncryptedFileCache.
		return EncryptedFileCache.getInstance(this.context).getLastModified(this.context, buildUrl(this.context).build());
	}
}
