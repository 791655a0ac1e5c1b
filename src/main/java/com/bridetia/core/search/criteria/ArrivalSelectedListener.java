/*
 * Handles a date picked while arrival is being chosen. The date becomes the arrival, departure is
 * proposed at the minimum stay after it, the view moves to CHOOSE_DEPARTURE, and a toast asks for
 * the departure.
 */
package com.bridetia.core.search.criteria;

import com.asiarooms.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import org.joda.time.LocalDate;

final class ArrivalSelectedListener implements CalendarPickerView.g {
	final StayDatesView view;
	ArrivalSelectedListener(StayDatesView stayDatesView) {
		view = stayDatesView;
	}

	@Override
	public final void a(Date date) {
		LocalDate localDate = new LocalDate(date);
		view.updateDates(localDate, localDate.plusDays(view.getMinNights()), StayDatesView.StayDatesState.CHOOSE_DEPARTURE);
		view.showToast(view.getContext().getString(R.string.dates_selector_message_select_departure));
	}
}
