/*
 * Link handler that finishes the confirmation activity back to BookingListActivity; the clicked
 * uri is not used.
 */
package com.bridetia.core.booking;

import com.bridetia.core.widget.LinkTouchMovementMethod;

final class ReturnToListListener implements LinkTouchMovementMethod.LinkClickListener {

	final BookingConfirmationActivity activity;

	ReturnToListListener(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLinkClick(String uri) {
		activity.finishWithResult(BookingListActivity.class);
	}

}
