/*
 * Forwards each new children count from an occupancy editor to the adapter's basket through
 * setChildren, for its fixed BasketItem. createSelectionView attaches one only when the room
 * sleeps at least one child.
 */
package com.bridetia.core.hotel.room;

import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.widget.OccupancyEditor;

final class ChildrenCountListener implements OccupancyEditor.OnQuantityChangeListener {
    ChildrenCountListener(RoomsAdapter roomsAdapter, BasketItem basketItem) {
        adapter = roomsAdapter;
        this.basketItem = basketItem;
    }
    @Override
    public final void onQuantityChanged(int newCount) {
        adapter.basket.setChildren(basketItem, newCount);
    }
    final RoomsAdapter adapter;
    final BasketItem basketItem;
}
