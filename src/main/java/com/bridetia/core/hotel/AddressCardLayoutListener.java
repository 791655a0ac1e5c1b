package com.bridetia.core.hotel;

import android.view.ViewTreeObserver;

/**
 * Fits the map above the address card once the card has been laid out.
 */
final class AddressCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final HotelDetailsMapActivity activity;

  AddressCardLayoutListener(final HotelDetailsMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onGlobalLayout() {
    activity.addressCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    HotelDetailsMapActivity.fitMapAboveAddressCard(activity);
  }
}
