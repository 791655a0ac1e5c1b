/*
 * Abstract base for booking event payloads. It chains to the brand constructor and then builds the
 * "Hotel" section from the hotel response, so each subclass adds only its own booking section.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.net.ResponseData;

public abstract class BookingEventData extends BrandEventData implements ResponseData {

    @Key("Hotel")
    public final HotelInformation hotel;

    protected BookingEventData(Context context, HotelResponse hotelResponse) {
        super(context);
        hotel = new HotelInformation(hotelResponse);
    }

}
