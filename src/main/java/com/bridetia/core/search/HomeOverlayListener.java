package com.bridetia.core.search;

final class HomeOverlayListener implements HomeOverlayView.HomeOverlayListener {
	final HomeActivity activity;

	HomeOverlayListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onConfirm() {
		// The map area searches around the current location, from today's date.
		HomeActivity.restoreSearchCriteria(activity, false);
		HomeActivity.searchCurrentLocation(activity);
	}

	@Override
	public final void onCancel() {
		// The text area opens the search editor, keeping a saved future date.
		HomeActivity.restoreSearchCriteria(activity, true);
		HomeActivity.openSearchEditor(activity);
	}
}
