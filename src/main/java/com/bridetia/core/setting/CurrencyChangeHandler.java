/*
 * Reacts to a currency chosen in the settings screen's picker dialog. It saves the code to the
 * settings preferences and shows it in the screen's currency text view. It then records an
 * analytics event with the code and the current screen name. It reads the activity's context and
 * currencyCodeView fields, so both must be set before a selection arrives.
 */
package com.bridetia.core.setting;

import android.content.Context;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.currency.CurrencyPickerDialog;
import com.bridetia.core.session.SettingPrefs;

final class CurrencyChangeHandler implements CurrencyPickerDialog.CurrencySelectionListener {
    final SettingsActivity activity;

    CurrencyChangeHandler(SettingsActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onCurrencySelected(String currencyCode, String currencyName) {
        SettingPrefs.saveCurrencyCode(activity.context, currencyCode);
        activity.currencyCodeView.setText(currencyCode);
        AnalyticsTracker.trackEvent(activity.context,
                "currency", "currency_changed",
                new AnalyticsEventBuilder()
                        .put("code", currencyCode)
                        .put("screen", AnalyticsTracker.getCurrentScreen((Context) activity.context))
                        .build()
        );

    }
}
