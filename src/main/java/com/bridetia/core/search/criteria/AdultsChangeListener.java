/*
 * Reacts to a change in the adults editor by storing the new count in the criteria view, which
 * also refreshes its icon, and then reports the updated criteria to the view's listener if one is
 * set.
 */
package com.bridetia.core.search.criteria;

import com.bridetia.core.widget.OccupancyEditor;

final class AdultsChangeListener implements OccupancyEditor.OnQuantityChangeListener {
	final SearchCriteriaView view;
	AdultsChangeListener(SearchCriteriaView searchCriteriaView) {
		view = searchCriteriaView;
	}

	@Override
	public final void onQuantityChanged(int newAdultQuantity) {
		view.setAdults(newAdultQuantity);
		if (view.listener != null) {
			view.listener.onCriteriaUpdated(view.criteria);
		}
	}
}
