package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the CalendarPickerView of the customised, obfuscated fork of times-square
 * (com.squareup.timessquare) that the app calls; the served times-square has other names. A list
 * of months (MonthView) from the first day given to a(Date, Date) up to the last day before the
 * second. A tap on a day that is in range and passes the selectable-date filter (b) selects it and
 * tells the date-selected listener (g); any other day goes to the invalid-date listener (h). In
 * range mode (k.RANGE) a second, later day completes a range; a third day, or a day before a
 * single selected one, starts again.
 */
public class CalendarPickerView extends ListView {

    /** Selection modes. */
    public enum k {
        SINGLE, RANGE
    }

    /** Date-selected listener. */
    public interface g {
        void a(Date date);
    }

    /** Selectable-date filter: whether a date may be selected. */
    public interface b {
        boolean a(Date date);
    }

    /** Invalid-date listener: told of a tap on a date that can't be selected. */
    public interface h {
        void a(Date date);
    }

    /** What a(Date, Date) returns, to go on setting up the picker. */
    public final class d {
        /** Selects the date without scrolling. */
        public d a(Date selectedDate) {
            select(selectedDate);
            return this;
        }
    }

    /** A month of the list (by index) together with a date in it. */
    public static final class f {
        final int monthIndex;
        final Calendar day;

        f(int monthIndex, Calendar day) {
            this.monthIndex = monthIndex;
            this.day = day;
        }
    }

    /** A scroll position: the first visible list position (a) and the top of its view (b). */
    public static final class i {
        public final int a;
        public final int b;

        i(int position, int top) {
            this.a = position;
            this.b = top;
        }
    }

    /**
     * Scrolls to a month (see a(f, boolean, MonthView)) once the list shows its first month view,
     * then stops listening.
     */
    public final class j implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener {
        private final f monthItem;
        private final boolean smoothScroll;

        public j(f monthItem, boolean smoothScroll) {
            this.monthItem = monthItem;
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void onGlobalLayout() {
            scrollOnceLaidOut();
        }

        @Override
        public boolean onPreDraw() {
            scrollOnceLaidOut();
            return true;
        }

        private void scrollOnceLaidOut() {
            View first = getChildAt(0);
            if (first instanceof MonthView) {
                ViewTreeObserver observer = getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
                observer.removeOnPreDrawListener(this);
                a(monthItem, smoothScroll, (MonthView) first);
            }
        }
    }

    static final int NOT_SELECTED = 0;
    static final int SELECTED = 1;
    static final int IN_RANGE = 2;

    /** The first day shown, at midnight. */
    public Calendar g_2;
    /** The end of the range, at midnight; the day itself is not shown. */
    public Calendar h;
    /** The selection mode. */
    public k i = k.SINGLE;

    private final Locale locale = Locale.getDefault();
    private final List<c> months = new ArrayList<c>();
    private final List<Calendar> selectedDays = new ArrayList<Calendar>();
    private final MonthAdapter adapter = new MonthAdapter();
    private g dateSelectedListener;
    private h invalidDateListener;
    private b dateSelectableFilter;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /** Refreshes the month views after a change of mode or selection. */
    public static void a(CalendarPickerView picker) {
        picker.adapter.notifyDataSetChanged();
    }

    /** Clears the selection. */
    public static void c(CalendarPickerView picker) {
        picker.selectedDays.clear();
        picker.adapter.notifyDataSetChanged();
    }

    /**
     * Shows the months from minDate up to the day before maxDate, in single mode with nothing
     * selected.
     */
    public d a(Date minDate, Date maxDate) {
        g_2 = midnight(minDate);
        h = midnight(maxDate);
        i = k.SINGLE;
        selectedDays.clear();
        months.clear();
        Calendar month = (Calendar) g_2.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.before(h)) {
            months.add(new c((Calendar) month.clone(), locale));
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new d();
    }

    /**
     * Selects the date and scrolls to its month. A date outside the range is not selected.
     */
    public boolean a(Date date, boolean smoothScroll) {
        if (!select(date)) {
            return false;
        }
        int position = monthIndexOf(midnight(date)) + getHeaderViewsCount();
        if (smoothScroll) {
            smoothScrollToPosition(position);
        } else {
            setSelection(position);
        }
        return true;
    }

    /** The month that holds the date, or null if none does. */
    public f b(Date date) {
        Calendar day = midnight(date);
        int index = monthIndexOf(day);
        return index < 0 ? null : new f(index, day);
    }

    /**
     * Scrolls so that the week row of the month item's date is at the top, measuring rows on the
     * given month view.
     */
    public void a(f monthItem, boolean smoothScroll, MonthView monthView) {
        int offset = monthView.getRowHeight() * ((leadingDays(months.get(monthItem.monthIndex).firstDay)
                + monthItem.day.get(Calendar.DAY_OF_MONTH) - 1) / 7);
        int position = monthItem.monthIndex + getHeaderViewsCount();
        if (smoothScroll) {
            smoothScrollToPositionFromTop(position, -offset);
        } else {
            setSelectionFromTop(position, -offset);
        }
    }

    public i getScrollState() {
        View first = getChildAt(0);
        return new i(getFirstVisiblePosition(), first == null ? 0 : first.getTop());
    }

    /** The first day of the week in the default locale, as a Calendar day (Sunday = 1). */
    public int getFirstDayOfWeek() {
        return Calendar.getInstance(locale).getFirstDayOfWeek();
    }

    /** The month at the top of the list, or null when no month shows there. */
    public c getFirstVisibleMonth() {
        int index = getFirstVisiblePosition() - getHeaderViewsCount();
        return index >= 0 && index < months.size() ? months.get(index) : null;
    }

    public void setOnDateSelectedListener(g listener) {
        dateSelectedListener = listener;
    }

    public void setOnInvalidDateSelectedListener(h listener) {
        invalidDateListener = listener;
    }

    public void setDateSelectableFilter(b filter) {
        dateSelectableFilter = filter;
    }

    final void onDayClicked(Calendar day) {
        if (isSelectable(day)) {
            select(day.getTime());
            if (dateSelectedListener != null) {
                dateSelectedListener.a(day.getTime());
            }
        } else if (invalidDateListener != null) {
            invalidDateListener.a(day.getTime());
        }
    }

    final boolean isSelectable(Calendar day) {
        return inRange(day) && (dateSelectableFilter == null || dateSelectableFilter.a(day.getTime()));
    }

    final int selectionOf(Calendar day) {
        for (Calendar selected : selectedDays) {
            if (selected.getTimeInMillis() == day.getTimeInMillis()) {
                return SELECTED;
            }
        }
        if (i == k.RANGE && selectedDays.size() == 2
                && day.after(selectedDays.get(0)) && day.before(selectedDays.get(1))) {
            return IN_RANGE;
        }
        return NOT_SELECTED;
    }

    /** How many days of the week come before the month's first day in its first row. */
    final int leadingDays(Calendar firstDay) {
        return (firstDay.get(Calendar.DAY_OF_WEEK) - getFirstDayOfWeek() + 7) % 7;
    }

    private boolean select(Date date) {
        Calendar day = midnight(date);
        if (!inRange(day)) {
            return false;
        }
        if (i != k.RANGE || selectedDays.size() > 1
                || (selectedDays.size() == 1 && day.before(selectedDays.get(0)))) {
            selectedDays.clear();
        }
        if (selectedDays.isEmpty() || selectedDays.get(0).getTimeInMillis() != day.getTimeInMillis()) {
            selectedDays.add(day);
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    private boolean inRange(Calendar day) {
        return g_2 != null && !day.before(g_2) && day.before(h);
    }

    private int monthIndexOf(Calendar day) {
        for (int index = 0; index < months.size(); index++) {
            Calendar firstDay = months.get(index).firstDay;
            if (firstDay.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && firstDay.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                return index;
            }
        }
        return -1;
    }

    private Calendar midnight(Date date) {
        Calendar day = Calendar.getInstance(locale);
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private final class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthView monthView = convertView instanceof MonthView ? (MonthView) convertView
                    : new MonthView(getContext(), CalendarPickerView.this);
            monthView.bind(months.get(position));
            return monthView;
        }
    }
}
