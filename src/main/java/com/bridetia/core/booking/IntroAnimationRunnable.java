/*
 * Plays the summary bar's intro by opening its drawer. The total-price divider is hidden first,
 * and a DrawerAnimationEndListener makes it visible again when the animation ends, then removes
 * itself. activity.summaryBar must be non-null when this runs.
 */
package com.bridetia.core.booking;

import android.view.View;

import com.asiarooms.R;

final class IntroAnimationRunnable implements Runnable {
    final BookingSummaryBarActivity activity;

    IntroAnimationRunnable(final BookingSummaryBarActivity bookingSummaryBarActivity) {
        activity = bookingSummaryBarActivity;
    }

    @Override
    public final void run() {
        final BookingSummaryBar bar = activity.summaryBar;

        final View totalDivider = bar.findViewById(R.id.booking_summary_bar_imageview_divider_total_price);
        totalDivider.setVisibility(View.INVISIBLE);

        // The listener is registered before open is called, so the end of this animation is the
        // one that restores the divider.
        bar.drawer.setOnDrawerAnimationListener(new DrawerAnimationEndListener(bar, totalDivider));
        bar.drawer.open(1);
    }
}
