package com.bridetia.core.hotel;

import android.view.ViewTreeObserver;

/**
 * Fits the map above the address card on the first layout pass that finds the map set up.
 */
final class AddressCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final HotelDetailsMapActivity activity;

  AddressCardLayoutListener(final HotelDetailsMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onGlobalLayout() {
    // Kept until the map exists, so a later layout still centres the hotel once.
    if (activity.googleMap != null) {
      activity.addressCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    HotelDetailsMapActivity.fitMapAboveAddressCard(activity);
  }
}
