/*
 * Accept path for a push notification payload: it tracks the confirmation response as true, then
 * lets the payload perform its action with the application context.
 */
package com.bridetia.core.booking;

import com.bridetia.core.intilery.push.PushNotificationPayload;

final class PushActionRunnable implements Runnable {

	final BookingFlowActivity activity;
	final PushNotificationPayload payload;

	PushActionRunnable(BookingFlowActivity activity, PushNotificationPayload payload) {
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void run() {
		BookingFlowActivity.trackConfirmationResponse(activity, payload, true);
		payload.performAction(activity.getApplicationContext());
	}

}
