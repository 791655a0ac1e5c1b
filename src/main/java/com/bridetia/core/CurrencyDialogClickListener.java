/*
 * Opens the currency picker's dialog on a tap, but only if the picker offers more than one
 * currency and its dialog is not already showing; otherwise it just logs the caller.
 */
package com.bridetia.core;

import android.view.View;

import com.quatetia.DebugLog;
import com.bridetia.core.currency.CurrencyPickerDialog;

final class CurrencyDialogClickListener implements View.OnClickListener {

    private final OnBoardingActivity activity;

    private final CurrencyPickerDialog currencyPicker;


    CurrencyDialogClickListener(OnBoardingActivity activity,
        CurrencyPickerDialog currencyPicker) {
        this.activity = activity;
        this.currencyPicker = currencyPicker;
    }


    @Override  // implements View.OnClickListener
    public final void onClick(View view) {
        if (currencyPicker.getCount() > 1 &&
                !currencyPicker.dialog.isShowing()) {
            currencyPicker.dialog.show();
        } else { DebugLog.logCaller(); }
    }
}
