/*
 * Forwards a click to the overlay's listener as onConfirm, and does nothing when no listener has
 * been set on the overlay.
 */
package com.bridetia.core.search;

import android.view.View;

final class HomeOverlayConfirmListener implements View.OnClickListener {
	final HomeOverlayView overlay;
	HomeOverlayConfirmListener(HomeOverlayView homeOverlayView) {
		overlay = homeOverlayView;
	}

	@Override
	public final void onClick(View v) {
		if (overlay.homeOverlayListener != null) {
			overlay.homeOverlayListener.onConfirm();
		}
	}
}
