package com.bridetia.core.search.criteria;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import org.joda.time.LocalDate;

final class DepartureDateFilter implements CalendarPickerView.b {

	private final StayDatesView stayDatesView;

	DepartureDateFilter(final StayDatesView stayDatesView) {
		this.stayDatesView = stayDatesView;
	}

	@Override
	public final boolean a(final Date date) {
		// The arrival date itself is excluded and arrival plus getMaxNights() is included, so with
		// 30 maximum nights only stays of 1 to 30 nights pass.
		final LocalDate selectableDate = new LocalDate(date);

		// A departure date can only be selected if ...

		return
		// ... it is after the arrival date
		selectableDate.isAfter(stayDatesView.arrivalDate) && !selectableDate
				// ... AND it is at most the maximum number of nights after the arrival date
				.isAfter(stayDatesView.arrivalDate.plusDays(stayDatesView.getMaxNights()));
	}

}
