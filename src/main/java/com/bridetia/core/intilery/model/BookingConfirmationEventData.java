/*
 * Payload for a booking-confirmation event. The superclass constructors set the brand and "Hotel"
 * fields, and this class adds booking details under the "Booking" key, built from the hotel
 * response, the search criteria and the basket.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchCriteria;

public class BookingConfirmationEventData extends BookingEventData implements ResponseData {

    @Key("Booking")
    public final BookingInformation booking;

    public BookingConfirmationEventData(Context context, HotelResponse hotelResponse, SearchCriteria criteria,
            Basket basket) {
        super(context, hotelResponse);

        booking = new BookingInformation(hotelResponse, criteria, basket);
    }

}
