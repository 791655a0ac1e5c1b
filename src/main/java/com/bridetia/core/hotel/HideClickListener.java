package com.bridetia.core.hotel;

import android.view.View;

/**
 * Handles logic when the hide button is clicked in the expanded pane.
 */
final class HideClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;

  HideClickListener(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    // Same effect as clicking a selected toggle: the pane closes and a cancellation is tracked.
    activity.setSearchCriteriaVisible(false);
    activity.trackCriteriaCancelled();
  }
}
