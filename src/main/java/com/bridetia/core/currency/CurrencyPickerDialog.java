/*
 * Builds an alert dialog that lists the currencies from the bundled asset, styled with a Holo
 * light dialog theme. The picked code and its resolved name are reported through
 * CurrencySelectionListener. All setup happens in the constructor. The dialog is created but not
 * shown, so callers show the public dialog field. CurrencyClickListener reads this object's
 * context and listener.
 */
package com.bridetia.core.currency;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.asiarooms.R;

public final class CurrencyPickerDialog {

    /**
     * Callback when a currency has been selected
     * 
     */
    public static interface CurrencySelectionListener {
        /**
         * The first argument receives the currency code and the second its localized name.
         */
        public void onCurrencySelected(String type, String selectedSpinnerText);
    }

    /**
     * The constructor replaces this with the result of loadCurrencies, which can be null; getCount
     * returns 0 in that case.
     */
    public Currencies currencies = new Currencies();
    public AlertDialog dialog;
    Context context;
    CurrencySelectionListener listener;

    public CurrencyPickerDialog(Context context, CurrencySelectionListener listener) {

        this.context = context;
        this.listener = listener;

        currencies = CurrencyFormatter.loadCurrencies(this.context);

        ContextThemeWrapper themedContext = new ContextThemeWrapper(context,
            android.R.style.Theme_Holo_Light_Dialog);

        CurrencyAdapter adapter = new CurrencyAdapter(context, themedContext, currencies);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
        dialogBuilder.setTitle(R.string.settings_currency);
        dialogBuilder.setAdapter(adapter, new CurrencyClickListener(this, adapter));
        dialog = dialogBuilder.create();

    }

    public final int getCount() {
        if (currencies != null) {
            return currencies.mCurrencyList.size();
        } else {
            return 0;
        }
    }

}
