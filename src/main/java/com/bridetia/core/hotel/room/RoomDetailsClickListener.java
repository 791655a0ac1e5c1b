package com.bridetia.core.hotel.room;

import android.view.View;

/**
 * On click, tracks the book-now selection and then starts the booking, in that order.
 */
final class RoomDetailsClickListener implements View.OnClickListener {
    RoomDetailsClickListener(RoomDetailsActivity roomDetailsActivity) {
        this.activity = roomDetailsActivity;
    }
    @Override
    public final void onClick(View view) {
        RoomDetailsActivity.trackBookNowSelected(activity);
        RoomDetailsActivity.startBooking(activity);
    }
    final RoomDetailsActivity activity;
}
