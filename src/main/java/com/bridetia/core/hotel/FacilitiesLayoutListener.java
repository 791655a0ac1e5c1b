/*
 * Waits for the facilities view's first global layout, when sizes are known, then removes itself
 * so it fires only once and lays out the feature pages.
 */
package com.bridetia.core.hotel;

import android.view.ViewTreeObserver;

final class FacilitiesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final HotelFacilitiesView facilitiesView;

  FacilitiesLayoutListener(HotelFacilitiesView facilitiesView) {
    this.facilitiesView = facilitiesView;
  }

  @Override
  public final void onGlobalLayout() {
    facilitiesView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    HotelFacilitiesView.layoutFeaturePages(facilitiesView);
  }
}
