/*
 * When the explanation view on the confirmation screen is tapped, opens BookingExplanationActivity
 * for the booking's price breakdown, using the intent variant that includes the currency.
 */
package com.bridetia.core.booking;

import android.view.View;

final class ExplanationClickListener implements View.OnClickListener {
    final BookingConfirmationActivity activity;
    final BookingResponse.Booking booking;

    ExplanationClickListener(final BookingConfirmationActivity bookingConfirmationActivity,
                             final BookingResponse.Booking b) {
        activity = bookingConfirmationActivity;
        booking = b;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(BookingExplanationActivity.createIntentWithCurrency(activity.context, booking.priceBreakdown));
    }
}
