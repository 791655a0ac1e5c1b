/*
 * Builds display strings for room cards: an occupancy label from plural resources, and a
 * cancellation label chosen from the room's flags.
 */
package com.bridetia.core.hotel.room;

import android.content.Context;

import com.asiarooms.R;

public final class RoomLabels {
    public static String sleepsLabel(Context ctx, int adults, int children) {
        String result = ctx.getResources().getQuantityString(R.plurals.room_sleeps_adults,
                adults, adults);
        // The children phrase is appended only when children is above zero. For example, 2 adults
        // and 0 children yields only the adults phrase, while 2 and 1 appends the children phrase
        // straight after it.
        if (children > 0) {
            result += ctx.getResources().getQuantityString(R.plurals.room_sleeps_children,
                    children, children);
        }
        return result;
    }
    public static String cancellationLabel(Context ctx, RoomsResponse.Room room) {
        String result;
        // advancedPurchase overrides cancellationType and yields the non-refundable label.
        // Otherwise types 2 and 3 share that label, and any value outside 1 to 4 falls back to the
        // generic policy label.
        if (room.advancedPurchase) {
            result = ctx.getString(R.string.room_non_refundable_cancellation);
        } else {
            switch (room.cancellationType) {
                case 1:
                    result = ctx.getString(R.string.room_flexible_cancellation);
                    break;
                case 3:
                case 2:
                    result = ctx.getString(R.string.room_non_refundable_cancellation);
                    break;
                case 4:
                    result = ctx.getString(R.string.room_custom_cancellation);
                    break;
                default:
                    result = ctx.getString(R.string.room_cancellation_policy);
                    break;
            }
        }
        return result;
    }
}
