package com.bridetia.core.hotel.room;

import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketListener;

/**
 * Every basket change calls access$7800 on the rooms list activity.
 */
final class BasketChangeListener implements BasketListener {
    BasketChangeListener(RoomsListActivity roomsListActivity) {
        this.activity = roomsListActivity;
    }
    @Override
    public final void onBasketChanged(Basket basket) {
        RoomsListActivity.access$7800(activity);
    }
    final RoomsListActivity activity;
}
