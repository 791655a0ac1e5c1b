/*
 * Reacts to a currency picked in CurrencyPickerDialog. It saves the code through SettingPrefs,
 * shows the name and code on the onboarding screen, and sends a "currency_changed" analytics event
 * carrying the code and the current screen.
 */
package com.bridetia.core;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.currency.CurrencyPickerDialog;
import com.bridetia.core.session.SettingPrefs;

final class CurrencySelectionHandler
        implements CurrencyPickerDialog.CurrencySelectionListener {

    private final OnBoardingActivity activity;


    CurrencySelectionHandler(OnBoardingActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onCurrencySelected(String currencyCode,
            String currencyName) {
        // The code is saved before the screen and analytics update, so later reads of
        // SettingPrefs.getCurrencyCode return the new code.
        SettingPrefs.saveCurrencyCode(activity.context, currencyCode);

        activity.setCurrencyText(currencyName, currencyCode);
        AnalyticsTracker.trackEvent(activity.context, "currency",
                "currency_changed", new AnalyticsEventBuilder()
                .put("code", currencyCode)
                .put("screen", AnalyticsTracker.getCurrentScreen(
                        activity.context))
                .build());
    }
}
