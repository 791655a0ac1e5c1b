/*
 * Opens room details of hotel 101 through the rooms list, the way a user would, and checks what
 * the screen shows and whether it offers booking. openDetails borrows RoomsListActivityTest's
 * helpers to open the list, find the card for a room id and click its summary, then waits until
 * the details root is visible. The first test follows the book button into contact details and
 * reads the basket passed along. The second checks that the booking section is hidden for a room
 * whose minimum stay is longer than the one-night search.
 */
package com.bridetia.core.hotel.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.booking.contact.ContactDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Room details of hotel 101, opened from a room card of the rooms list.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailsActivityTest {

    /**
     * The room is found by id on every call, so reordering the list does not change which room
     * opens; positionOf throws an AssertionError if the id is absent.
     */
    private static RoomDetailsActivity openDetails(int roomId) {
        RoomsListActivity rooms = RoomsListActivityTest.openRooms(101);
        RoomsListActivityTest.card(rooms, RoomsListActivityTest.positionOf(rooms, roomId))
                .findViewById(R.id.room_item_viewgroup_room_summary).performClick();
        final RoomDetailsActivity details = (RoomDetailsActivity) AppHost.follow(rooms);
        AppHost.waitFor(() -> details.findViewById(R.id.room_details_viewgroup_root).getVisibility() == View.VISIBLE);
        return details;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view reaches any view in the activity's window by id.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void showsTheRoomAndBooksIt() {
        RoomDetailsActivity details = openDetails(10101);

        assertEquals("Deluxe King", text(details, R.id.room_details_textview_room_type));
        // The sleeps line combines adults and children into one phrase, here 2 adults and 1 child.
        assertEquals("Sleeps 2 adults, 1 child", text(details, R.id.room_details_textview_room_sleeps));
        assertEquals("Bay-facing rooms on floors 10 to 30.", text(details, R.id.room_details_textview_room_notes));
        assertEquals(details.getString(R.string.room_flexible_cancellation),
                text(details, R.id.room_details_textview_cancellation_policy_title));
        // The child-age row, then one row per facility group.
        ViewGroup facilities = (ViewGroup) details.findViewById(R.id.room_details_viewgroup_room_facilites_container);
        // A count of 4 means three facility groups follow the child-age row. The child-age row's
        // details read 11, and the first group row lists its facilities joined by a comma and a
        // space.
        assertEquals(4, facilities.getChildCount());
        assertEquals("11", text(facilities.getChildAt(0), R.id.room_facility_item_textview_details));
        assertEquals("Bathroom", text(facilities.getChildAt(1), R.id.room_facility_item_textview_name));
        assertEquals("Shower, Hairdryer", text(facilities.getChildAt(1), R.id.room_facility_item_textview_details));

        details.findViewById(R.id.room_details_button_book_this_room).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The basket travels as a Serializable extra under extra_basket and must hold exactly one
        // item, room 10101.
        Basket basket = (Basket) intent.getSerializableExtra("extra_basket");
        assertEquals(1, basket.getItemCount());
        assertEquals(10101, basket.getItems().get(0).room.id);
    }

    @Test
    public void aRoomOutsideTheSearchCannotBeBookedHere() {
        // The suite needs two nights; the search is for one.
        RoomDetailsActivity details = openDetails(10103);

        // GONE rather than a disabled button: the whole booking section leaves the layout.
        assertEquals(View.GONE, details.findViewById(R.id.room_details_viewgroup_book_this_room).getVisibility());
    }
}
