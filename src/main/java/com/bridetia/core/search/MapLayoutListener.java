package com.bridetia.core.search;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Runs after the overlay is laid out and its height is known, then unregisters itself, so the
 * offset is set once.
 */
final class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HomeActivity activity;

	MapLayoutListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@SuppressLint("NewApi") // Suppress warning relating to getViewTreeObserver().removeOnGlobalLayoutListener()
	@Override
	public final void onGlobalLayout() {
		// Offset the user location by half of the overlay height minus the map mask's y origin.
		activity.searchResultsMapView.setUserLocationYOffset(activity.homeOverlayView.getHeight() / 2 -
			activity.homeOverlayView.getMapMaskYOrigin());

		// Remove the layout listener.
		ViewTreeObserver observer = activity.homeOverlayView.getViewTreeObserver();
		// removeOnGlobalLayoutListener exists from API 16; older versions only have
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= 16) {
			observer.removeOnGlobalLayoutListener(this);
		} else {
			observer.removeGlobalOnLayoutListener(this);
		}
	}
}
