/*
 * Removes one room selection. The row view leaves the card's selections group, and the BasketItem
 * in the clicked remove button's tag leaves its room's list in the basket. An emptied list is
 * dropped from roomSelections, so getView finds no entry for that room.
 */
package com.bridetia.core.hotel.room;

import android.view.View;

import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;

import java.util.List;

final class SelectionRemoveClickListener implements View.OnClickListener {
    SelectionRemoveClickListener(RoomsAdapter roomsAdapter, RoomsAdapter.RoomItemHolder roomItemHolder, View v, RoomsResponse.Room room1) {
        adapter = roomsAdapter;
        holder = roomItemHolder;
        selectionView = v;
        room = room1;
    }
    @Override
    public final void onClick(View view) {
        // The row leaves the screen before the basket is checked, so it disappears even when the
        // basket holds no matching item.
        holder.selectionsGroup.removeView(selectionView);
        Basket basket = adapter.basket;
        BasketItem selection = (BasketItem) view.getTag();
        List<BasketItem> selections = basket.roomSelections.get(selection.room);
        boolean success;
        if (selections != null) {
            success = selections.remove(selection);
            if (selections.isEmpty()) {
                basket.roomSelections.remove(selection.room);
            }
            if (success) {
                basket.notifyListeners();
            }
        } else {
            success = false;
        }
        // The tag is cleared and the rows renumbered only on a real removal. notifyListeners
        // likewise fires only then.
        if (success) {
            view.setTag(null);
            // Renumbers the remaining rows; for example, removing the second of three relabels the
            // third with the array's second entry. It also hides the card highlight once no rows
            // remain.
            adapter.refreshSelections(room, holder);
        }
    }
    final RoomsAdapter adapter;
    final RoomsAdapter.RoomItemHolder holder;
    final View selectionView;
    final RoomsResponse.Room room;
}
