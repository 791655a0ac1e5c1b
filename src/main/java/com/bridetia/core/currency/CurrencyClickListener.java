package com.bridetia.core.currency;

import android.content.DialogInterface;

import com.bridetia.core.util.ResourceUtils;

/**
 * The click listener for the currencies in the CurrencyPickerDialog. Passes the clicked currency's
 * code and name to the picker's listener
 * 
 */
final class CurrencyClickListener implements DialogInterface.OnClickListener {

    final CurrencyPickerDialog picker;
    final CurrencyAdapter adapter;

    CurrencyClickListener(CurrencyPickerDialog picker, CurrencyAdapter adapter) {

        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {

        // With no listener, a click selects nothing.
        if (picker.listener != null) {

            final Currencies.Currency clickedCurrency = adapter.getItem(item);
            // Passes the code and the same resolved display name shown in the row.
            picker.listener.onCurrencySelected(clickedCurrency.code,
                    ResourceUtils.getStringByName(picker.context, clickedCurrency.name));

        }

    }
}
