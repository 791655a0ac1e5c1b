/*
 * Decline path paired with PushActionRunnable: it only tracks the confirmation response as false
 * and never performs the payload's action.
 */
package com.bridetia.core.booking;

import com.bridetia.core.intilery.push.PushNotificationPayload;

final class PushDismissRunnable implements Runnable {

	final BookingFlowActivity activity;
	final PushNotificationPayload payload;

	PushDismissRunnable(BookingFlowActivity activity, PushNotificationPayload payload) {
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void run() {
		BookingFlowActivity.trackConfirmationResponse(activity, payload, false);
	}

}
