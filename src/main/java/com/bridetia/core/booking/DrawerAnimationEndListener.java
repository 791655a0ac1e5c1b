/*
 * One-shot drawer animation listener: when the animation ends, it makes the given view visible,
 * then unregisters itself from the bar's drawer, so later animations leave the view alone.
 */
package com.bridetia.core.booking;

import android.view.View;

import com.bridetia.core.widget.SlidingDownDrawer;

final class DrawerAnimationEndListener implements SlidingDownDrawer.OnDrawerAnimationListener {
    final BookingSummaryBar bar;
    final View view;

    DrawerAnimationEndListener(final BookingSummaryBar bookingSummaryBar,
                               final View v) {
        bar = bookingSummaryBar;
        view = v;
    }

    @Override
    public final void onAnimationEnd() {
        view.setVisibility(View.VISIBLE);
        bar.drawer.setOnDrawerAnimationListener(null);
    }
}
