/*
 * Opens hotel details for a tapped booking and records which booking was chosen.
 */
package com.bridetia.core.booking;

import android.content.Intent;

import com.bridetia.core.booking.BookingListResponse.Booking;
import com.bridetia.core.hotel.HotelDetailsActivity;

final class BookingSelectionListener implements BookingListAdapter.BookingSelectedListener {

	final BookingListActivity activity;

	BookingSelectionListener(BookingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBookingSelected(Booking booking) {
		// create intent and go to hotel details
		Intent intent = HotelDetailsActivity.createIntentWithName(activity.context, booking.hotelId, booking.hotelName);
		activity.startActivityForResult(intent, 0);
		// track event
		int position = activity.adapter.getPosition(booking);
		int futureCount = activity.adapter.futureCount;
		BookingListActivity.trackHotelDetailsShown(activity, position, futureCount);
	}

}
