/*
 * Handles a tap on a room card's add area by calling RoomsAdapter.addSelection with the room and
 * card holder captured when getView bound that card, so each rebind installs a fresh listener.
 */
package com.bridetia.core.hotel.room;

import android.view.View;

final class RoomAddClickListener implements View.OnClickListener {
    RoomAddClickListener(RoomsAdapter roomsAdapter, RoomsResponse.Room room1, RoomsAdapter.RoomItemHolder roomItemHolder) {
        adapter = roomsAdapter;
        room = room1;
        holder = roomItemHolder;
    }
    @Override
    public final void onClick(View v) {
        adapter.addSelection(room, holder);
    }
    final RoomsAdapter adapter;
    final RoomsAdapter.RoomItemHolder holder;
    final RoomsResponse.Room room;
}
