/*
 * Builds and parses the HTTP call that lists a hotel's rooms for given search criteria and
 * currency. createRequest appends the rooms path for the hotel id to the service base URL and adds
 * the stay as query parameters. parseResponse rejects non-2xx statuses with
 * ErrorResponseException, which RoomsListCallback.onError turns into the hotel-details error
 * dialog, and otherwise parses the JSON into RoomsResponse.
 */
package com.bridetia.core.hotel.room;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public final class RoomsRequest extends LoggedHttpRequest {
    private Context context;
    private SearchCriteria criteria;
    private String currency;
    private int hotelId;
    public RoomsRequest(Context context, int hotelId, SearchCriteria searchCriteria, String currency) {
        this.context = context;
        this.hotelId = hotelId;
        this.criteria = searchCriteria;
        this.currency = currency;
    }
    @Override
    public final HttpRequest createRequest()
            throws IOException, JSONException {
        GenericUrl genericUrl = new GenericUrl(context.getString(R.string.lr_service_url));
        genericUrl.appendRawPath(context.getString(R.string.service_rooms, new Object[]{
                Integer.valueOf(hotelId)
        }));
        // The criteria's UTC date string is parsed and written again as yyyy-MM-dd for the d
        // parameter.
        genericUrl.set("d", DateFormatter.parseDate(
                criteria.utcDate).toString("yyyy-MM-dd"));
        genericUrl.set("n", criteria.nights);
        // Occupancy is sent as adults-children; for example, 2 adults and 1 child become o=2-1.
        genericUrl.set("o", (new StringBuilder()).append(criteria.adults).append("-").append(
                criteria.children).toString());
        genericUrl.set("cur", currency);
        return HttpConfig.getJsonRequestFactory().buildGetRequest(genericUrl);
    }
    @Override
    public final Object parseResponse(HttpResponse httpResponse) throws Throwable {
        if (!httpResponse.isSuccessStatusCode()) {
            throw new ErrorResponseException(httpResponse);
        } else {
            return (RoomsResponse)httpResponse.parseAs(RoomsResponse.class);
        }
    }
}
