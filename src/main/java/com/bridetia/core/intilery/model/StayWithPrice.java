/*
 * Stay section of the hotel-view event: it adds the currency, a priced total and a departure date
 * to the shared stay fields.
 */
package com.bridetia.core.intilery.model;

import com.google.api.client.util.Key;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;

public class StayWithPrice extends IntilerySearchCriteria implements ResponseData {

    @Key("Currency")
    public final String currency;

    @Key("Total Price")
    public final String totalPrice;

    @Key("Departure")
    public final String departureDate;

    public StayWithPrice(SearchCriteria criteria, PriceBreakdown.Price price) {
        super(criteria);

        // A null price leaves both price fields null. Otherwise the total pairs the currency with
        // the base price, e.g. "USD 80".
        currency = price != null ? price.currency : null;
        totalPrice = price != null ? price.currency + " " +  price.basePrice : null;
        // Departure is the arrival date plus the number of nights, so an arrival with 3 nights
        // gives a date three days later.
        departureDate = DateFormatter.parseDate(criteria.utcDate).plusDays(criteria.nights).toString("yyyy-MM-dd");
    }

}
