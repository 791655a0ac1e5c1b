package com.bridetia.core.search;

final class ActionBarSearchListener implements ActionBarSearchView.SearchActionListener {
	final HomeActivity activity;

	ActionBarSearchListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onSearchSubmitted(String searchText) {
		// Blank or whitespace-only text is ignored; non-blank text is passed on untrimmed.
		if (!searchText.trim().equals("")) {
			activity.commitFreeformSearch(searchText);
		}
	}

	@Override
	public final void onSearchTouched() {
		// With the overlay showing, a touch switches to the list instead of opening the search
		// viewer.
		if (activity.isOverlayVisible()) {
			activity.toggleMapList(true);
			activity.trackListPageView();
		} else {
			activity.setSearchViewerVisibility(0);
			// "cancelled" is logged only when results already exist.
			if (activity.searchResultsView != null) {
				SearchAnalytics.logCriteriaUpdate(activity.context, "cancelled");
			}
		}
	}
}
