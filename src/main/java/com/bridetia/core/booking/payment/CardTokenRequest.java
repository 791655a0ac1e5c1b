package com.bridetia.core.booking.payment;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Builds the tokenisation POST for the entered card and turns its reply into a CardTokenResponse.
 * The card fields go in a form body, while the session id stored by SessionTokenCallback and a
 * fixed callback name go in the URL query.
 */
final class CardTokenRequest extends LoggedHttpRequest {

  final CardDetailsActivity activity;

  CardTokenRequest(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final Object parseResponse(final HttpResponse httpResponse) throws Throwable {
    String responseText = httpResponse.parseAsString();
    // Keeps only the text from the first "{" to the last "}", so a wrapped reply such as
    // callback_function({...}) parses as the inner object.
    String trimmed =
        responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
    JacksonFactory jsonFactory = new JacksonFactory();
    JsonParser jsonParser = jsonFactory.createJsonParser(trimmed);
    CardTokenResponse ctr = jsonParser.parse(CardTokenResponse.class);

    // Any non-null errors list turns the reply into a CardErrorException, which CardTokenCallback
    // inspects for its codes.
    if (ctr.errors != null) {
      throw new CardErrorException(httpResponse, ctr.errors);
    }

    return ctr;
  }

  @Override
  public final HttpRequest createRequest() throws IOException, JSONException {
    GenericUrl url = new GenericUrl(activity.getString(R.string.service_ipg_url));
    url.appendRawPath(activity.getString(R.string.service_tokenisation_card));

    // Card number, security code and expiry are sent in the form body of a POST, kept out of the URL.
    Map<String, String> card = new HashMap<String, String>();
    // The number is sent with its display spaces removed.
    card.put("number", activity.cardNumberField.getCardNumber());
    card.put("cvv", activity.securityCodeField.getText().toString());

    CardDetailsForm.MonthYear expiryDate = CardDetailsActivity.readExpiry(activity.expiryDateField);
    // Expiry parts are zero-padded, so month 3 is sent as "03".
    card.put("expiryMonth", StringUtils.formatTwoDigits(expiryDate.month));
    card.put("expiryYear", StringUtils.formatTwoDigits(expiryDate.year));
    url.set("sessionId", activity.sessionToken);

    url.set("callback", "callback_function");

    return HttpConfig.getJsonRequestFactory().buildPostRequest(url, new UrlEncodedContent(card));
  }
}
