/*
 * Opens the review details screen with the activity's hotelId and the name from the HotelResponse
 * captured at construction, not from the activity's current response.
 */
package com.bridetia.core.hotel;

import android.view.View;

import com.bridetia.core.hotel.review.ReviewDetailsActivity;

final class ReviewClickListener implements View.OnClickListener {
  final HotelDetailsActivity activity;
  final HotelResponse hotel;

  ReviewClickListener(final HotelDetailsActivity activity, final HotelResponse hotel) {
    this.activity = activity;
    this.hotel = hotel;
  }

  @Override
  public final void onClick(final View view) {
    activity
        .startActivity(ReviewDetailsActivity.createIntent(activity.context, activity.hotelId,
            hotel.name));
  }
}
