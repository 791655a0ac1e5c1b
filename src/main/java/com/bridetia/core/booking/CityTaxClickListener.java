/*
 * Click listener for the city-tax note in the summary bar. It logs a "city_tax" analytics event
 * labelled with the current screen, then starts BookingCityTaxActivity with the hotel's
 * cityTaxInfo. The bar's context is cast to Activity to start it, so the bar must live in an
 * Activity.
 */
package com.bridetia.core.booking;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.hotel.HotelResponse;

final class CityTaxClickListener implements View.OnClickListener {
    final BookingSummaryBar bar;
    final Context context;
    final HotelResponse response;

    CityTaxClickListener(final BookingSummaryBar bookingSummaryBar,
                                final Context c,
                                final HotelResponse r) {
        bar = bookingSummaryBar;
        context = c;
        response = r;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.trackEvent(context,
                "booking_summary_bar",
                "city_tax",
                AnalyticsTracker.getCurrentScreen(context));
        ((Activity) bar.getContext()).startActivity(
                BookingCityTaxActivity.createIntent(bar.getContext(),
                        response.cityTaxInfo));
    }
}
