/*
 * Starts the rooms list with the activity's current hotel response in the extra_hotel extra.
 * Request code 0 sets its result apart from the stay dates screen, which is started with 1.
 */
package com.bridetia.core.hotel;

import android.content.Intent;
import android.view.View;

import com.bridetia.core.hotel.room.RoomsListActivity;

/**
 * Shows the room list when clicked.
 */
final class RoomsListClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;

  RoomsListClickListener(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    final Intent intent = new Intent(activity.context, RoomsListActivity.class);
    intent.putExtra("extra_hotel", activity.hotelResponse);
    activity.startActivityForResult(intent, 0);
  }
}
