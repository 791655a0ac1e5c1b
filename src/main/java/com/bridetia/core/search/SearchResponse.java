/*
 * Holds one page of hotel search results parsed from JSON. The reply has metadata with the result
 * count, price range, page count and search location, plus a list of hotels with nested location,
 * distance and price breakdown. page and searchQuery carry no Key annotation, so parsing does not
 * fill them. searchQuery is also transient.
 */
package com.bridetia.core.search;

import com.google.api.client.util.Key;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SearchResponse implements ResponseData {

    /**
     * Page numbers start at 1, not 0.
     */
    public static final int FIRST_PAGE_INDEX = 1;

    @Key public Meta meta;
    @Key public List<Result> results;
    public int page;
    public transient SearchQuery searchQuery;

    public static class SearchLocation {

        /**
         * Coordinates here are floats, while GeoPoint uses doubles, so converting between them
         * changes precision.
         */
        @Key("lat") public float latitude;
        @Key("long") public float longitude;
        @Key("radius") public int radius;
    }

    public static class Meta implements ResponseData {

        @Key("count") public int count;
        /**
         * BigDecimal keeps the price bounds exact instead of rounding them to binary fractions.
         */
        @Key("min_price") public BigDecimal minPrice;
        @Key("max_price") public BigDecimal maxPrice;
        @Key("pages") public int pages;
        @Key("search_location") public SearchLocation searchLocation;
    }

    public static class Result implements ResponseData, Serializable {

        @Key("id") public int id;
        @Key("name") public String name;
        @Key("location") public Location location;
        @Key("img") public String imageUrl;
        @Key("is_closed_user_group_offer") public boolean isClosedUserGroupOffer;
        @Key("is_offer") public boolean isOffer;
        @Key("full") public boolean isFull;
        @Key("PriceBreakdown") public PriceBreakdown priceBreakdown;
        @Key("star_rating") public int starRating;
        @Key("guest_rating") public float guestRating;

        public static class Location implements ResponseData, Serializable {

            @Key("geopoint") public Geopoint geopoint;
            @Key("address") public String address;
            @Key("city") public String city;
            @Key("country") public int country;
            @Key("postcode") public String postcode;
            @Key("dist") public Distance distance;

            public static class Geopoint implements ResponseData, Serializable {

                @Key("lat") public float latitude;
                @Key("long") public float longitude;
            }

            public static class Distance implements ResponseData, Serializable {

                @Key("km") public float kilometres;
                @Key("m") public float miles;
            }
        }
    }
}
