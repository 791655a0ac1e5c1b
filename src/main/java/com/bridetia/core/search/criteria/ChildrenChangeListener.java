/*
 * Reacts to a change in the children editor by storing the new count in the criteria view, which
 * also refreshes its icon, and then reports the updated criteria to the view's listener if one is
 * set.
 */
package com.bridetia.core.search.criteria;

import com.bridetia.core.widget.OccupancyEditor;

final class ChildrenChangeListener implements OccupancyEditor.OnQuantityChangeListener {
	final SearchCriteriaView view;
	ChildrenChangeListener(SearchCriteriaView searchCriteriaView) {
		view = searchCriteriaView;
	}

	@Override
	public final void onQuantityChanged(int newChildrenQuantity) {
		view.setChildren(newChildrenQuantity);
		if (view.listener != null) {
			view.listener.onCriteriaUpdated(view.criteria);
		}
	}
}
