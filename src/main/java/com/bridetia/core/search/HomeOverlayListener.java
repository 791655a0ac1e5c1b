package com.bridetia.core.search;

final class HomeOverlayListener implements HomeOverlayView.OverlayListener {
	final HomeActivity activity;

	HomeOverlayListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onShowMap() {
		// Switching to the map also closes the search viewer.
		activity.toggleMapList(false);
		activity.closeSearchViewer();
	}

	@Override
	public final void onShowList() {
		activity.toggleMapList(true);
		// Only the list switch records a page view.
		activity.trackListPageView();
	}
}
