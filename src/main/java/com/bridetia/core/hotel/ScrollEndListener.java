/*
 * When a scroll ends, has the activity update the gallery's auto paging.
 */
package com.bridetia.core.hotel;

import com.bridetia.core.widget.ObservableScrollView;

/**
 * Listen for end of scroll event.
 */
final class ScrollEndListener implements ObservableScrollView.OnScrollEndListener {
  final HotelDetailsActivity activity;

  ScrollEndListener(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onScrollEnd() {
    activity.updateGalleryAutoPaging();
  }
}
