package com.bridetia.core.hotel.room;

import android.view.View;

/**
 * On click, calls access$5100 and then access$5400 on the owning activity, in that order.
 */
final class RoomDetailsClickListener implements View.OnClickListener {
    RoomDetailsClickListener(RoomDetailsActivity roomDetailsActivity) {
        this.activity = roomDetailsActivity;
    }
    @Override
    public final void onClick(View view) {
        RoomDetailsActivity.access$5100(activity);
        RoomDetailsActivity.access$5400(activity);
    }
    final RoomDetailsActivity activity;
}
