/*
 * On click, calls the activity's toggleFavourite with true, the counterpart of
 * HideFooterClickListener's false.
 */
package com.bridetia.core.hotel;

import android.view.View;

final class ShowFooterClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;

  ShowFooterClickListener(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    activity.toggleFavourite(true);
  }
}
