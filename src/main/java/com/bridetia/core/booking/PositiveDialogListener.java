/*
 * Positive-button handler that runs its action and then calls BookingFlowActivity.clearDialog. The
 * action must not be null, and unlike DismissDialogListener it does not dismiss the dialog itself.
 */
package com.bridetia.core.booking;

import android.content.DialogInterface;

final class PositiveDialogListener implements DialogInterface.OnClickListener {

	final BookingFlowActivity activity;
	final Runnable action;

	PositiveDialogListener(BookingFlowActivity activity, Runnable action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		action.run();
		BookingFlowActivity.clearDialog(activity);
	}

}
