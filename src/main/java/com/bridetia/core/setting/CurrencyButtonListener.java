package com.bridetia.core.setting;

import android.view.View;

/**
 * Opens the activity's currency picker when the currency row is tapped, unless it is already
 * showing.
 */
final class CurrencyButtonListener implements View.OnClickListener {
    final SettingsActivity activity;

    CurrencyButtonListener(SettingsActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(View v) {
        // The currency picker might already be running at this point
        if (!activity.currencyPicker.dialog.isShowing()) {
            activity.currencyPicker.dialog.show();
        }
    }
}
