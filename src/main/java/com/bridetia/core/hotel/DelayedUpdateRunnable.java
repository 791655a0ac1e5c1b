/*
 * Carries a favourite state fixed at construction and applies it to the activity through
 * setFavouriteState whenever the runnable is run.
 */
package com.bridetia.core.hotel;

final class DelayedUpdateRunnable implements Runnable {
  final HotelDetailsActivity activity;
  final boolean enabled;

  DelayedUpdateRunnable(final HotelDetailsActivity activity, final boolean enabled) {
    this.activity = activity;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    activity.setFavouriteState(enabled);
  }
}
