/*
 * Builds a GET that checks the basket contact's email as a username and reports only whether the
 * status was a success. A non-success status becomes an ErrorResponseException for
 * CheckUsernameCallback to inspect.
 */
package com.bridetia.core.booking.payment;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

final class CheckUsernameRequest extends LoggedHttpRequest {

  final CardDetailsActivity activity;

  CheckUsernameRequest(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final Object parseResponse(final HttpResponse httpResponse) throws Throwable {
    if (!httpResponse.isSuccessStatusCode()) {
      throw new ErrorResponseException(httpResponse);
    }
    // Success carries no data, so the listener only needs the call to finish.
    return null;
  }

  @Override public final HttpRequest createRequest() throws IOException, JSONException {
    GenericUrl url = new GenericUrl(activity.getString(R.string.lr_service_url));
    // basket.contact must be present here, since its email is read while the request is built.
    Basket.ContactDetails contact = activity.basket.contact;
    // The contact email goes into the path as the username being checked.
    String servicePath = activity.context.getString(R.string.service_check_username, contact.email);
    url.appendRawPath(servicePath);

    return HttpConfig.getJsonRequestFactory().buildGetRequest(url);
  }
}
