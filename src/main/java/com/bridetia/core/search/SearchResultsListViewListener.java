package com.bridetia.core.search;

final class SearchResultsListViewListener implements SearchResultsListView.PageLoadListener {
	final HomeActivity activity;

	SearchResultsListViewListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onPageRequested(int page) {
		// Loads the requested page of the current search rather than restarting at page 1.
		activity.refreshResults(activity.searchState, page);
	}
}
