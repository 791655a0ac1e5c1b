package com.bridetia.core.hotel;

final class MapOptionsListener implements HotelDetailsMapOptionsView.OptionListener {
  final HotelDetailsMapActivity activity;

  MapOptionsListener(final HotelDetailsMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onOptionSelected(int optionId) {
    // IDs 1 and 2 must match the tags on the option views; any other ID is ignored.
    switch (optionId) {
      // Zoom to the hotel.
      case 1:
        HotelDetailsMapActivity.access$7300(activity);
        break;

      // Toggle the user's location.
      case 2:
        // Passes the inverse of myLocationEnabled, so each click flips it.
        HotelDetailsMapActivity.access$5600(activity, !activity.myLocationEnabled);
        break;

      default:
        break;
    }
  }
}
