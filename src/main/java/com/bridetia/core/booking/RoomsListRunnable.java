/*
 * Action that finishes the booking flow activity back to RoomsListActivity.
 */
package com.bridetia.core.booking;

import com.bridetia.core.hotel.room.RoomsListActivity;

final class RoomsListRunnable implements Runnable {

	final BookingFlowActivity activity;

	RoomsListRunnable(BookingFlowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finishWithResult(RoomsListActivity.class);
	}

}
