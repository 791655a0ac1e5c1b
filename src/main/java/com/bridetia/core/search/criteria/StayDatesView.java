/*
 * Drives a two-step choice of a date range on a CalendarPickerView. A StayDatesState decides which
 * date listener, selectable filter and invalid-date listener the picker has. Picking in
 * UPDATE_ARRIVAL sets the arrival and moves to CHOOSE_DEPARTURE; picking there or in
 * UPDATE_DEPARTURE sets the departure and moves to DEPARTURE_CHOSEN, which reports the arrival and
 * the nights to the StayDatesListener after a short delay. updateDates stores the dates and then
 * calls setState, so the dates must be set before any state change.
 */
package com.bridetia.core.search.criteria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthView;

import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class StayDatesView extends LinearLayout {
	/**
	 * Package-private so the selection listeners and DatesSelectedNotifier can read it; it is null
	 * until the first updateDates call.
	 */
	LocalDate arrivalDate;
	TextView monthTextView;
	StayDatesListener listener;
	private Toast toast;
	private CalendarPickerView calendarPicker;
	private View checkInView;
	private View checkOutView;
	private LocalDate departureDate;
	/**
	 * Starts at UPDATE_ARRIVAL, and StayDatesActivity passes this value to its first updateDates
	 * call.
	 */
	StayDatesState state = StayDatesState.UPDATE_ARRIVAL;
	/**
	 * Stays false until the first scroll to a month in setState, so that first scroll receives
	 * false as shouldSmoothScroll and later scrolls receive true.
	 */
	private boolean monthScrolled;
	/**
	 * The listener objects are built once and then swapped in and out of the picker by setState.
	 */
	private final AbsListView.OnScrollListener scrollListener = new MonthScrollListener(this);
	private final CalendarPickerView.g dateSelectListener = new ArrivalSelectedListener(this);
	private final CalendarPickerView.g departureSelectListener = new DepartureSelectedListener(this);
	private final CalendarPickerView.b arrivalSelectableFilter = new SelectableDateFilter(this);
	private final CalendarPickerView.b departureSelectableFilter = new DepartureDateFilter(this);
	private final CalendarPickerView.h invalidDateListener = new DateSelectionListener(this);

	public StayDatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		monthTextView = (TextView) findViewById(R.id.stay_dates_textview_month);
		checkInView = findViewById(R.id.stay_dates_textview_check_in);
		checkInView.setOnClickListener(new CheckInClickListener(this));
		checkOutView = findViewById(R.id.stay_dates_textview_check_out);
		checkOutView.setOnClickListener(new CheckOutClickListener(this));
		calendarPicker = (CalendarPickerView) findViewById(R.id.stay_dates_calendarpicker);
		calendarPicker.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.calendar_footer, calendarPicker, false));
		calendarPicker.setOnScrollListener(scrollListener);
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.stay_dates_viewgroup_days);
		// Header labels follow the picker's first day of week, mapping 1 to Sunday through 7 to
		// Saturday. For example, a first day of 2 gives Monday through Saturday, and then 2 + 6 =
		// 8 wraps to 1, which is Sunday.
		int firstDayOfWeek = calendarPicker.getFirstDayOfWeek();
		for (int dayIndex = 0; dayIndex < viewGroup.getChildCount(); ++dayIndex) {
			int day = firstDayOfWeek + dayIndex;
			if (day > 7) {
				day -= 7;
			}
			int stringId;
			switch (day) {
				case 2:
					stringId = R.string.dates_selector_day_monday;
					break;
				case 3:
					stringId = R.string.dates_selector_day_tuesday;
					break;
				case 4:
					stringId = R.string.dates_selector_day_wednesday;
					break;
				case 5:
					stringId = R.string.dates_selector_day_thursday;
					break;
				case 6:
					stringId = R.string.dates_selector_day_friday;
					break;
				case 7:
					stringId = R.string.dates_selector_day_saturday;
					break;
				default:
					stringId = R.string.dates_selector_day_sunday;
			}
			((TextView) viewGroup.getChildAt(dayIndex)).setText(getContext().getString(stringId));
		}
	}

	/**
	 * Stores the dates and applies the new state. A departure earlier than arrival plus the
	 * minimum stay, or later than arrival plus the maximum stay, is reset to arrival plus the
	 * minimum; for example, a departure on the arrival day becomes the next day.
	 */
	final void updateDates(LocalDate newArrival, LocalDate newDeparture, StayDatesState newState) {
		int minNights = getMinNights();
		int maxNights = getMaxNights();
		if (newDeparture.isBefore(newArrival.plusDays(minNights)) || newDeparture.isAfter(newArrival.plusDays(maxNights))) {
			newDeparture = newArrival.plusDays(minNights);
		}
		// The fields are replaced only when either date differs from the stored one.
		if (!datesEqual(newArrival, arrivalDate) || !datesEqual(newDeparture, departureDate)) {
			arrivalDate = newArrival;
			departureDate = newDeparture;
		}
		setState(newState);
	}

	private static boolean datesEqual(LocalDate date1, LocalDate date2) {
		return date1 == null ? date2 == null : date1.equals(date2);
	}

	public LocalDate getArrivalDate() {
		return arrivalDate;
	}

	public LocalDate getDepartureDate() {
		return departureDate;
	}

	public int getNights() {
		// Counts whole days from arrival to departure, so an arrival on the 4th and a departure on
		// the 7th give 3; the result is 0 before both dates are set.
		return arrivalDate == null || departureDate == null ? 0 : Days.daysBetween(arrivalDate, departureDate).getDays();
	}

	final int getMinNights() {
		return 1;
	}

	final int getMaxNights() {
		// The maximum comes from FeatureFlags, and configureRange also uses it to extend the
		// picker's range.
		return FeatureFlags.getMaxStayDuration(getContext());
	}

	public void setStayDatesListener(StayDatesListener stayDatesListener) {
		listener = stayDatesListener;
	}

	/**
	 * Needs arrivalDate to be set, and departureDate too in every state except CHOOSE_DEPARTURE,
	 * because toDate is called on them.
	 */
	void setState(StayDatesState newState) {
		state = newState;
		switch (newState) {
			case UPDATE_ARRIVAL:
				configureRange(arrivalSelectableFilter).a(arrivalDate.toDate());
				calendarPicker.a(arrivalDate.toDate(), true);
				calendarPicker.a(departureDate.toDate(), true);
				calendarPicker.setOnDateSelectedListener(dateSelectListener);
				calendarPicker.setOnInvalidDateSelectedListener(null);
				break;
			case UPDATE_DEPARTURE:
				configureRange(departureSelectableFilter).a(departureDate.toDate());
				calendarPicker.a(arrivalDate.toDate(), true);
				calendarPicker.a(departureDate.toDate(), true);
				calendarPicker.setOnDateSelectedListener(departureSelectListener);
				calendarPicker.setOnInvalidDateSelectedListener(invalidDateListener);
				break;
			// Only the arrival is passed to the picker here, since the departure has yet to be
			// picked.
			case CHOOSE_DEPARTURE:
				configureRange(departureSelectableFilter).a(arrivalDate.toDate());
				calendarPicker.a(arrivalDate.toDate(), true);
				calendarPicker.setOnDateSelectedListener(departureSelectListener);
				calendarPicker.setOnInvalidDateSelectedListener(invalidDateListener);
				break;
			// In this final state the date listeners are removed, the result is posted after 500
			// ms, and the check-in and check-out views stop responding to clicks.
			case DEPARTURE_CHOSEN:
				configureRange(departureSelectableFilter).a(departureDate.toDate());
				CalendarPickerView.c(calendarPicker);
				calendarPicker.a(arrivalDate.toDate(), true);
				calendarPicker.a(departureDate.toDate(), true);
				calendarPicker.setOnDateSelectedListener(null);
				calendarPicker.setOnInvalidDateSelectedListener(null);
				postDelayed(new DatesSelectedNotifier(this), 500L);
				checkInView.setOnClickListener(null);
				checkOutView.setOnClickListener(null);
		}
		// The scroll target is one week before arrival, but never earlier than the first of the
		// month that holds the first selectable date.
		LocalDate date = arrivalDate.minusWeeks(1);
		LocalDate firstDisplayedDate = getFirstDisplayedDate();
		if (!date.isBefore(firstDisplayedDate)) {
			firstDisplayedDate = date;
		}
		CalendarPickerView scrollPicker = calendarPicker;
		CalendarPickerView.i scrollState = calendarPicker.getScrollState();
		scrollPicker.setSelectionFromTop(scrollState.a, scrollState.b);
		// No scroll is started in DEPARTURE_CHOSEN.
		if (newState != StayDatesState.DEPARTURE_CHOSEN) {
			CalendarPickerView picker = calendarPicker;
			Date date1 = firstDisplayedDate.toDate();
			boolean shouldSmoothScroll = monthScrolled;
			// clamp the target month into the picker's displayed range
			if (date1.before(picker.g_2.getTime())) {
				date1 = picker.g_2.getTime();
			}
			if (date1.after(picker.h.getTime())) {
				date1 = picker.h.getTime();
			}
			CalendarPickerView.f monthItem = picker.b(date1);
			if (monthItem != null) {
				// When no child has been laid out yet, the scroll is deferred by registering a
				// picker.new j on both the layout observer and the pre-draw observer.
				View view = picker.getChildAt(0);
				MonthView monthView = (MonthView) view;
				if (monthView != null) {
					picker.a(monthItem, shouldSmoothScroll, monthView);
				} else {
					CalendarPickerView.j monthScroller = picker.new j(monthItem, shouldSmoothScroll);
					ViewTreeObserver viewTreeObserver = picker.getViewTreeObserver();
					viewTreeObserver.addOnGlobalLayoutListener(monthScroller);
					viewTreeObserver.addOnPreDrawListener(monthScroller);
				}
			}
			monthScrolled = true;
		}
		// Check-in is highlighted only in UPDATE_ARRIVAL, and check-out in every other state.
		checkInView.setSelected(newState == StayDatesState.UPDATE_ARRIVAL);
		checkOutView.setSelected(newState != StayDatesState.UPDATE_ARRIVAL);
	}

	/**
	 * Installs the given filter and rebuilds the picker's range in RANGE mode. The range runs from
	 * the first of the month of the first selectable date to one year plus the maximum stay past
	 * that date; with a 30-night maximum, for example, it ends a year and 30 days ahead. setState
	 * makes a further call on the returned object.
	 */
	private CalendarPickerView.d configureRange(CalendarPickerView.b dateSelectableFilter) {
		calendarPicker.setDateSelectableFilter(dateSelectableFilter);
		CalendarPickerView.d initializer = calendarPicker.a(
				getFirstDisplayedDate().toDate(),
				getFirstSelectableDate()
						.plusYears(1)
						.plusDays(getMaxNights())
						.toDate()
		);
		calendarPicker.i = CalendarPickerView.k.RANGE;
		CalendarPickerView.a(calendarPicker);
		return initializer;
	}

	/**
	 * Returns the earlier of today and the arrival date, so an arrival in the past stays within
	 * the range.
	 */
	final LocalDate getFirstSelectableDate() {
		LocalDate date = LocalDate.now();
		return !date.isBefore(arrivalDate) ? arrivalDate : date;
	}

	private LocalDate getFirstDisplayedDate() {
		return getFirstSelectableDate().withDayOfMonth(1);
	}

	/**
	 * Cancels the previous toast so that messages do not queue up behind each other.
	 */
	void showToast(String string) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getContext(), string, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * UPDATE_ARRIVAL and CHOOSE_DEPARTURE are the two main steps. UPDATE_DEPARTURE, reached from
	 * UPDATE_ARRIVAL through the check-out view, edits the departure while the arrival stays
	 * fixed. DEPARTURE_CHOSEN is the final state.
	 */
	enum StayDatesState {
		UPDATE_ARRIVAL, CHOOSE_DEPARTURE, UPDATE_DEPARTURE, DEPARTURE_CHOSEN
	}

	public interface StayDatesListener {
		void onStayDatesSelected(LocalDate arrivalDate, int nights);
	}
}
