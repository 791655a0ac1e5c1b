/*
 * On click, moves from UPDATE_ARRIVAL to UPDATE_DEPARTURE; in any other state setState is still
 * called with the current state, which reapplies that state's picker setup.
 */
package com.bridetia.core.search.criteria;

import android.view.View;

final class CheckOutClickListener implements View.OnClickListener {
	final StayDatesView view;
	CheckOutClickListener(StayDatesView stayDatesView) {
		view = stayDatesView;
	}

	@Override
	public final void onClick(View v) {
		view.setState(view.state == StayDatesView.StayDatesState.UPDATE_ARRIVAL ? StayDatesView.StayDatesState.UPDATE_DEPARTURE : view.state);
	}
}
