package com.bridetia.core.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.booking.contact.ContactDetailsActivity;
import com.bridetia.core.booking.payment.CardDetailsActivity;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.hotel.room.RoomsResponse;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The booking steps as a user takes them, from hotel details through the rooms list's Book.
 */
public final class BookingFlow {

    private BookingFlow() {
    }

    /** Hotel details, Choose room, add the room, Book: the contact details once the enquiry is in. */
    public static ContactDetailsActivity contactDetails(int hotelId, int... roomIds) {
        final HotelDetailsActivity details = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentWithName(AppHost.prepare(), hotelId, "Hotel"));
        AppHost.waitFor(() -> details.findViewById(R.id.hotel_details_viewgroup_root).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.hotel_details_button_choose_room).performClick();
        final Activity rooms = AppHost.follow(details);
        AppHost.waitFor(() -> rooms.findViewById(R.id.rooms_viewgroup_root).getVisibility() == View.VISIBLE);
        ListView list = (ListView) rooms.findViewById(R.id.rooms_listview);
        ListAdapter adapter = list.getAdapter();
        for (int roomId : roomIds) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof RoomsResponse.Room && ((RoomsResponse.Room) item).id == roomId) {
                    adapter.getView(i, null, list).findViewById(R.id.room_item_viewgroup_add_room).performClick();
                }
            }
        }
        rooms.findViewById(R.id.basket_sticky_bar_viewgroup_booking).performClick();
        final ContactDetailsActivity contact = (ContactDetailsActivity) AppHost.follow(rooms);
        AppHost.waitFor(() -> contact.findViewById(R.id.contact_details_viewgroup_root).getVisibility() == View.VISIBLE);
        return contact;
    }

    /** Taps the view as a finger does (the title rows react to the touch's end). */
    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Picks the item from the list dialog that is showing. */
    public static void pick(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fills the contact form (title Mr, leisure) and taps Continue; the card details come next. */
    public static CardDetailsActivity cardDetails(ContactDetailsActivity contact, String email) {
        fillContact(contact, email);
        contact.findViewById(R.id.contact_details_button_continue).performClick();
        final CardDetailsActivity card = (CardDetailsActivity) AppHost.follow(contact);
        AppHost.waitFor(() -> card.findViewById(R.id.card_details_viewgroup_root).getVisibility() == View.VISIBLE);
        return card;
    }

    public static void fillContact(ContactDetailsActivity contact, String email) {
        touch(contact.findViewById(R.id.contact_details_viewgroup_title));
        pick(0);
        type(contact, R.id.contact_details_edittext_first_name, "Jo");
        type(contact, R.id.contact_details_edittext_last_name, "Bloggs");
        type(contact, R.id.contact_details_edittext_email, email);
        type(contact, R.id.contact_details_edittext_phone_number, "+6561234567");
        contact.findViewById(R.id.contact_details_viewgroup_leisure).performClick();
    }
}
