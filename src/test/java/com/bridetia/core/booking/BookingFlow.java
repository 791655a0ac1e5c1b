package com.bridetia.core.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.booking.contact.ContactDetailsActivity;
import com.bridetia.core.booking.payment.CardDetailsActivity;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.widget.LinkTouchMovementMethod;
import com.bridetia.core.widget.TouchableLinkSpan;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The booking steps as a user takes them, from hotel details through the rooms list's Book.
 */
public final class BookingFlow {

    private BookingFlow() {
    }

    /** Hotel details, Choose room, add the room, Book: the contact details once the enquiry is in. */
    public static ContactDetailsActivity contactDetails(int hotelId, int... roomIds) {
        // The search results were the last screen tracked, as on the way from the launcher.
        AnalyticsTracker.trackScreen(AppHost.prepare(), "search_results");
        return contactDetails((HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentWithName(AppHost.prepare(), hotelId, "Hotel")), roomIds);
    }

    /** From the hotel details screen: Choose room, add the rooms, Book; once the enquiry is in. */
    public static ContactDetailsActivity contactDetails(final HotelDetailsActivity details, int... roomIds) {
        waitLong(() -> details.findViewById(R.id.hotel_details_viewgroup_root).getVisibility() == View.VISIBLE);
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

    /** AppHost.waitFor with room for the first requests of a test run, which load the HTTP stack. */
    public static void waitLong(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            try {
                AppHost.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 3) {
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    throw new AssertionError("timed out; dialog: "
                            + (dialog == null ? null : shadowOf(dialog).getMessage()), e);
                }
            }
        }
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

    /**
     * Fills the contact form (title Mr, leisure; a null email keeps the signed-in user's), picks a
     * double bed where offered and taps Continue; the card details come next.
     */
    public static CardDetailsActivity cardDetails(ContactDetailsActivity contact, String email) {
        fillContact(contact, email);
        // A room that offers the choice gets a double bed.
        ViewGroup rooms = (ViewGroup) contact.findViewById(R.id.contact_details_viewgroup_room_details);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View bedType = rooms.getChildAt(i).findViewById(R.id.booking_room_details_viewgroup_room_bed_type);
            if (bedType.getVisibility() == View.VISIBLE) {
                bedType.findViewById(R.id.booking_room_details_viewgroup_double).performClick();
            }
        }
        contact.findViewById(R.id.contact_details_button_continue).performClick();
        final CardDetailsActivity card = (CardDetailsActivity) AppHost.follow(contact);
        AppHost.waitFor(() -> card.findViewById(R.id.card_details_viewgroup_root).getVisibility() == View.VISIBLE);
        return card;
    }

    /** Picks the card type at the index, then types the number, expiry 12/30 and CVV 123. */
    public static void fillCard(CardDetailsActivity card, int cardIndex, String number) {
        card.findViewById(R.id.card_details_viewgroup_card_type).performClick();
        pick(cardIndex);
        type(card, R.id.card_details_edittext_card_number, number);
        type(card, R.id.card_details_carddateedittext_card_expiry_date, "1230");
        type(card, R.id.card_details_edittext_security_code, "123");
    }

    /** Complete booking, then waits until the flow has started its next screen; returns that intent. */
    public static Intent completeBooking(final CardDetailsActivity card) {
        card.findViewById(R.id.card_details_button_complete_booking).performClick();
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(card).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A whole booking as a guest or the signed-in user: the intent of the screen that follows payment. */
    public static Intent book(int hotelId, int roomId, String email) {
        CardDetailsActivity card = cardDetails(contactDetails(hotelId, roomId), email);
        fillCard(card, 0, VISA);
        return completeBooking(card);
    }

    public static final String VISA = "4111111111111111";

    /**
     * Clicks the first link of the text view. Robolectric's text layout cannot place a touch on a
     * word, so the link's URL goes to the movement method's listener as a tap on it would.
     */
    public static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        TouchableLinkSpan span = text.getSpans(0, text.length(), TouchableLinkSpan.class)[0];
        try {
            Field field = LinkTouchMovementMethod.class.getDeclaredField("listener");
            field.setAccessible(true);
            ((LinkTouchMovementMethod.LinkClickListener) field.get(view.getMovementMethod())).onLinkClick(span.getURL());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void fillContact(ContactDetailsActivity contact, String email) {
        touch(contact.findViewById(R.id.contact_details_viewgroup_title));
        pick(0);
        type(contact, R.id.contact_details_edittext_first_name, "Jo");
        type(contact, R.id.contact_details_edittext_last_name, "Bloggs");
        if (email != null) {
            type(contact, R.id.contact_details_edittext_email, email);
        }
        type(contact, R.id.contact_details_edittext_phone_number, "+6561234567");
        contact.findViewById(R.id.contact_details_viewgroup_leisure).performClick();
    }
}
