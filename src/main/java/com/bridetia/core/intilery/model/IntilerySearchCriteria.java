/*
 * Stay fields shared by the booking and hotel-view sections. The guest counts and nights are
 * copied from the search criteria, and the arrival is the criteria's UTC date formatted as
 * yyyy-MM-dd.
 */
package com.bridetia.core.intilery.model;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;

public class IntilerySearchCriteria implements ResponseData {

    @Key("Adults")
    public final int adults;

    @Key("Children")
    public final int children;

    @Key("Nights")
    public final int nights;

    @Key("Arrival")
    public final String arrivalDate;

    public IntilerySearchCriteria(SearchCriteria criteria) {
        adults = criteria.adults;
        children = criteria.children;
        nights = criteria.nights;
        arrivalDate = DateFormatter.parseDate(criteria.utcDate).toString("yyyy-MM-dd");
    }

}
