/*
 * Parsed rooms response. Room and its nested types are Serializable, which lets a room travel as
 * an intent extra. getCheapestAvailableRoom filters by availability and search fit and then by
 * total price. A room's payment type comes from its cancellation type and advance-purchase flag.
 */
package com.bridetia.core.hotel.room;

import com.google.api.client.util.Key;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.query.SearchCriteria;

import java.io.Serializable;
import java.util.List;

public class RoomsResponse implements ResponseData {

    @Key("rooms")
    public List<Room> rooms;

    /**
     * A linear scan that keeps a room only if it is available, fits the criteria and is strictly
     * cheaper than the current pick. Ties keep the earlier room, so totals 120, 90, 90 return the
     * first 90. A null list or no match returns null.
     */
    public Room getCheapestAvailableRoom(SearchCriteria criteria) {
        Room cheapestAvailableRoom = null;
        if (rooms != null) {
            for (Room room : rooms) {
                if (room.isAvailable() && room.fulfillsCriteria(criteria)
                        && (cheapestAvailableRoom == null
                        || room.comparePriceTo(cheapestAvailableRoom) < 0)) {

                    cheapestAvailableRoom = room;
                }
            }
        }
        return cheapestAvailableRoom;
    }

    public static class Room implements ResponseData, Serializable {

        @Key("id")
        public int id;

        @Key("type")
        public String type;

        @Key("roomcode")
        public String roomCode;

        @Key("ratecode")
        public String rateCode;

        @Key("sleeps")
        public Sleeps sleeps;

        @Key("status")
        public String status;

        @Key("cancellation_type")
        public int cancellationType;

        @Key("cancellation_policy")
        public String cancellationPolicy;

        @Key("advanced_purchase")
        public boolean advancedPurchase;

        @Key("min_stay")
        public int minStay;

        @Key("breakfast_included")
        public boolean breakfastIncluded;

        @Key("rackrate")
        public float rackRate;

        @Key("remaining")
        public int remaining = RoomsResponse.ALL_AVAILABLE;

        @Key("PriceBreakdown")
        public PriceBreakdown priceBreakdown;

        @Key("offer")
        public Offer offer;

        /**
         * Needs remaining above zero or ALL_AVAILABLE, and a price breakdown, which comparePriceTo
         * dereferences without a null check.
         */
        public boolean isAvailable() {
            return (remaining > 0 || remaining == ALL_AVAILABLE) && priceBreakdown != null;
        }

        /**
         * Adults must fit, children must fit, and the stay must meet minStay. sleeps must be
         * non-null.
         */
        public boolean fulfillsCriteria(SearchCriteria criteria) {
            return sleeps.adults >= criteria.adults
                    && enoughSpaceForChildren(criteria)
                    && criteria.nights >= minStay;
        }

        /**
         * Children fit either in child places or in spare adult places, but never split across
         * both. Sleeps 3 adults and 0 children with a search of 2 adults and 1 child passes, since
         * 3 - 2 = 1 ≥ 1. Sleeps 2 and 1 with a search of 2 and 2 fails.
         */
        private boolean enoughSpaceForChildren(SearchCriteria criteria) {
            return sleeps.children >= criteria.children
                    || sleeps.adults - criteria.adults >= criteria.children;
        }

        /**
         * This and isSpecialOffer never both hold, and both are false when there is no offer.
         */
        public boolean isClosedUserGroupOffer() {
            return offer != null && offer.closedUserGroup != null;
        }

        public boolean isSpecialOffer() {
            return offer != null && offer.closedUserGroup == null;
        }

        public enum PaymentType {
            NOW,
            LATER,
            UNKNOWN
        }

        public PaymentType getPaymentType() {
            // Custom cancellation takes precedence over the flag, so an advance-purchase room with
            // type 4 still gives UNKNOWN.
            if (cancellationType == CUSTOM_CANCELLATION) {
                return PaymentType.UNKNOWN;
            }
            else if (advancedPurchase) {
                return PaymentType.NOW;
            }
            else {
                return PaymentType.LATER;
            }
        }

        /**
         * Compares the price of this room with the price given
         * of the specified room for order.
         *
         * @param room the room to compare to
         *
         * @return a negative integer, zero, or a positive integer as this price
         *         is less than, equal to, or greater than the specified room price.
         */
        public int comparePriceTo(Room room) {
            // Both rooms need a price breakdown. BigDecimal.compareTo ignores scale, so 10.0 and
            // 10.00 compare equal.
            return priceBreakdown.priceInUserCurrency.total
                    .compareTo(room.priceBreakdown.priceInUserCurrency.total);
        }
    }

    public static class Sleeps implements ResponseData, Serializable {
        @Key("adults")
        public int adults;
        @Key("children")
        public int children;
    }

    public static class Offer implements ResponseData, Serializable {
        @Key("id")
        public int id;
        @Key("title")
        public String title;
        @Key("desc")
        public String description;

        @Key("closed_user_group")
        public ClosedUserGroup closedUserGroup;

        public static class ClosedUserGroup implements ResponseData, Serializable {
            @Key("id")
            public int id;
            @Key("name")
            public String name;
        }
    }

    /**
     * Sentinel value of remaining that isAvailable accepts even though it is not positive.
     */
    public static final int ALL_AVAILABLE = -1;

    public static final int FIRST_NIGHT_CHARGEABLE = 1;

    public static final int ENTIRE_BOOKING_CHARGEABLE = 2;

    public static final int ADVANCED_PURCHASE = 3;

    public static final int CUSTOM_CANCELLATION = 4;
}
