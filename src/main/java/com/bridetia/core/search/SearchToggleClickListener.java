/*
 * Toggles the search editor. An unselected toggle opens editor page 1. A selected toggle, while
 * page 1 shows over existing results, restores the current criteria, hides the editor and logs a
 * cancel.
 */
package com.bridetia.core.search;

import android.view.View;

final class SearchToggleClickListener implements View.OnClickListener {
	final HomeActivity activity;

	SearchToggleClickListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		if (!v.isSelected()) {
			HomeActivity.openEditorPage(activity, 1);
		} else if (activity.searchViewFlipper.getDisplayedChild() == 1 && activity.searchResultsView != null) {
			activity.searchCriteriaView.setSearchCriteria(activity.searchState.criteria);
			activity.hideSearchEditor();
			SearchAnalytics.logCriteriaUpdate(activity.context, "cancelled");
		}
	}
}
