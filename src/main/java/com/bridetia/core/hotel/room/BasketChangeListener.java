package com.bridetia.core.hotel.room;

import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketListener;

/**
 * Every basket change updates the sticky bar visibility of the rooms list activity.
 */
final class BasketChangeListener implements BasketListener {
    BasketChangeListener(RoomsListActivity roomsListActivity) {
        this.activity = roomsListActivity;
    }
    @Override
    public final void onBasketChanged(Basket basket) {
        RoomsListActivity.updateStickyBarVisibility(activity);
    }
    final RoomsListActivity activity;
}
