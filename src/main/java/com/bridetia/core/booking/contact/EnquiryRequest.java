/*
 * Builds a JSON POST enquiry for the rooms held in a basket and parses a successful reply into an
 * EnquiryResponse. createRequest joins two string resources into the URL. Its body holds currency,
 * hotel id, a fixed language and one entry per basket item, built by buildRoomsArray.
 * parseResponse turns any non-success status into ErrorResponseException. Arrival date and nights
 * come from the single SearchCriteria, so every room in the body shares the same stay.
 */
package com.bridetia.core.booking.contact;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EnquiryRequest extends LoggedHttpRequest
{
    private final Basket basket;
    private final Context context;
    private final String currency;
    private final int hotelId;
    private final SearchCriteria searchCriteria;

    /**
     * Arguments are stored as given: s is sent as Currency and i as HotelId.
     */
    public EnquiryRequest(Context context1, SearchCriteria searchcriteria, String s, Basket basket1, int i)
    {
        context = context1;
        searchCriteria = searchcriteria;
        currency = s;
        basket = basket1;
        hotelId = i;
    }

    @Override
    public final HttpRequest createRequest()
        throws IOException, JSONException
    {
        GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
        // appendRawPath adds the enquiry path as-is after the service base URL, without further
        // encoding.
        url.appendRawPath(context.getString(R.string.service_enquiry));
        JSONObject json = new JSONObject();
        json.put("Currency", currency);
        json.put("HotelId", hotelId);
        json.put("Language", "en");
        json.put("Rooms", buildRoomsArray());
        // The whole JSON object is serialized once into a byte array labelled application/json.
        ByteArrayContent content = new ByteArrayContent("application/json", json.toString().getBytes());
        return HttpConfig.getJsonRequestFactory().buildPostRequest(url, content);
    }

    @Override
    public final Object parseResponse(HttpResponse response)
        throws Throwable
    {
        // Only 2xx statuses are parsed; the cast matches the class given to parseAs, and any other
        // status surfaces as ErrorResponseException.
        if (response.isSuccessStatusCode())
            return (EnquiryResponse)response.parseAs(EnquiryResponse.class);
        else
            throw new ErrorResponseException(response);
    }

    private JSONArray buildRoomsArray()
        throws JSONException
    {
        JSONArray jsonarray = new JSONArray();
        // Builds one entry per basket item, in the basket's iteration order; an empty basket
        // yields an empty Rooms array.
        for (Iterator iterator = basket.getItems().iterator(); iterator.hasNext();)
        {
            BasketItem basketitem = (BasketItem)iterator.next();
            RoomsResponse.Room room = basketitem.room;
            JSONObject json = new JSONObject();
            json.put("Id", room.id);
            // Room code and rate code are sent only when not blank, and the offer id only when an
            // offer exists, so missing values are left out of the body rather than sent empty.
            if (!StringUtils.isBlank(room.roomCode))
                json.put("RoomCode", room.roomCode);
            if (!StringUtils.isBlank(room.rateCode))
                json.put("RateCode", room.rateCode);
            if (room.offer != null)
                json.put("SpecialOfferId", room.offer.id);
            JSONObject jsonobject1 = new JSONObject();
            jsonobject1.put("Adults", basketitem.adults);
            jsonobject1.put("Children", basketitem.children);
            json.put("Occupancy", jsonobject1);
            JSONObject staydetails = new JSONObject();
            // utcDate is parsed and reformatted as yyyy-MM-dd; the same arrival date and night
            // count repeat in every room entry.
            staydetails.put("ArrivalDate", DateFormatter.parseDate(searchCriteria.utcDate).toString("yyyy-MM-dd"));
            staydetails.put("Nights", searchCriteria.nights);
            json.put("StayDetails", staydetails);
            jsonarray.put(json);
        }

        return jsonarray;
    }
}
