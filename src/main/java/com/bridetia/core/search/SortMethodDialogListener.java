/*
 * Applies the sort method picked in the dialog, where the clicked position indexes the list given
 * at construction.
 */
package com.bridetia.core.search;

import android.content.DialogInterface;

import java.util.List;

final class SortMethodDialogListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	final List methods;

	SortMethodDialogListener(HomeActivity mActivity, List mList) {
		activity = mActivity;
		methods = mList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SortMethod newSortMethod = (SortMethod)methods.get(which);
		SortMethod sortMethod = activity.searchState.sortMethod;
		// The sort counts as changed unless both key and direction match. For example, price
		// ascending to price descending is a change.
		boolean sortMethodChanged = !(
			sortMethod.key.equals(newSortMethod.key) &&
			sortMethod.descending == newSortMethod.descending
		);

		HomeActivity.selectSortMethod(activity, newSortMethod);

		// Refresh the results if the sort method changed or there are no results yet.
		if (sortMethodChanged || activity.searchResultsListView.getNumResults() == 0) {
			HomeActivity.startSearch(activity, activity.searchState, 1);
		}

		// Closing after a choice goes through the same handler as a dialog cancel.
		HomeActivity.onSortDialogCancelled(activity);
	}
}
