/*
 * On click, opens the device location settings through LocationUtils using the overlay's context,
 * without consulting the overlay listener.
 */
package com.bridetia.core.search;

import android.view.View;

import com.bridetia.core.util.location.LocationUtils;

final class HomeOverlayHelpListener implements View.OnClickListener {
	final HomeOverlayView overlay;
	HomeOverlayHelpListener(HomeOverlayView homeOverlayView) {
		overlay = homeOverlayView;
	}

	@Override
	public final void onClick(View v) {
		LocationUtils.openLocationSettings(overlay.getContext());
	}
}
