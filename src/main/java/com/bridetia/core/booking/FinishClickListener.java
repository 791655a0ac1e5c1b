/*
 * Finishes BookingCityTaxActivity when the view this listener is attached to is clicked, returning
 * the user to the previous screen in the back stack.
 */
package com.bridetia.core.booking;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final BookingCityTaxActivity activity;

    FinishClickListener(final BookingCityTaxActivity bookingCityTaxActivity) {
        activity = bookingCityTaxActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
