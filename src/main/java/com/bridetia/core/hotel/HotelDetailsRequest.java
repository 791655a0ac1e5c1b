/*
 * Builds the GET request for one hotel's details and turns its response into a HotelResponse, or
 * into an ErrorResponseException, the error type the hotel callbacks test for with instanceof.
 */
package com.bridetia.core.hotel;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

final class HotelDetailsRequest extends LoggedHttpRequest {
  final HotelDetailsActivity activity;

  HotelDetailsRequest(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final Object parseResponse(final HttpResponse httpResponse) throws Throwable {
    // Non-2xx statuses are never parsed; they become an exception that carries the response.
    if (httpResponse.isSuccessStatusCode()) {
      return httpResponse.parseAs(HotelResponse.class);
    } else {
      throw new ErrorResponseException(httpResponse);
    }
  }

  @Override
  public final HttpRequest createRequest() throws IOException {
    // Base URL from resources, then the hotel-details path with the hotel ID filled in, then a
    // brand query parameter.
    final GenericUrl urlBuilder = new GenericUrl(activity.getString(R.string.lr_service_url));
    urlBuilder.appendRawPath(
        activity.getString(R.string.service_hotel_details, Integer.valueOf(activity.hotelId)));
    urlBuilder.set("brand", activity.getString(R.string.brand_name));
    return HttpConfig.getJsonRequestFactory().buildGetRequest(urlBuilder);
  }
}
