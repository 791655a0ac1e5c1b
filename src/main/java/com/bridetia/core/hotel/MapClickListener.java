/*
 * Opens the hotel map screen for the name and location captured at construction, building the
 * intent with HotelDetailsMapActivity.newIntent and the activity's context.
 */
package com.bridetia.core.hotel;

import android.view.View;

final class MapClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;
  final String hotelName;
  final HotelResponse.Location location;

  MapClickListener(final HotelDetailsActivity activity, final String hotelName,
      final HotelResponse.Location location) {
    this.activity = activity;
    this.hotelName = hotelName;
    this.location = location;
  }

  @Override
  public final void onClick(final View view) {
    activity.startActivity(HotelDetailsMapActivity.newIntent(activity.context, hotelName, location));
  }
}
