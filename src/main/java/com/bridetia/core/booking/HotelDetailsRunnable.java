/*
 * Dialog action that RegisterCallback uses when the account already exists; it finishes that
 * callback's activity back to hotel details.
 */
package com.bridetia.core.booking;

import com.bridetia.core.hotel.HotelDetailsActivity;

final class HotelDetailsRunnable implements Runnable {

	final RegisterCallback callback;

	HotelDetailsRunnable(RegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// return to hotel details
		callback.activity.finishWithResult(HotelDetailsActivity.class);
	}

}
