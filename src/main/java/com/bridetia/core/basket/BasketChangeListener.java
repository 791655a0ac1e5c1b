/*
 * Refreshes a BasketStickyBar's room count, occupant text, price and book-button text from a
 * basket each time that basket reports a change. It writes to the bar's package-visible views
 * directly, so it depends on the bar's onFinishInflate having already looked them up.
 */
package com.bridetia.core.basket;

import android.content.res.Resources;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.hotel.room.RoomsResponse.Room;
import com.bridetia.core.net.PriceBreakdown;

import java.util.List;
import java.util.Map.Entry;

final class BasketChangeListener implements BasketListener {
    final BasketStickyBar stickyBar;

    BasketChangeListener(BasketStickyBar stickyBar) {
        this.stickyBar = stickyBar;
    }

    @Override
    public final void onBasketChanged(Basket basket) {

        // text triplet
        int roomCount = basket.getItemCount();
        int adults = basket.getTotalAdults();
        int children = basket.getTotalChildren();

        // updates texts
        String roomsString = stickyBar.context.getResources().getQuantityString(
                R.plurals.sticky_bar_rooms, roomCount, roomCount
        );
        String occupantsString = BasketUtils.formatOccupants(stickyBar.getContext(), adults, children);
        // The rooms text uses the item count as both the plural selector and the format argument,
        // so one room added twice reads as 2 rooms.
        stickyBar.roomsText.setText(roomsString);
        stickyBar.occupantsText.setText(occupantsString);

        // update price label
        PriceBreakdown priceBreakdown = basket.getPriceBreakdown();
        // The feature flag picks either the base price or the total from the summed breakdown;
        // both come from getPriceBreakdown, so an empty basket shows zero.
        stickyBar.priceLabel.setValue(
                FeatureFlags.getShowBasePrices(stickyBar.getContext())
                        ? priceBreakdown.priceInUserCurrency.basePrice
                        : priceBreakdown.priceInUserCurrency.total
        );

        // Link button text to cancellation types
        Resources resources = stickyBar.context.getResources();
        String bookButtonText;
        // Advanced purchase takes priority over everything else. Otherwise any item whose room has
        // cancellationType 4 selects the plural book text, chosen by item count. The pay-later
        // text is used only when neither case holds.
        if (basket.hasAdvancedPurchase()) {
            bookButtonText = resources.getString(R.string.rooms_book_now_pay_now);
        } else {
            boolean containsFreeCancellationRoom = false;
            for (Entry<Room, List<BasketItem>> e : basket.roomSelections.entrySet()) {
                for (BasketItem b : e.getValue()) {
                    if (b.room.cancellationType == 4) {
                        containsFreeCancellationRoom = true;
                        break;
                    }
                }
                if (containsFreeCancellationRoom) {
                    break;
                }
            }
            if (containsFreeCancellationRoom) {
                bookButtonText = resources.getQuantityString(
                        R.plurals.sticky_bar_book_rooms, basket.getItemCount());
            } else {
                bookButtonText = resources.getString(R.string.rooms_book_now_pay_later);
            }
        }
        stickyBar.bookButtonText.setText(bookButtonText);
    }
}
