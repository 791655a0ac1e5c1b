/*
 * On a click of the stay dates row, passes the current criteria to the listener's
 * onStayDatesClicked; nothing happens when no listener is set.
 */
package com.bridetia.core.search.criteria;

import android.view.View;

final class CriteriaStayDatesClickListener implements View.OnClickListener {
	final SearchCriteriaView view;
	CriteriaStayDatesClickListener(SearchCriteriaView searchCriteriaView) {
		view = searchCriteriaView;
	}

	@Override
	public final void onClick(View v) {
		if (view.listener != null) {
			view.listener.onStayDatesClicked(view.criteria);
		}
	}
}
