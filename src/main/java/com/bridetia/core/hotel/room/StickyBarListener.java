package com.bridetia.core.hotel.room;

import com.bridetia.core.basket.BasketStickyBar;

/**
 * On sticky bar click, tracks the book-now selection and then opens the contact details.
 */
final class StickyBarListener implements BasketStickyBar.StickyBarListener {
    StickyBarListener(RoomsListActivity roomsListActivity) {
        this.activity = roomsListActivity;
    }
    @Override
    public final void onStickyBarClick() {
        RoomsListActivity.trackBookNowSelected(activity);
        RoomsListActivity.openContactDetails(activity);
    }
    final RoomsListActivity activity;
}
