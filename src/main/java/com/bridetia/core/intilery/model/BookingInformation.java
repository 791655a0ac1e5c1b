/*
 * Booking section of an event payload. The superclass copies the stay fields from the search
 * criteria, and this class adds the hotel's city, the basket total as a currency-prefixed string
 * and the room type.
 */
package com.bridetia.core.intilery.model;

import com.google.api.client.util.Key;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchCriteria;

public class BookingInformation extends IntilerySearchCriteria implements ResponseData  {

    @Key("Location")
    public final String city;
    
    @Key("Price")
    public final String totalUserPrice;

    @Key("RoomType")
    public final String roomType;
    
    public BookingInformation(HotelResponse hotelResponse, SearchCriteria criteria, Basket basket) {
        super(criteria);
        city = hotelResponse.location.city;
        totalUserPrice = buildTotalUserPrice(basket);
        // Only the first basket item's room type is read, whatever the number of items.
        roomType = basket.getItems().get(0).room.type;
    }
    
    /**
     * Joins currency and total with a single space, so currency "USD" and total 120.50 give "USD
     * 120.50".
     */
    private String buildTotalUserPrice(Basket basket) {
        PriceBreakdown breakdown = basket.getPriceBreakdown();
        return breakdown.priceInUserCurrency.currency
                + " " + breakdown.priceInUserCurrency.total;
    }

}
