/*
 * Runs when the summary bar's drawer opens. It logs an "expanded" analytics event labelled with
 * the current screen, hides the soft keyboard through the bar's hosting Activity and the drawer
 * view, and switches the handle to the close image. The cast means the bar's context must be an
 * Activity.
 */
package com.bridetia.core.booking;

import android.app.Activity;
import android.content.Context;

import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.util.KeyboardUtils;
import com.bridetia.core.widget.SlidingDownDrawer;

final class DrawerOpenListener implements SlidingDownDrawer.OnDrawerOpenListener {
    final BookingSummaryBar bar;
    final Context context;

    DrawerOpenListener(final BookingSummaryBar bookingSummaryBar,
                               final Context c) {
        bar = bookingSummaryBar;
        context = c;
    }

    @Override
    public final void onDrawerOpened() {
        AnalyticsTracker.trackEvent(context,
                "booking_summary_bar",
                "expanded",
                AnalyticsTracker.getCurrentScreen(context));
        KeyboardUtils.hideKeyboard((Activity) bar.getContext(),
                bar.drawer);
        bar.setHandleOpen(false);
    }
}
