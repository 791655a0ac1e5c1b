/*
 * Keeps the month heading in step with the calendar as it scrolls, writing the d value of the
 * first visible month into the view's month label.
 */
package com.bridetia.core.search.criteria;

import android.widget.AbsListView;

import com.squareup.timessquare.CalendarPickerView;

final class MonthScrollListener implements AbsListView.OnScrollListener {
	final StayDatesView view;
	MonthScrollListener(StayDatesView stayDatesView) {
		view = stayDatesView;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Assumes the scrolled list is the CalendarPickerView this listener was registered on;
		// when no month is visible, the label is cleared to an empty string.
		CalendarPickerView calendarPickerView = (CalendarPickerView) absListView;
		com.squareup.timessquare.c firstVisibleMonth = calendarPickerView.getFirstVisibleMonth();
		String monthName = firstVisibleMonth != null ? firstVisibleMonth.d : "";
		view.monthTextView.setText(monthName);
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}
}
