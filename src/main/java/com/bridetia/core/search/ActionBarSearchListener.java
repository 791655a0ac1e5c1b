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
			HomeActivity.searchText(activity, searchText);
		}
	}

	@Override
	public final void onSearchTouched() {
		// With the overlay showing, a touch restores the saved criteria and opens the search
		// editor from the home screen.
		if (activity.isOverlayVisible()) {
			HomeActivity.restoreSearchCriteria(activity, true);
			HomeActivity.openSearchEditor(activity);
		} else {
			HomeActivity.openEditorPage(activity, 0);
			// "cancelled" is logged only when results already exist.
			if (activity.searchResultsView != null) {
				SearchAnalytics.logCriteriaUpdate(activity.context, "cancelled");
			}
		}
	}
}
