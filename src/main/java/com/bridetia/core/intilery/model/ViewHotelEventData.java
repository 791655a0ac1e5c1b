/*
 * Payload for viewing a hotel: the brand, a "Hotel" section built from the response, and a "View
 * Hotel" stay section priced from the lowest starting price, which may be null.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchCriteria;

public class ViewHotelEventData extends BrandEventData implements ResponseData {

    @Key("Hotel")
    public final HotelInformation hotel;

    @Key("View Hotel")
    public final StayWithPrice mStayWithPrice;

    public ViewHotelEventData(Context context, HotelResponse hotelResponse, SearchCriteria criteria, PriceBreakdown.Price lowestStartingPrice) {
        super(context);

        hotel = new HotelInformation(hotelResponse);
        mStayWithPrice = new StayWithPrice(criteria, lowestStartingPrice);
    }

}
