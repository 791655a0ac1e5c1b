/*
 * Model of a single booking's response, filled by the Google HTTP client's JSON parser through the
 * Key annotations. Every class here also implements Serializable, so the whole object can be
 * placed in an Intent or Bundle. Any new nested type must do the same, or serialising the booking
 * will fail at runtime.
 */
package com.bridetia.core.booking;

import com.google.api.client.util.Key;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BookingResponse implements ResponseData, Serializable {

    @Key("Booking")
    public Booking booking;

    public static class Booking implements ResponseData, Serializable {

        @Key("Id")
        public int id;

        @Key("Reference")
        public String reference;

        @Key("ArrivalDate")
        public String arrivalDate;

        @Key("HotelName")
        public String hotelName;

        @Key("HotelAddress")
        public String hotelAddress;

        /**
         * Unlike the list response, which stores nights per room, this model stores the night
         * count once for the whole booking.
         */
        @Key("NoOfNights")
        public int noOfNights;

        @Key("NoOfRooms")
        public int noOfRooms;

        @Key("Rooms")
        public List<Room> rooms;

        @Key("PriceBreakdown")
        public PriceBreakdown priceBreakdown;

        /**
         * Declared at booking level but referenced only by Room.totalRoomPrice; it is Serializable
         * because that field is serialised along with the room.
         */
        public static class TotalRoomPrice implements ResponseData, Serializable {

            @Key("Amount")
            public BigDecimal amount;

            @Key("CurrencyIso")
            public String currencyIso;
        }

        public static class Room implements ResponseData, Serializable {
            @Key("RoomId")
            public int roomId;

            @Key("RoomType")
            public String roomType;

            @Key("TotalRoomPrice")
            public TotalRoomPrice totalRoomPrice;
        }
    }
}
