/*
 * Tests booking step 1, the contact details screen that the rooms list's Book opens, against the
 * stub server. Each test reaches the screen through BookingFlow.contactDetails and presses
 * Continue. A form that fails validation shows an error and starts no activity, and one that
 * passes starts the next step with a Basket extra. One test covers each wrong contact field in
 * turn, one covers per-room guest and bed type checks, one covers prefilled details for a
 * signed-in user, and one covers Cancel.
 */
package com.bridetia.core.booking.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.booking.BookingFlow;
import com.bridetia.core.hotel.room.RoomsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Booking step 1, the contact details, from the rooms list's Book against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    @Test
    public void aMissingOrWrongContactFieldShowsItsErrorAndStays() {
        ContactDetailsActivity contact = BookingFlow.contactDetails(203, 20301);
        // Starts from a fully valid form, so each check below breaks exactly one field and any
        // error seen is that field's.
        BookingFlow.fillContact(contact, "jo@example.com");

        // The chosen title is held as the title view's tag, so a null tag reads as no title
        // selected.
        contact.titleText.setTag(null);
        assertContactError(contact, R.string.contact_details_error_select_title);
        contact.setSelectedTitle("Mr");

        assertFieldError(contact, R.id.contact_details_edittext_first_name, "", "Jo", R.string.contact_details_error_enter_name);
        assertFieldError(contact, R.id.contact_details_edittext_last_name, "", "Bloggs", R.string.contact_details_error_enter_name);
        assertFieldError(contact, R.id.contact_details_edittext_email, "jo@", "jo@example.com", R.string.contact_details_error_invalid_email);
        // An empty email and a malformed one give different messages, and the same holds for the
        // phone number below.
        assertFieldError(contact, R.id.contact_details_edittext_email, "", "jo@example.com", R.string.contact_details_error_enter_email);
        assertFieldError(contact, R.id.contact_details_edittext_phone_number, "abc", "+6561234567", R.string.contact_details_error_invalid_phone);
        assertFieldError(contact, R.id.contact_details_edittext_phone_number, "", "+6561234567", R.string.contact_details_error_enter_phone);

        // Two wrong fields give the general message.
        BookingFlow.type(contact, R.id.contact_details_edittext_first_name, "");
        BookingFlow.type(contact, R.id.contact_details_edittext_last_name, "");
        // With both names empty the single-field message gives way to the general one.
        assertContactError(contact, R.string.contact_details_error_enter_details);
        BookingFlow.type(contact, R.id.contact_details_edittext_first_name, "Jo");
        BookingFlow.type(contact, R.id.contact_details_edittext_last_name, "Bloggs");

        // A missing booking type is reported in its own error container, not in the contact error
        // text.
        contact.bookingTypeView.bookingType = null;
        contact.findViewById(R.id.contact_details_button_continue).performClick();
        assertEquals(View.VISIBLE, contact.bookingTypeErrorContainer.getVisibility());
        assertEquals(contact.getString(R.string.contact_details_error_select_booking_type),
                contact.bookingTypeErrorText.getText().toString());
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    /**
     * Types the wrong value, checks that Continue shows the message and stays, then types the
     * right value back so the next check starts from a valid form.
     */
    private static void assertFieldError(ContactDetailsActivity contact, int id, String wrong, String right, int message) {
        BookingFlow.type(contact, id, wrong);
        assertContactError(contact, message);
        BookingFlow.type(contact, id, right);
    }

    private static void assertContactError(ContactDetailsActivity contact, int message) {
        // Each check clicks Continue itself, so the form is validated afresh and the latest error
        // is read.
        contact.findViewById(R.id.contact_details_button_continue).performClick();
        assertEquals(View.VISIBLE, contact.contactErrorContainer.getVisibility());
        assertEquals(contact.getString(message), contact.contactErrorText.getText().toString());
        // A null next started activity shows that the failing form did not move on to the next
        // step.
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    @Test
    public void theBedTypeIsOfferedAndRequiredOnlyWhereTheRoomAllowsIt() {
        // Room 10101 has no bed type choice, room 10102 has one.
        ContactDetailsActivity contact = BookingFlow.contactDetails(101, 10101, 10102);
        BookingFlow.fillContact(contact, "jo@example.com");
        // Room detail views sit in the container in the order the rooms were passed, so child 0 is
        // room 10101 and child 1 is room 10102.
        BookingRoomDetailsView fixed = (BookingRoomDetailsView) contact.roomDetailsContainer.getChildAt(0);
        BookingRoomDetailsView choice = (BookingRoomDetailsView) contact.roomDetailsContainer.getChildAt(1);
        assertEquals(View.GONE, fixed.roomBedTypeGroup.getVisibility());
        assertEquals(View.VISIBLE, choice.roomBedTypeGroup.getVisibility());

        // With two rooms nobody sleeps in them yet: both guests and the bed type are missing.
        contact.findViewById(R.id.contact_details_button_continue).performClick();
        assertEquals(contact.getString(R.string.booking_room_details_error_missing_guest_name),
                fixed.guestTitleErrorText.getText().toString());
        assertEquals(View.VISIBLE, fixed.guestDetailsErrorGroup.getVisibility());
        assertEquals(contact.getString(R.string.booking_room_details_error_unselected_bed_type),
                choice.bedTypeErrorText.getText().toString());
        assertNull(shadowOf(contact).getNextStartedActivity());

        // The contact sleeps in the first room; the second gets its own guest and a twin bed.
        fixed.findViewById(R.id.booking_room_details_viewgroup_sleeping_this_room).performClick();
        BookingFlow.touch(choice.findViewById(R.id.booking_room_details_viewgroup_title));
        // Picks entry 1 of the title choices for the second room's guest, which the basket later
        // shows as "Mrs".
        BookingFlow.pick(1);
        ((android.widget.TextView) choice.findViewById(R.id.booking_room_details_edittext_first_name)).setText("Sam");
        ((android.widget.TextView) choice.findViewById(R.id.booking_room_details_edittext_last_name)).setText("Lee");
        // The twin bed choice reaches the basket as the note "t", and the room without a bed type
        // choice keeps a null note.
        choice.findViewById(R.id.booking_room_details_viewgroup_twin).performClick();

        contact.findViewById(R.id.contact_details_button_continue).performClick();
        // The next step gets the basket through the extra_basket extra, one item per room in the
        // same order.
        Basket basket = (Basket) shadowOf(contact).getNextStartedActivity().getSerializableExtra("extra_basket");
        BasketItem first = basket.getItems().get(0);
        BasketItem second = basket.getItems().get(1);
        assertNull(first.note);
        assertTrue(first.selected);
        assertEquals("Bloggs", first.guest.surname);
        assertEquals("t", second.note);
        assertFalse(second.selected);
        assertEquals("Mrs", second.guest.title);
        assertEquals("Lee", second.guest.surname);
    }

    @Test
    public void aSignedInUserFindsTheDetailsPrefilled() {
        StubAccounts.signIn(AppHost.prepare(), StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        ContactDetailsActivity contact = BookingFlow.contactDetails(203, 20301);

        // The demo account's profile fills every field, with the title again held as the tag.
        assertEquals("Ms", contact.titleText.getTag());
        assertEquals("Alex", contact.firstNameEdit.getText().toString());
        assertEquals("Tan", contact.lastNameEdit.getText().toString());
        assertEquals(StubAccounts.DEMO_EMAIL, contact.emailEdit.getText().toString());
        // For a signed-in user the email is locked and the login view is left out of the layout,
        // so findViewById returns null.
        assertFalse(contact.emailEdit.isEnabled());
        assertEquals("+65 6123 4567", contact.phoneEdit.getText().toString());
        assertNull(contact.findViewById(R.id.contact_details_loginview));
    }

    @Test
    public void cancelAsksAndGoesBackToTheRooms() {
        ContactDetailsActivity contact = BookingFlow.contactDetails(203, 20301);

        shadowOf(contact).clickMenuItem(R.id.booking_action_cancel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(contact.getString(R.string.booking_cancel_message),
                shadowOf(dialog).getMessage().toString());
        // The dialog's negative button confirms the cancel, so clicking it must close the screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the pending main-thread work so the finish and result set by the dialog callback
        // are in place before they are read.
        AppHost.idle();

        assertTrue(contact.isFinishing());
        // Result code 1, together with the name of the rooms list screen, tells the screens above
        // to unwind back to that list.
        assertEquals(1, shadowOf(contact).getResultCode());
        assertEquals(RoomsListActivity.class.getSimpleName(),
                shadowOf(contact).getResultIntent().getStringExtra("extra_to_activity_name"));
    }
}
