package com.bridetia.core.booking.contact;

import com.google.api.client.util.Key;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Contains the response to a booking enquiry for a basket. This includes price breakdowns, room choice and occupancy
 * details.
 */
public class EnquiryResponse implements ResponseData, Serializable {
    // Basic
    @Key(value = "Id")
    public int id;
    /**
     * The Key names must match the response's JSON field names exactly. Because the class is
     * Serializable, every nested type must be too, or serializing the whole response fails.
     */
    @Key(value = "Guid")
    public String guid;
    @Key(value = "Created")
    public String created;
    @Key(value = "ResponseTime")
    public double responseTime;
    @Key(value = "FormattedResponseTime")
    public String formattedResponseTime;

    // Costs
    @Key(value = "PriceBreakdown")
    public PriceBreakdown priceBreakdown;

    // Stay
    @Key(value = "ArrivalDate")
    public String arrivalDate;
    @Key(value = "Nights")
    public int nights;
    @Key(value = "NoOfRooms")
    public int noOfRooms;

    // Rooms
    @Key(value = "Rooms")
    public List<Room> rooms;

    @Key(value = "BookableOnline")
    public boolean bookableOnline;

    @Key(value = "LCode")
    public String lCode;

    //
    // Nested data objects
    //

    /**
     * The stay details of a particular room selection in a <code>EnquiryResponse</code>.
     */
    public static class StayDetails implements ResponseData, Serializable {
        @Key(value = "ArrivalDate")
        public String arrivalDate;
        @Key(value = "Nights")
        public int nights;
    }

    /**
     * The occupancy details of a particular room selection in a <code>EnquiryResponse</code>.
     */
    public static class Occupancy implements ResponseData, Serializable {
        @Key(value = "Adults")
        public int adults;
        @Key(value = "Children")
        public int children;
    }

    /**
     * A room selection in a <code>EnquiryResponse</code>.
     */
    public static class Room implements ResponseData, Serializable {
        @Key(value = "Id")
        public int id;

        @Key(value = "RoomCode")
        public String roomCode;
        @Key(value = "SpecialOfferId")
        public int specialOfferId;
        @Key(value = "RateCode")
        public String rateCode;
        /**
         * Read when building the room forms. It decides whether a bed type must be chosen for the
         * matching basket room.
         */
        @Key(value = "AllowBedTypeChoice")
        public boolean allowBedTypeChoice;

        @Key(value = "StayDetails")
        public StayDetails stayDetails;
        @Key(value = "Occupancy")
        public Occupancy occupancy;

        /**
         * BigDecimal keeps the amounts exact, with no floating-point rounding.
         */
        @Key(value = "CostToStayInUsersCurrency")
        public BigDecimal costToStayInUsersCurrency;
        @Key(value = "CostToStayInHotelsCurrency")
        public BigDecimal costToStayInHotelsCurrency;

        @Key(value = "BreakfastIncluded")
        public boolean breakfastIncluded;
        @Key(value = "DinnerIncluded")
        public boolean dinnerIncluded;
    }
}
