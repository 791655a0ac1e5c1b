/*
 * While the drawer moves, keeps the handle image in step: the open image while the drawer's opened
 * flag is false, and the close image while it is true.
 */
package com.bridetia.core.booking;

import com.bridetia.core.widget.SlidingDownDrawer;

final class DrawerScrollListener implements SlidingDownDrawer.OnDrawerScrollListener {
    final BookingSummaryBar bar;

    DrawerScrollListener(final BookingSummaryBar bookingSummaryBar) {
        bar = bookingSummaryBar;
    }

    @Override
    public final void onDrawerScrolled() {
        bar.setHandleOpen(!bar.drawer.opened);
    }
}
