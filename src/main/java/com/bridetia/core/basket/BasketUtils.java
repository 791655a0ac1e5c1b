/*
 * Builds the occupant text for the sticky bar and decides whether a basket item describes the same
 * booking as a room returned by an enquiry.
 */
package com.bridetia.core.basket;

import android.content.Context;
import android.content.res.Resources;

import com.asiarooms.R;
import com.bridetia.core.booking.contact.EnquiryResponse;
import com.bridetia.core.hotel.room.RoomsResponse.Room;
import com.bridetia.core.util.StringUtils;

/**
 * Helpers for basket-related text and for matching basket items.
 */
public final class BasketUtils {
    public static String formatOccupants(Context context, int adults, int children) {
        Resources resources = context.getResources();

        String occupants = resources.getQuantityString(
                R.plurals.sticky_bar_occupants_adults, adults, adults
        );
        // The children phrase is appended straight after the adults phrase, and only when children
        // > 0, so 2 adults and 0 children yields just the adults text.
        if (children > 0) {
            occupants += resources.getQuantityString(
                    R.plurals.sticky_bar_occupants_children, children, children
            );
        }

        return occupants;
    }

    /**
     * @param item the item is matched against the booking.
     * @param room the room is matched AND NOT MODIFIED.
     */
    public static boolean matchesEnquiryRoom(BasketItem item, EnquiryResponse.Room room) {
        Room rr = item.room;
        // A room without an offer counts as offer id 0, so it matches only an enquiry room whose
        // specialOfferId is 0; adults and children must also match exactly.
        return rr.id == room.id
                && StringUtils.isEqualOrBothBlank(rr.roomCode, room.roomCode)
                && StringUtils.isEqualOrBothBlank(rr.rateCode, room.rateCode)
                && (rr.offer != null ? rr.offer.id : 0) == room.specialOfferId
                && item.adults == room.occupancy.adults
                && item.children == room.occupancy.children;
    }
}
