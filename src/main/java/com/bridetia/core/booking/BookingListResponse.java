/*
 * Model of a bookings-list response, filled by the Google HTTP client's JSON parser. Each Key
 * annotation names the JSON field that fills the Java field, so Java names can change freely, but
 * the Key strings must match the server's names exactly. The top level carries the bookings plus
 * their counts. Each booking nests its rooms, a price breakdown and a geopoint, and each room
 * nests its total price.
 */
package com.bridetia.core.booking;

import com.google.api.client.util.Key;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;

import java.math.BigDecimal;
import java.util.List;

public class BookingListResponse implements ResponseData {

    @Key("Bookings")
    public List<Booking> bookings;

    /**
     * Together with pastCount, splits the bookings into upcoming and previous groups; these are
     * server-side counts, not the size of the bookings list.
     */
    @Key("FutureCount")
    public int futureCount;

    @Key("PastCount")
    public int pastCount;

    /**
     * The number of pages the server reports for the full result; only one page's bookings are
     * held in bookings.
     */
    @Key("Pages")
    public int pages;

    @Key("TotalCount")
    public int totalCount;

    public static class Booking implements ResponseData {
        @Key("Cancelled")
        public boolean cancelled;

        @Key("ArrivalDate")
        public String arrivalDate;

        @Key("HotelAddress")
        public String hotelAddress;

        @Key("HotelCity")
        public String hotelCity;

        /**
         * A plain int, so a missing HotelId leaves it at 0.
         */
        @Key("HotelId")
        public int hotelId;

        @Key("HotelName")
        public String hotelName;

        @Key("HotelPostcode")
        public String hotelPostcode;

        @Key("NoOfRooms")
        public int noOfRooms;

        @Key("Reference")
        public String reference;

        @Key("Rooms")
        public List<Room> rooms;

        @Key("PriceBreakdown")
        public PriceBreakdown priceBreakdown;

        /**
         * Unlike the other keys, this key is lowercase, so it must be matched exactly as written.
         */
        @Key("geopoint")
        public GeoPoint geoPoint;

        public static class Room implements ResponseData {
            @Key("TotalNights")
            public int totalNights;

            @Key("Breakfast")
            public boolean breakfast;

            @Key("Adults")
            public int adults;

            @Key("Children")
            public int children;

            @Key("RoomType")
            public String roomType;

            @Key("TotalPrice")
            public TotalPrice totalPrice;

            /**
             * Amount is a BigDecimal, so decimal prices keep their exact value rather than a
             * binary floating-point approximation.
             */
            public static class TotalPrice implements ResponseData {
                @Key("Amount")
                public BigDecimal amount;

                @Key("CurrencyIso")
                public String currencyIso;
            }
        }
        public static class GeoPoint implements ResponseData{
            /**
             * Filled from the JSON keys "long" and "lat"; as primitives, both stay 0.0 when the
             * keys are missing.
             */
            @Key("long")
            public double longitute;
            @Key("lat")
            public double latitute;
        }
    }
}
