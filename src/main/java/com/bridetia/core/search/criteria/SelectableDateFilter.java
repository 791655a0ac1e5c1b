/*
 * Decides which calendar dates are enabled: a date qualifies when it is on or after the view's
 * first selectable date and strictly before the same day one year later, so the one-year window is
 * half-open.
 */
package com.bridetia.core.search.criteria;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import org.joda.time.LocalDate;

final class SelectableDateFilter implements CalendarPickerView.b {

	private final StayDatesView stayDatesView;

	SelectableDateFilter(final StayDatesView stayDatesView) {
		this.stayDatesView = stayDatesView;
	}

	@Override
	public final boolean a(final Date date) {
		final LocalDate selectableDate = new LocalDate(date);

		// Only selectable if it's within one year of the first selectable date
		return !selectableDate.isBefore(stayDatesView.getFirstSelectableDate())
		&& selectableDate
		.isBefore(stayDatesView.getFirstSelectableDate().plusYears(1));
	}

}
