/*
 * On click, switches the stay dates view back to UPDATE_ARRIVAL, so the next picked date sets the
 * arrival.
 */
package com.bridetia.core.search.criteria;

import android.view.View;

final class CheckInClickListener implements View.OnClickListener {
	final StayDatesView view;
	CheckInClickListener(StayDatesView stayDatesView) {
		view = stayDatesView;
	}

	@Override
	public final void onClick(View v) {
		view.setState(StayDatesView.StayDatesState.UPDATE_ARRIVAL);
	}
}
