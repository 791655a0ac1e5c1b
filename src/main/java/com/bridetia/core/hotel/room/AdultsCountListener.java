/*
 * Forwards each new adults count from an occupancy editor to the adapter's shared basket through
 * setAdults, for the one BasketItem fixed at construction. RoomsAdapter.createSelectionView
 * attaches one to each selection row.
 */
package com.bridetia.core.hotel.room;

import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.widget.OccupancyEditor;

final class AdultsCountListener implements OccupancyEditor.OnQuantityChangeListener {
    AdultsCountListener(RoomsAdapter roomsAdapter, BasketItem basketItem) {
        adapter = roomsAdapter;
        this.basketItem = basketItem;
    }
    @Override
    public final void onQuantityChanged(int newCount) {
        adapter.basket.setAdults(basketItem, newCount);
    }
    final RoomsAdapter adapter;
    final BasketItem basketItem;
}
