/*
 * Maps option IDs to map actions: 1 opens directions to the hotel, 2 flips the user's location
 * using the activity's current myLocationEnabled, and any other ID is ignored.
 */
package com.bridetia.core.hotel;

final class MapOptionsListener implements HotelDetailsMapOptionsView.OptionListener {
  final HotelDetailsMapActivity activity;

  MapOptionsListener(final HotelDetailsMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onOptionSelected(int optionId) {
    switch (optionId) {
      // Directions to the hotel.
      case 1:
        HotelDetailsMapActivity.openDirections(activity);
        break;

      // Toggle the user's location.
      case 2:
        HotelDetailsMapActivity.setMyLocationEnabled(activity, !activity.myLocationEnabled);
        break;

      default:
        break;
    }
  }
}
