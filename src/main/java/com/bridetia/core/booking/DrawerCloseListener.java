/*
 * Runs when the summary bar's drawer closes. It logs a "collapsed" analytics event labelled with
 * the current screen, then switches the handle back to the open image, mirroring
 * DrawerOpenListener.
 */
package com.bridetia.core.booking;

import android.content.Context;

import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.widget.SlidingDownDrawer;

final class DrawerCloseListener implements SlidingDownDrawer.OnDrawerCloseListener {
    final BookingSummaryBar bar;
    final Context context;

    DrawerCloseListener(final BookingSummaryBar bookingSummaryBar,
                        final Context c) {
        bar = bookingSummaryBar;
        context = c;
    }

    @Override
    public final void onDrawerClosed() {
        AnalyticsTracker.trackEvent(context,
                "booking_summary_bar",
                "collapsed",
                AnalyticsTracker.getCurrentScreen(context));
        bar.setHandleOpen(true);
    }
}
