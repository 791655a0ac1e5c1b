/*
 * Handles taps on the taxes-and-fees info button in the summary bar. It logs a "taxes_and_fees"
 * analytics event labelled with the current screen, then opens BookingExplanationActivity through
 * the intent variant that leaves out fee details.
 */
package com.bridetia.core.booking;

import android.content.Context;
import android.view.View;

import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.net.PriceBreakdown;

final class TaxesAndFeesClickListener implements View.OnClickListener {

    final BookingSummaryBar bar;
    final Context context;
    final PriceBreakdown breakdown;

    TaxesAndFeesClickListener(final BookingSummaryBar bookingSummaryBar,
                              final Context c,
                              final PriceBreakdown b) {
        bar = bookingSummaryBar;
        context = c;
        breakdown = b;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.trackEvent(context,
                "booking_summary_bar",
                "taxes_and_fees",
                AnalyticsTracker.getCurrentScreen(context));

        // Starts the activity from the stored context, which bind supplies as the bar's own
        // context.
        context.startActivity(BookingExplanationActivity.createIntentWithoutFeeDetails(context, breakdown));
    }
}
