/*
 * Reacts to the search criteria editor. Tapping stay dates opens a date picker. Confirming logs
 * analytics, then either starts a fresh first-page search or just hides the editor.
 */
package com.bridetia.core.search;

import android.content.Intent;

import com.bridetia.core.search.criteria.SearchCriteriaView;
import com.bridetia.core.search.criteria.StayDatesActivity;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;

final class SearchCriteriaListener implements SearchCriteriaView.SearchCriteriaListener {
	final HomeActivity activity;

	SearchCriteriaListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onStayDatesClicked(SearchCriteria sc) {
		// The arrival date is passed together with the night count.
		Intent intent = StayDatesActivity.createIntent(activity.context, DateFormatter.parseDate(sc.utcDate), sc.nights);
		// Request code 6 marks the stay dates result.
		activity.startActivityForResult(intent, 6);
	}

	@Override
	public final void onCriteriaUpdated(SearchCriteria sc) {
		// Do nothing.
	}

	@Override
	public final void onSearchConfirmed(SearchCriteria criteria) {
		// A non-null results view means results are already on screen, so this counts as a
		// criteria update. Otherwise the repeated-search log gets the current state and recent
		// history.
		if (activity.searchResultsView != null) {
			SearchAnalytics.logCriteriaUpdate(activity.context, "success");
		} else {
			SearchAnalytics.logRepeatedSearch(activity.context, activity.searchState, activity.recentSearches);
		}

		// A new search runs when no results view exists yet, when the criteria differ, or when the
		// last search gave no results. Only for the same criteria with results shown does it just
		// close the editor.
		if (activity.searchResultsView == null || !activity.searchState.criteria.isSameAs(criteria) ||
			activity.searchResultsListView.getNumResults() == 0) {
			// Search for the results (creating a new SearchCriteria object).
			activity.searchState.setCriteria(new SearchCriteria(criteria));

			if (activity.searchResultsView == null) {
				activity.showListResults();
			}

			// Page 1 restarts paging from the start.
			HomeActivity.startSearch(activity, activity.searchState, 1);
		} else {
			// Simply hide the Search Editor.
			activity.hideSearchEditor();
		}
	}
}
