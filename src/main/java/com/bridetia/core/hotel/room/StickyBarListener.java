package com.bridetia.core.hotel.room;

import com.bridetia.core.basket.BasketStickyBar;

/**
 * On sticky bar click, calls access$5600 and then access$6100 on the activity, in that order.
 */
final class StickyBarListener implements BasketStickyBar.StickyBarListener {
    StickyBarListener(RoomsListActivity roomsListActivity) {
        this.activity = roomsListActivity;
    }
    @Override
    public final void onStickyBarClick() {
        RoomsListActivity.access$5600(activity);
        RoomsListActivity.access$6100(activity);
    }
    final RoomsListActivity activity;
}
