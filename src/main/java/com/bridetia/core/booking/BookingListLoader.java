/*
 * Fetches the first page of the signed-in account's bookings as JSON, parses it into a
 * BookingListResponse and stores the raw text in an encrypted file cache keyed by the request URL.
 * createRequest builds a GET that carries the session header. parseResponse rejects failed
 * statuses, then parses and caches the body. getFallbackResult and getCacheMaxAge read that same
 * cache entry. All of them derive the URL from buildBookingListUrl, so the key written after a
 * download matches the key read later.
 */
package com.bridetia.core.booking;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.EncryptedFileCache;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public final class BookingListLoader extends LoggedHttpRequest {

  private Context context;

  public BookingListLoader(Context context) {
    this.context = context;
  }

  @Override
  public final HttpRequest createRequest() throws IOException, JSONException {
    HttpRequest request = HttpConfig.getJsonRequestFactory()
        .buildGetRequest(buildBookingListUrl());
    // The session id is read from AccountPrefs each time a request is built, so the list follows
    // whichever account is current at that moment.
    request.getHeaders().put("TLRG-SID", AccountPrefs.getSessionId(context));
    return request;
  }

  @Override
  public final Object parseResponse(HttpResponse response) throws Throwable {
    // Failed statuses throw before anything is parsed or cached, so an error body never overwrites
    // a good cached list.
    if (!response.isSuccessStatusCode()) {
      throw new ErrorResponseException(response);
    }
    // The body is read once as a string because the same text is both parsed here and stored in
    // the cache below.
    String jsonText = response.parseAsString();
    BookingListResponse result = new JacksonFactory()
        .createJsonParser(jsonText)
        .parse(BookingListResponse.class);

    // Write the successful response to the cache.
    EncryptedFileCache.getInstance(context).writeEncryptedString(context, response.getRequest().getUrl().build(), jsonText);

    return result;
  }

  @Override
  public final Object getFallbackResult() {
    return loadCachedBookingList();
  }

  private BookingListResponse loadCachedBookingList() {
    BookingListResponse result = null;
    // Rebuilds the same URL the request used, so the lookup key matches the one parseResponse
    // wrote.
    String url = buildBookingListUrl().build();
    String cachedString = EncryptedFileCache.getInstance(context).readEncryptedString(context, url);
    if (cachedString != null) {
      try {
        result = new JacksonFactory().createJsonParser(cachedString).parse(BookingListResponse.class);
      } catch (Throwable t) {
        // We've failed to parse the cached response so obliterate this response from
        // our cache.
        EncryptedFileCache.getInstance(context).deleteEntry(context, url);
        DebugLog.logCallerForced();
      }
    }
    // Null either when no entry exists or when the cached text failed to parse and was deleted.
    return result;
  }

  @Override
  public final long getCacheMaxAge() {
    // Returns the cache entry's last-modified value for the list URL, as reported by
    // EncryptedFileCache.
    return EncryptedFileCache.getInstance(context).getLastModified(
        context, buildBookingListUrl().build());
  }

  private GenericUrl buildBookingListUrl() {
    GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
    url.appendRawPath(context.getString(R.string.service_booking_list));
    // Only page 1 with up to 50 entries is requested, so any bookings past the fiftieth are not
    // loaded here.
    url.set("Page", 1);
    url.set("PageSize", 50);
    return url;
  }

}
