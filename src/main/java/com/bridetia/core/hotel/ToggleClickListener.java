/*
 * The button's selected state picks the action.
 */
package com.bridetia.core.hotel;

import android.view.View;

/**
 * Handles logic when the search criteria toggle button is clicked.
 */
final class ToggleClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;

  ToggleClickListener(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    // Not selected: open the pane and record top for analytics. Selected: close it and track the
    // cancel, as HideClickListener does.
    if (!v.isSelected()) {
      activity.setSearchCriteriaVisible(true);
      activity.updateButton = "top";
    } else {
      activity.setSearchCriteriaVisible(false);
      activity.trackCriteriaCancelled();
    }
  }
}
