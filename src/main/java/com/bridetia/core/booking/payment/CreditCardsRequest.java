/*
 * Builds the GET for the cards accepted by the activity's hotel and parses a successful reply into
 * CreditCardsResponse; any other status becomes an ErrorResponseException for CreditCardsCallback.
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

final class CreditCardsRequest extends LoggedHttpRequest {

  final CardDetailsActivity activity;

  CreditCardsRequest(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final Object parseResponse(final HttpResponse httpResponse) throws Throwable {
    if (!httpResponse.isSuccessStatusCode()) {
      throw new ErrorResponseException(httpResponse);
    }

    return httpResponse.parseAs(CreditCardsResponse.class);
  }

  @Override public final HttpRequest createRequest() throws IOException, JSONException {
    GenericUrl url = new GenericUrl(activity.getString(R.string.lr_service_url));
    // The hotel id is formatted into the service path resource.
    url.appendRawPath(activity.getString(R.string.service_credit_cards, activity.hotel.id));
    // The AdvancePurchase query flag comes from the basket, so the query reflects whether the
    // basket has an advance purchase.
    url.set("AdvancePurchase", activity.basket.hasAdvancedPurchase());

    return HttpConfig.getJsonRequestFactory().buildGetRequest(url);
  }
}
