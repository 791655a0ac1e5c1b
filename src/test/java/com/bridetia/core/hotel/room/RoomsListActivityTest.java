/*
 * Tests a hotel's rooms list, reached from the details screen's Choose room button, against the
 * stub server. openRooms, card and positionOf are package-visible so that RoomDetailsActivityTest
 * can reuse them to reach room details. The tests check ordering and group headers, the
 * minimum-stay row, and how adding a room, editing its occupancy and removing it keep the basket
 * and the sticky bar in step.
 */
package com.bridetia.core.hotel.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.hotel.HotelDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rooms list, opened with "Choose room" from hotel details, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsListActivityTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /**
     * There are two waits: one for the details root to be visible before Choose room is clicked,
     * and one for the rooms root of the followed activity before the method returns.
     */
    static RoomsListActivity openRooms(int hotelId) {
        final HotelDetailsActivity details = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentWithName(AppHost.prepare(), hotelId, "Hotel"));
        AppHost.waitFor(() -> details.findViewById(R.id.hotel_details_viewgroup_root).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.hotel_details_button_choose_room).performClick();
        final RoomsListActivity rooms = (RoomsListActivity) AppHost.follow(details);
        AppHost.waitFor(() -> rooms.findViewById(R.id.rooms_viewgroup_root).getVisibility() == View.VISIBLE);
        return rooms;
    }

    /** The card of the room at the position, bound as the list binds it. */
    static View card(RoomsListActivity rooms, int position) {
        // With a null convert view no view is recycled, so each call returns a card freshly bound
        // for that position, not the one on screen. Clicks on it still act through the adapter, as
        // the sticky-bar test shows.
        return rooms.adapter.getView(position, null, (ViewGroup) rooms.findViewById(R.id.rooms_listview));
    }

    static int positionOf(RoomsListActivity rooms, int roomId) {
        // A linear scan over the adapter; the first room with the id wins.
        for (int i = 0; i < rooms.adapter.getCount(); i++) {
            if (rooms.adapter.getItem(i).id == roomId) {
                return i;
            }
        }
        // A missing id fails the test at once instead of returning -1 and binding the wrong
        // position.
        throw new AssertionError("no room " + roomId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void listsMatchedRoomsFirstThenByPrice() {
        RoomsListActivity rooms = openRooms(203);

        // The dorm bed is cheaper but sleeps one adult, so the twin that fits two comes first.
        assertEquals(2, rooms.adapter.getCount());
        // Room 20302 comes before the cheaper 20301 because fitting the two-adult search outranks
        // price.
        assertEquals(20302, rooms.adapter.getItem(0).id);
        assertEquals(20301, rooms.adapter.getItem(1).id);
        View first = card(rooms, 0);
        assertEquals("Private Twin", text(first, R.id.room_item_textview_type));
        // The first card shows its group header. The second card's header holds the relevant-group
        // text, so it starts a second group.
        assertEquals(View.VISIBLE, first.findViewById(R.id.room_item_textview_rooms_group_header).getVisibility());
        assertEquals(rooms.getString(R.string.rooms_relevant_group_header),
                text(card(rooms, 1), R.id.room_item_textview_rooms_group_header));
    }

    @Test
    public void aRoomThatNeedsMoreNightsShowsItsMinimumStay() {
        RoomsListActivity rooms = openRooms(101);

        // The suite needs two nights; the search is for one.
        View suite = card(rooms, positionOf(rooms, 10103));
        assertEquals(View.VISIBLE, suite.findViewById(R.id.room_item_viewgroup_min_nights).getVisibility());
        // Only the suite shows the row. Room 10101, which fits the one-night search, keeps it
        // GONE.
        assertEquals("Minimum stay 2 nights", text(suite, R.id.room_item_textview_min_nights));
        assertEquals(View.GONE, card(rooms, positionOf(rooms, 10101))
                .findViewById(R.id.room_item_viewgroup_min_nights).getVisibility());
    }

    @Test
    public void addingAndRemovingRoomsUpdatesTheStickyBar() {
        RoomsListActivity rooms = openRooms(203);
        View card = card(rooms, 0);
        View stickyBar = rooms.findViewById(R.id.rooms_viewgroup_basket_sticky_bar);

        // Adding the first card's room, the twin for two, makes one basket item. The bar appears
        // with 1 room and 2 adults, and both the card and the bar show a price.
        card.findViewById(R.id.room_item_viewgroup_add_room).performClick();
        assertEquals(1, rooms.basket.getItemCount());
        assertEquals(View.VISIBLE, stickyBar.getVisibility());
        assertEquals("1 room", text(rooms, R.id.basket_sticky_bar_textview_rooms));
        assertEquals("2 adults", text(rooms, R.id.basket_sticky_bar_textview_occupants));
        AppHost.assertPriceShows(card.findViewById(R.id.room_item_pricelabelview));
        AppHost.assertPriceShows(rooms.findViewById(R.id.basket_sticky_bar_pricelabelview));

        // The occupancy editor of the selection writes through to the basket item.
        ViewGroup selections = (ViewGroup) card.findViewById(R.id.room_item_viewgroup_selections);
        // The remove button in the first selection's adults editor lowers adults from 2 to 1. Both
        // the basket item and the bar's occupants text follow the change.
        selections.getChildAt(0).findViewById(R.id.room_selection_occupancyeditor_adults)
                .findViewById(R.id.occupancy_editor_imagebutton_remove).performClick();
        assertEquals(1, rooms.basket.getItems().get(0).adults);
        assertEquals("1 adult", text(rooms, R.id.basket_sticky_bar_textview_occupants));

        // Removing the last room empties the basket and hides the bar.
        selections.getChildAt(0).findViewById(R.id.room_selection_button_remove).performClick();
        // After the last removal the item count is 0, roomSelections is empty, the card has no
        // selection rows, and the bar is GONE.
        assertEquals(0, rooms.basket.getItemCount());
        assertTrue(rooms.basket.roomSelections.isEmpty());
        assertEquals(0, selections.getChildCount());
        assertEquals(View.GONE, stickyBar.getVisibility());
    }
}
