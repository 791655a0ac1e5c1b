package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Stand-in for the MonthView of the customised fork of times-square the app calls: one month of a
 * CalendarPickerView as rows of seven day cells, the first column being the picker's first day of
 * the week. Days of other months stay blank. Days the picker won't select are grey but still take
 * taps, so the picker can report them as invalid.
 */
public class MonthView extends LinearLayout {

    private static final int ROWS = 6;
    private static final int SELECTED_COLOUR = 0xFF2F7FC8;
    private static final int IN_RANGE_COLOUR = 0xFFBBD6F0;

    private final CalendarPickerView picker;

    MonthView(Context context, CalendarPickerView picker) {
        super(context);
        this.picker = picker;
        setOrientation(VERTICAL);
        int cellPadding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout week = new LinearLayout(context);
            week.setOrientation(HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, cellPadding, 0, cellPadding);
                cell.setOnClickListener(v -> this.picker.onDayClicked((Calendar) v.getTag()));
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The height of one week row, 0 before layout. */
    final int getRowHeight() {
        return getChildAt(0).getHeight();
    }

    final void bind(c month) {
        int leadingDays = picker.leadingDays(month.firstDay);
        Calendar day = (Calendar) month.firstDay.clone();
        day.add(Calendar.DAY_OF_MONTH, -leadingDays);
        int usedRows = (leadingDays + month.firstDay.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        for (int row = 0; row < ROWS; row++) {
            LinearLayout week = (LinearLayout) getChildAt(row);
            week.setVisibility(row < usedRows ? VISIBLE : GONE);
            for (int column = 0; column < 7; column++) {
                TextView cell = (TextView) week.getChildAt(column);
                bindCell(cell, (Calendar) day.clone(), day.get(Calendar.MONTH) == month.firstDay.get(Calendar.MONTH));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private void bindCell(TextView cell, Calendar day, boolean inMonth) {
        cell.setTag(day);
        cell.setClickable(inMonth);
        cell.setText(inMonth ? Integer.toString(day.get(Calendar.DAY_OF_MONTH)) : "");
        boolean selectable = inMonth && picker.isSelectable(day);
        cell.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
        int selection = inMonth ? picker.selectionOf(day) : CalendarPickerView.NOT_SELECTED;
        cell.setSelected(selection == CalendarPickerView.SELECTED);
        if (selection == CalendarPickerView.SELECTED) {
            cell.setBackgroundColor(SELECTED_COLOUR);
            cell.setTextColor(Color.WHITE);
        } else if (selection == CalendarPickerView.IN_RANGE) {
            cell.setBackgroundColor(IN_RANGE_COLOUR);
        } else {
            cell.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
