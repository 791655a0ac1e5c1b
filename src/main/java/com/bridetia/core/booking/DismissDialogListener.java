/*
 * Dialog button handler that runs an optional action, dismisses the dialog, then calls
 * BookingFlowActivity.clearDialog.
 */
package com.bridetia.core.booking;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final BookingFlowActivity activity;
	final Runnable action;

	DismissDialogListener(BookingFlowActivity activity, Runnable action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null action only dismisses the dialog.
		if (action != null) {
			action.run();
		}
		dialog.dismiss();
		BookingFlowActivity.clearDialog(activity);
	}

}
