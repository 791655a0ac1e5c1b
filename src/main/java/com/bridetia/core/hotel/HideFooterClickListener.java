/*
 * On click, calls the activity's toggleFavourite with false; ShowFooterClickListener makes the
 * same call with true.
 */
package com.bridetia.core.hotel;

import android.view.View;

final class HideFooterClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;

  HideFooterClickListener(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    activity.toggleFavourite(false);
  }
}
