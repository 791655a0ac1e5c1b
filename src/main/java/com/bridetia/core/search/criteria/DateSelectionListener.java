package com.bridetia.core.search.criteria;

import com.asiarooms.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Shows a message on the StayDatesView when the tapped date is the arrival date, before it, or
 * beyond the maximum stay; any other date shows nothing.
 */
final class DateSelectionListener implements CalendarPickerView.h {

	private final StayDatesView stayDatesView;

	DateSelectionListener(final StayDatesView descriptionView) {
		this.stayDatesView = descriptionView;
	}

	@Override
	public void a(final Date date) {
		final LocalDate selectedDate = new LocalDate(date);
		if (selectedDate.equals(stayDatesView.arrivalDate)) {
			stayDatesView.showToast(stayDatesView.getContext().getString(R.string.dates_selector_message_same_day));
		} else if (selectedDate.isBefore(stayDatesView.arrivalDate)
		// only bother to give this message if they tried to select a date after the boundary
		&& !selectedDate.isBefore(stayDatesView.getFirstSelectableDate())) {
			stayDatesView
			.showToast(stayDatesView.getContext().getString(R.string.dates_selector_message_departure_before_arrival));
		} else if (selectedDate.isAfter(stayDatesView.arrivalDate.plusDays(stayDatesView
				.getMaxNights()))) {
			stayDatesView.showToast(stayDatesView.getContext().getString(
					R.string.dates_selector_message_too_long, stayDatesView.getMaxNights()));
		}
	}

}
