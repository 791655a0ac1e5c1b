/*
 * Robolectric tests that open a hotel's rooms list from its details screen, click a room's add
 * control again and again, and check that the basket bar's room count stops at each cap while a
 * toast gives the reason. Before each test, setUp stores search criteria with a far-off stay date.
 * openRooms must run before addButton or roomsText, because it sets the rooms and adapter fields
 * they read. The hotel and room ids are those the stub backend serves.
 */
package com.bridetia.core.basket;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.hotel.room.RoomsAdapter;
import com.bridetia.core.hotel.room.RoomsListActivity;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.SearchPrefs;

import org.joda.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The basket limits as the rooms list applies them: 9 rooms in all, 5 of one room, no more of a
 * room than remain.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketLimitsTest {

    /**
     * Set by openRooms; addButton and roomsText read them, so they are null until a test has
     * opened a hotel.
     */
    private RoomsListActivity rooms;
    private RoomsAdapter adapter;

    @Before
    public void setUp() {
        // A stay far ahead, so rooms booked by other tests don't lower what remains.
        SearchCriteria criteria = new SearchCriteria();
        criteria.setDate(LocalDate.now().plusDays(200));
        SearchPrefs.saveSearchCriteria(AppHost.prepare(), criteria);
    }

    /**
     * The details root is awaited before Choose room is clicked, and the rooms root before the
     * adapter is read, so the clicks and the lookups act on loaded screens.
     */
    private void openRooms(int hotelId) {
        final HotelDetailsActivity details = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentWithName(AppHost.prepare(), hotelId, "Hotel"));
        AppHost.waitFor(() -> details.findViewById(R.id.hotel_details_viewgroup_root).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.hotel_details_button_choose_room).performClick();
        rooms = (RoomsListActivity) AppHost.follow(details);
        AppHost.waitFor(() -> rooms.findViewById(R.id.rooms_viewgroup_root).getVisibility() == View.VISIBLE);
        ListView list = (ListView) rooms.findViewById(R.id.rooms_listview);
        adapter = (RoomsAdapter) list.getAdapter();
    }

    /**
     * Finds the room by a linear scan of the adapter and builds its row with no recycled view. An
     * unknown id fails as an AssertionError rather than a null pointer.
     */
    private View addButton(int roomId) {
        ListView list = (ListView) rooms.findViewById(R.id.rooms_listview);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).id == roomId) {
                return adapter.getView(i, null, list).findViewById(R.id.room_item_viewgroup_add_room);
            }
        }
        throw new AssertionError("no room " + roomId);
    }

    private void add(View addButton, int times) {
        for (int i = 0; i < times; i++) {
            addButton.performClick();
        }
    }

    private String roomsText() {
        return ((TextView) rooms.findViewById(R.id.basket_sticky_bar_textview_rooms)).getText().toString();
    }

    @Test
    public void atMostFiveOfOneRoom() {
        // Hotel 203's room 20301 is the one that reaches the per-room cap: five clicks give "5
        // rooms", and the sixth changes nothing but shows the per-type toast.
        openRooms(203);
        View dormBed = addButton(20301);

        add(dormBed, 5);
        assertEquals("5 rooms", roomsText());
        dormBed.performClick();
        assertEquals("5 rooms", roomsText());
        assertEquals(rooms.getString(R.string.room_no_more_rooms_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMoreOfARoomThanRemain() {
        openRooms(101);
        // The limit is read from the third row, not fixed. If remaining is 3, three clicks show "3
        // rooms" and the fourth is refused.
        int remaining = adapter.getItem(2).remaining;
        View suite = addButton(adapter.getItem(2).id);

        add(suite, remaining);
        assertEquals(remaining + " rooms", roomsText());
        suite.performClick();
        assertEquals(remaining + " rooms", roomsText());
        assertEquals(rooms.getString(R.string.room_no_more_rooms_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atMostNineRoomsInAll() {
        openRooms(203);
        // Five of room 20301 plus four of room 20302 make 9, the overall cap.
        add(addButton(20301), 5);
        View twin = addButton(20302);

        add(twin, 4);
        assertEquals("9 rooms", roomsText());
        // Clears earlier toasts so that the one checked below can only come from the tenth click,
        // which gets the overall message rather than the per-type one.
        ShadowToast.reset();
        twin.performClick();
        assertEquals("9 rooms", roomsText());
        assertEquals(rooms.getString(R.string.room_no_more_rooms), ShadowToast.getTextOfLatestToast());
    }
}
