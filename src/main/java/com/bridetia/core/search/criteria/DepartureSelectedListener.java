/*
 * Handles a date picked while departure is being chosen. The arrival stays as it is, the date
 * becomes the departure (clamped by updateDates to the allowed stay), the view moves to
 * DEPARTURE_CHOSEN, and a toast confirms the dates.
 */
package com.bridetia.core.search.criteria;

import com.asiarooms.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import org.joda.time.LocalDate;

final class DepartureSelectedListener implements CalendarPickerView.g {
	final StayDatesView view;
	DepartureSelectedListener(StayDatesView stayDatesView) {
		view = stayDatesView;
	}

	@Override
	public final void a(Date date) {
		view.updateDates(view.arrivalDate, new LocalDate(date), StayDatesView.StayDatesState.DEPARTURE_CHOSEN);
		view.showToast(view.getContext().getString(R.string.dates_selector_message_dates_set));
	}
}
