/*
 * Reports a tap on a card's summary or offer area to the adapter's RoomClickListener with the
 * captured room; when that listener field is null, the tap is ignored.
 */
package com.bridetia.core.hotel.room;

import android.view.View;

final class RoomCardClickListener implements View.OnClickListener {
    RoomCardClickListener(RoomsAdapter roomsAdapter, RoomsResponse.Room room1) {
        this.adapter = roomsAdapter;
        this.room = room1;
    }
    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onRoomClicked(room);
        }
    }
    final RoomsAdapter adapter;
    final RoomsResponse.Room room;
}
