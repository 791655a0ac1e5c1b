/*
 * Loads another page of results when the list asks, by rerunning the activity's current search
 * state with that page number.
 */
package com.bridetia.core.search;

final class SearchResultsListViewListener implements SearchResultsListView.PageLoadListener {
	final HomeActivity activity;

	SearchResultsListViewListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void loadPage(int page) {
		HomeActivity.startSearch(activity, activity.searchState, page);
	}
}
