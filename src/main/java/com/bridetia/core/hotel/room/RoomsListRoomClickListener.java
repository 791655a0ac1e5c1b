/*
 * Opens RoomDetailsActivity for a tapped room, passing the hotel, the room and, as extra_can_book,
 * whether the room fulfils the search criteria. The activity is started for a result under request
 * code 1.
 */
package com.bridetia.core.hotel.room;

import android.content.Intent;

final class RoomsListRoomClickListener implements RoomsAdapter.RoomClickListener {
    RoomsListRoomClickListener(RoomsListActivity roomsListActivity) {
        this.activity = roomsListActivity;
    }
    @Override
    public final void onRoomClicked(RoomsResponse.Room room) {
        Intent intent = new Intent(activity.context, RoomDetailsActivity.class);
        intent.putExtra("extra_hotel", activity.hotel);
        intent.putExtra("extra_room", room);
        intent.putExtra("extra_can_book", room.fulfillsCriteria(activity.criteria));
        activity.startActivityForResult(intent, 1);
    }
    final RoomsListActivity activity;
}
