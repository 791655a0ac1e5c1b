/*
 * Forwards a tap on a booking row's hotel area to the adapter's selection listener, along with the
 * booking captured at bind time.
 */
package com.bridetia.core.booking;

import android.view.View;

import com.bridetia.core.booking.BookingListResponse.Booking;

final class HotelClickListener implements View.OnClickListener {

	final BookingListAdapter adapter;
	final Booking booking;

	HotelClickListener(BookingListAdapter adapter, Booking booking) {
		this.adapter = adapter;
		this.booking = booking;
	}

	@Override
	public void onClick(View view) {
		// With no listener set, the tap does nothing.
		if (adapter.listener != null) {
			adapter.listener.onBookingSelected(booking);
		}
	}

}
