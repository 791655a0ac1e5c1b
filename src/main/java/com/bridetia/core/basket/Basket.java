/*
 * Holds the rooms a user intends to book, grouped by room in the order each room was first added,
 * and tells registered listeners whenever its contents change. addRoom and the
 * setAdults/setChildren wrappers are the changes that call notifyListeners. The count, total and
 * price methods recompute from roomSelections on every call rather than caching. Occupant numbers
 * are clamped by BasketItem against each room's capacity, and getPriceBreakdown sums each item's
 * user-currency prices into a fresh PriceBreakdown.
 */
package com.bridetia.core.basket;

import com.quatetia.DebugLog;
import com.bridetia.core.hotel.room.RoomsResponse.Room;
import com.bridetia.core.net.PriceBreakdown;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * A collection of items corresponding to a booking to be made, plus a listener system
 * that allows basket UI to auto-update.
 */
public final class Basket implements Serializable {
    public String currencyCode;
    public ContactDetails contact;
    public String bookingType;
    /**
     * Each room key maps to the items booked for it. addRoom creates a list only when it also adds
     * an item, so every key it puts has at least one item. Key insertion order decides the order
     * that getItems and getPriceBreakdown see.
     */
    public final LinkedHashMap<Room, List<BasketItem>> roomSelections = new LinkedHashMap<Room, List<BasketItem>>();
    /**
     * Left out of serialization, so a deserialized basket has null here; notifyListeners checks
     * for that, and such a basket then changes without notifying anyone.
     */
    private transient List<BasketListener> listeners = new ArrayList<BasketListener>();

    /**
     * There is no duplicate check: adding the same listener twice makes it run twice per change.
     */
    public final void addListener(BasketListener listener) {
        listeners.add(listener);
    }

    // Editing Basket

    public final BasketItem addRoom(Room room, int adults, int children) {
        // Items for the same room share one list, so two calls with one room give one key and two
        // items.
        List<BasketItem> roomSet = roomSelections.get(room);
        if (roomSet == null) {
            roomSet = new ArrayList<BasketItem>();
            roomSelections.put(room, roomSet);
        }

        // BasketItem clamps the counts to the room's capacity, e.g. 3 adults for a room sleeping 2
        // becomes 2. The returned item is the stored instance, which setAdults and setChildren
        // need in order to find it again.
        BasketItem basketItem = new BasketItem(room, adults, children);
        roomSet.add(basketItem);

        notifyListeners();
        return basketItem;
    }

    /**
     * Counts items, not distinct rooms: one room added twice counts as 2.
     */
    public final int getItemCount() {
        int itemCount = 0;
        for (List<BasketItem> list : roomSelections.values())
            itemCount += list.size();
        return itemCount;
    }

    public final int getItemCountForRoom(Room room) {
        List<BasketItem> items = roomSelections.get(room);
        return items != null ? items.size() : 0;
    }

    public final List<BasketItem> getItems() {
        // Builds a new flat list on each call, with room groups in insertion order and then items
        // in add order; changing it does not change the basket.
        List<BasketItem> basketItems = new ArrayList<BasketItem>(9);
        for (List<BasketItem> roomSelection : roomSelections.values())
            basketItems.addAll(roomSelection);
        return basketItems;
    }

    public final int getTotalAdults() {
        int totalAdults = 0;

        for (List<BasketItem> items : roomSelections.values()) {
            for (BasketItem item : items) {
                totalAdults += item.adults;
            }
        }

        return totalAdults;
    }

    public final int getTotalChildren() {
        int totalChildren = 0;

        for (List<BasketItem> items : roomSelections.values()) {
            for (BasketItem item : items) {
                totalChildren += item.children;
            }
        }

        return totalChildren;
    }

    // Getting summary values

    public final PriceBreakdown getPriceBreakdown() {
        // Returns a new breakdown on each call with priceInUserCurrency always set; only that
        // currency block is filled, summed over every item.
        PriceBreakdown breakdown = new PriceBreakdown();
        PriceBreakdown.Price price = new PriceBreakdown.Price();
        breakdown.priceInUserCurrency = price;

        if (!roomSelections.isEmpty()) {
            List<BasketItem> items = getItems();

            // tax percentages and currency are taken from the first item
            PriceBreakdown itemPriceBreakdown = items.get(0).room.priceBreakdown;
            breakdown.taxPercentage = itemPriceBreakdown.taxPercentage;
            breakdown.serviceChargePercentage = itemPriceBreakdown.serviceChargePercentage;

            // Sums start from scale-2 zeros and BigDecimal.add keeps the larger scale, so totals
            // of 100.00 and 50.50 give 150.50, while prices with more decimals keep them.
            price.tax = new BigDecimal("0.00");
            price.serviceCharge = new BigDecimal("0.00");
            price.basePrice = new BigDecimal("0.00");
            price.total = new BigDecimal("0.00");

            // Each item counts once even when several share a room, so two items of a 100.00 room
            // add 200.00 to the total.
            for (BasketItem item : items) {
                price.tax = price.tax.add(item.room.priceBreakdown.priceInUserCurrency.tax);
                price.serviceCharge = price.serviceCharge.add(item.room.priceBreakdown.priceInUserCurrency.serviceCharge);
                price.basePrice = price.basePrice.add(item.room.priceBreakdown.priceInUserCurrency.basePrice);
                price.total = price.total.add(item.room.priceBreakdown.priceInUserCurrency.total);
            }

            price.currency = itemPriceBreakdown.priceInUserCurrency.currency;
        } else {
            // An empty basket reports zero prices and percentages; price.currency is not assigned
            // on this path.
            breakdown.taxPercentage = new BigDecimal(0);
            breakdown.serviceChargePercentage = new BigDecimal(0);

            price.tax = new BigDecimal("0.00");
            price.serviceCharge = new BigDecimal("0.00");
            price.basePrice = new BigDecimal("0.00");
            price.total = new BigDecimal("0.00");
        }

        return breakdown;
    }

    /**
     * Notify registered listeners that this basket has changed.
     */
    public final void notifyListeners() {
        // Listeners run synchronously in registration order, each receiving this same basket.
        if (listeners != null)
            for (BasketListener listener : listeners)
                listener.onBasketChanged(this);
    }

    // Updating item internals

    public final boolean setAdults(BasketItem item, int adults) {
        // The item must be the same instance held in this basket; otherwise nothing changes, no
        // listener fires and false is returned.
        boolean isSet = containsItem(item);
        if (isSet) {
            item.setAdults(adults);
            notifyListeners();
        }

        new StringBuilder("Contains: ").append(containsItem(item));
        DebugLog.logIfDebuggable();

        return isSet;
    }

    public final boolean setChildren(BasketItem item, int children) {
        boolean isSet = containsItem(item);
        if (isSet) {
            item.setChildren(children);
            notifyListeners();
        }
        return isSet;
    }

    /**
     * Finds the list by the item's Room key, then searches it with contains; BasketItem does not
     * override equals, so only the identical instance matches.
     */
    private boolean containsItem(BasketItem item) {
        List<BasketItem> list = roomSelections.get(item.room);
        return (list != null) && list.contains(item);
    }

    // True if any item in the basket is an advanced purchase
    public final boolean hasAdvancedPurchase() {
        // Stops at the first item whose room is an advanced purchase; an empty basket gives false.
        boolean containsAdvancedPurchaseItem = false;
        for (Entry<Room, List<BasketItem>> e : roomSelections.entrySet()) {
            for (BasketItem b : e.getValue()) {
                if (b.room.advancedPurchase) {
                    containsAdvancedPurchaseItem = true;
                    break;
                }
            }
            if (containsAdvancedPurchaseItem) {
                break;
            }
        }
        return containsAdvancedPurchaseItem;
    }

    /**
     * The booking contact, or a room's guest (email and telephone null).
     */
    public static final class ContactDetails implements Serializable {
        public String title;
        public String firstName;
        public String surname;
        public String email;
        public String telephone;

        public ContactDetails(String title, String firstName, String surname, String email,
                              String telephone) {
            this.title = title;
            this.firstName = firstName;
            this.surname = surname;
            this.email = email;
            this.telephone = telephone;
        }
    }

    public static final class ContactDetails2 implements Serializable {
        public String firstName;
        public String lastName;
        public String email;
        public String phone;
        public String countryCode;

        public ContactDetails2(String firstName, String lastName, String email, String phone,
                               String countryCode) {
            super();
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.phone = phone;
            this.countryCode = countryCode;
        }
    }

}
