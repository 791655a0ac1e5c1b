/*
 * Forwards a click to the overlay's listener as onCancel, and does nothing when no listener has
 * been set on the overlay.
 */
package com.bridetia.core.search;

import android.view.View;

final class HomeOverlayCancelListener implements View.OnClickListener {
	final HomeOverlayView overlay;
	HomeOverlayCancelListener(HomeOverlayView homeOverlayView) {
		overlay = homeOverlayView;
	}

	@Override
	public final void onClick(View v) {
		if (overlay.homeOverlayListener != null) {
			overlay.homeOverlayListener.onCancel();
		}
	}
}
