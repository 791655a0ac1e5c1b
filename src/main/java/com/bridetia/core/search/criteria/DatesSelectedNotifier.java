/*
 * Posted by StayDatesView once the dates are chosen; when run, it reports the arrival and the
 * night count to its listener, if there is one.
 */
package com.bridetia.core.search.criteria;

final class DatesSelectedNotifier implements Runnable {
	final StayDatesView view;
	DatesSelectedNotifier(StayDatesView stayDatesView) {
		view = stayDatesView;
	}

	@Override
	public final void run() {
		if (view.listener != null) {
			view.listener.onStayDatesSelected(view.arrivalDate, view.getNights());
		}
	}
}
