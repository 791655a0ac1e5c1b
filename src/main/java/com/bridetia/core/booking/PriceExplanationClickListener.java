/*
 * Opens BookingExplanationActivity for the price breakdown of the booking captured when the row
 * was bound, using the adapter's activity as context and starter.
 */
package com.bridetia.core.booking;

import android.view.View;

import com.bridetia.core.booking.BookingListResponse.Booking;

final class PriceExplanationClickListener implements View.OnClickListener {

	final BookingListAdapter adapter;
	final Booking booking;

	PriceExplanationClickListener(BookingListAdapter adapter, Booking booking) {
		this.adapter = adapter;
		this.booking = booking;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.startActivity(BookingExplanationActivity.createIntent(adapter.activity, booking.priceBreakdown));
	}

}
