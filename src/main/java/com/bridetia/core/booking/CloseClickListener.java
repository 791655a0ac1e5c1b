/*
 * Finishes the BookingExplanationActivity it was built with when clicked.
 */
package com.bridetia.core.booking;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final BookingExplanationActivity activity;

	CloseClickListener(BookingExplanationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
