/*
 * Link handler that opens the terms and conditions screen with navigation not shown; the clicked
 * uri is ignored, so any link opens the same screen.
 */
package com.bridetia.core.booking;

import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.bridetia.core.widget.LinkTouchMovementMethod;

final class TermsLinkListener implements LinkTouchMovementMethod.LinkClickListener {

	final BookingConfirmationActivity activity;

	TermsLinkListener(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLinkClick(String uri) {
		activity.startActivity(TermsAndConditionsActivity.createIntent(activity.context, TermsAndConditionsActivity.NavigationVisibility.NOT_SHOWN));
	}

}
