package com.bridetia.core.basket;

import com.bridetia.core.hotel.room.RoomsResponse.Room;

import java.io.Serializable;

/**
 * A single item in the basket, which represents an intention to book a specific room.
 */
public final class BasketItem implements Serializable {
    public final Room room;
    public int adults; // NB setters are use internally, to ensure sanitation
    public int children;
    public String note;
    public Basket.ContactDetails guest;
    public boolean selected;

    public BasketItem(Room room, int adults, int children) {
        this.room = room;
        setAdults(adults);
        setChildren(children);
    }

    /**
     * Caps the value at the room's adult capacity, so 4 requested for a room sleeping 2 stores 2.
     * Negative values are not raised to zero.
     */
    protected final void setAdults(int adults) {
        this.adults = Math.min(room.sleeps.adults, adults);
    }

    /**
     * Same cap, applied against the room's child capacity.
     */
    protected final void setChildren(int children) {
        this.children = Math.min(room.sleeps.children, children);
    }

}
