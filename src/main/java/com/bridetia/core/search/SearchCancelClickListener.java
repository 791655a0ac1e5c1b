package com.bridetia.core.search;

import android.view.View;

final class SearchCancelClickListener implements View.OnClickListener {
	final HomeActivity activity;

	SearchCancelClickListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing until results exist.
		if (activity.searchResultsView != null) {
			// Child 0 restores the saved search text; child 1 logs the cancelled criteria update.
			if (activity.searchViewFlipper.getDisplayedChild() == 0) {
				// Restore the current search query (if necessary).
				activity.actionBarSearchView.restoreSavedSearch();
			} else if (activity.searchViewFlipper.getDisplayedChild() == 1){
				SearchAnalytics.logCriteriaUpdate(activity.context, "cancelled");
			}

			// Revert to the search criteria as they were before.
			activity.searchCriteriaView.setSearchCriteria(activity.searchState.criteria);

			// Simply hide the Search Editor.
			activity.hideSearchEditor();
		}
	}
}
