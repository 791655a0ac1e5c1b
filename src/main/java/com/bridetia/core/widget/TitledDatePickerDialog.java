/*
 * DatePickerDialog that puts its stored title back after each date change, whenever a title is
 * set.
 */
package com.bridetia.core.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Keeps a fixed title on the DatePickerDialog when the date changes.
 */
public final class TitledDatePickerDialog extends DatePickerDialog {

    private CharSequence title;

    @Override
    public final void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        if (title != null) {
            // DatePickerDialog's own handler can change the title to the date, so the stored title
            // is set again afterwards.
            setTitle(title);
        }
    }

    protected TitledDatePickerDialog(Context context) {
        super(context);
    }
}
