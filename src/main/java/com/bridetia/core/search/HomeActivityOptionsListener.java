/*
 * Routes a search option code from SearchOptionsView to HomeActivity: 0 opens filters, 1 shows the
 * sort dialog, 2 switches to map results and 3 to list results, while any other code is ignored.
 */
package com.bridetia.core.search;

final class HomeActivityOptionsListener implements SearchOptionsView.SearchOptionsListener {
	final HomeActivity activity;
	HomeActivityOptionsListener(HomeActivity homeActivity) {
		activity = homeActivity;
	}

	@Override
	public final void onSearchOptionSelected(int option) {
		switch (option) {
			case 0:
				HomeActivity.openSearchFilters(activity);
				break;
			case 1:
				HomeActivity.showSortDialog(activity);
				break;
			case 2:
				activity.showMapResults();
				break;
			case 3:
				activity.showListResults();
		}
	}
}
