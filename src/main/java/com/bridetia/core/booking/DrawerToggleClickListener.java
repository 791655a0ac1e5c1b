/*
 * Click listener that toggles the summary bar's drawer: it closes an open drawer, and otherwise
 * drives the open animation itself.
 */
package com.bridetia.core.booking;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.bridetia.core.widget.SlidingDownDrawer;

final class DrawerToggleClickListener implements View.OnClickListener {

    final BookingSummaryBar bar;

    DrawerToggleClickListener(final BookingSummaryBar bookingSummaryBar) {
        bar = bookingSummaryBar;
    }

    @Override
    public final void onClick(View view) {
        if (bar.drawer.opened) {
            bar.drawer.close();
        } else {
            // animate the drawer open and notify the scroll listener
            SlidingDownDrawer drawer = bar.drawer;
            // The opening flag and prepared content must be in place before animateOpen starts
            // from the visible top. The scroll listener is then called once so the handle
            // refreshes, and the accessibility event announces the state change.
            drawer.opening = true;
            drawer.prepareContent();
            SlidingDownDrawer.OnDrawerScrollListener scrollListener = drawer.scrollListener;
            drawer.animateOpen(drawer.getVisibleViewTop());
            drawer.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            if (scrollListener != null) {
                scrollListener.onDrawerScrolled();
            }
        }
    }
}
