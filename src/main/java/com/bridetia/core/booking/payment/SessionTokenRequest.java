/*
 * Builds the GET that opens a tokenisation session and parses a successful reply into
 * SessionTokenResponse, whose id SessionTokenCallback stores for the card token request.
 */
package com.bridetia.core.booking.payment;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

final class SessionTokenRequest extends LoggedHttpRequest {

  final CardDetailsActivity activity;

  SessionTokenRequest(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final Object parseResponse(final HttpResponse httpResponse) throws Throwable {
    // A non-success status becomes an ErrorResponseException, which SessionTokenCallback tracks as
    // a server error with its status code.
    if (!httpResponse.isSuccessStatusCode()) {
      throw new ErrorResponseException(httpResponse);
    }
    return httpResponse.parseAs(SessionTokenResponse.class);
  }

  @Override
  public final HttpRequest createRequest() throws IOException, JSONException {
    final GenericUrl url = new GenericUrl(activity.getString(R.string.lr_service_url));
    // The session comes from the base service URL, not the separate tokenisation URL that
    // CardTokenRequest uses.
    url.appendRawPath(activity.getString(R.string.service_tokenisation_session));

    return HttpConfig.getJsonRequestFactory().buildGetRequest(url);
  }
}
