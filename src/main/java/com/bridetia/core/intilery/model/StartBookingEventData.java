/*
 * Payload for starting a booking. It carries the same brand, hotel and booking details as the
 * confirmation event, but the booking section is sent under the "Start Booking" key.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchCriteria;

public class StartBookingEventData extends BookingEventData implements ResponseData {

    @Key("Start Booking")
    public final BookingInformation booking;

    public StartBookingEventData(Context context, HotelResponse hotelResponse, SearchCriteria criteria,
            Basket basket) {
        super(context, hotelResponse);

        booking = new BookingInformation(hotelResponse, criteria, basket);
    }
}
