/*
 * Opens the search criteria pane and records bottom as the opening button, which onSearchConfirmed
 * adds to its analytics event.
 */
package com.bridetia.core.hotel;

import android.view.View;

final class ShowBottomClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;

  ShowBottomClickListener(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    activity.setSearchCriteriaVisible(true);
    activity.updateButton = "bottom";
  }
}
