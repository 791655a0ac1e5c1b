/*
 * A Robolectric test of a full guest booking from the launcher. It searches for Singapore, waits
 * for hotel 101 in the results, books room 10101 through BookingFlow's contact and card steps with
 * a fresh email, then checks the basket handed to the card screen, the registration flag on the
 * confirmation intent and the confirmation screen's contents. Before the test, setUp prepares the
 * host, skips on-boarding and resets singletons. The position helper finds the hotel's row, giving
 * -1 until it has loaded.
 */
package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.booking.payment.CardDetailsActivity;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.search.SearchResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A whole booking from the launcher as a guest: search, hotel, rooms, contact details (carried in
 * the basket), payment (session, card token, booking), and the confirmation with the hotel, the
 * reference, the rooms and their prices, and the offer to register.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingFromLauncherTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    @Test
    public void aGuestBooksFromTheLauncherThroughToTheConfirmation() {
        final Activity home = AppHost.launch();
        EditText search = (EditText) home.getWindow().getDecorView().findViewById(R.id.action_bar_search_edittext_search);
        // The search field is touched before the text is set, as a user would, and the IME search
        // action then submits it before the criteria are confirmed.
        BookingFlow.touch(search);
        search.setText("Singapore");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        home.findViewById(R.id.home_search_criteria_button_confirm).performClick();
        final ListView results = (ListView) home.findViewById(R.id.search_results_list_listview);
        // waitLong allows for the first requests of a run; results count as loaded only once hotel
        // 101 has a row.
        BookingFlow.waitLong(() -> results.getAdapter() != null && position(results.getAdapter(), 101) >= 0);
        results.performItemClick(null, position(results.getAdapter(), 101), 0);
        HotelDetailsActivity hotel = (HotelDetailsActivity) AppHost.follow(home);

        String email = StubAccounts.newEmail();
        CardDetailsActivity card = BookingFlow.cardDetails(BookingFlow.contactDetails(hotel, 10101), email);
        // The contact details reach the card screen in the basket; with one room the contact
        // sleeps in it and becomes its guest.
        Basket basket = (Basket) card.getIntent().getSerializableExtra("extra_basket");
        assertEquals("Mr", basket.contact.title);
        assertEquals("Jo", basket.contact.firstName);
        assertEquals("Bloggs", basket.contact.surname);
        assertEquals(email, basket.contact.email);
        assertEquals("+6561234567", basket.contact.telephone);
        assertEquals(card.getString(R.string.contact_details_leisure), basket.bookingType);
        // With one room, the contact becomes its guest and the room is marked selected.
        BasketItem item = basket.getItems().get(0);
        assertTrue(item.selected);
        assertEquals("Bloggs", item.guest.surname);
        assertNotNull(card.getIntent().getSerializableExtra("extra_enquiry"));
        // The card holder is the contact.
        assertEquals("Jo Bloggs", BookingFlow.text(card.getWindow().getDecorView(), R.id.card_details_edittext_card_holder));
        BookingFlow.fillCard(card, 0, BookingFlow.VISA);
        Intent confirmationIntent = BookingFlow.completeBooking(card);
        // Not signed in and no account for the email: registration is offered.
        assertTrue(confirmationIntent.getBooleanExtra("extra_registration_allowed", false));

        // The booking is read from the intent before the screen opens, so the shown reference and
        // room type can be compared with it.
        BookingResponse.Booking booking = ((BookingResponse) confirmationIntent.getSerializableExtra("extra_booking")).booking;
        BookingConfirmationActivity confirmation = (BookingConfirmationActivity) AppHost.open(confirmationIntent);
        View screen = confirmation.getWindow().getDecorView();
        assertEquals("Marina Lights Hotel", BookingFlow.text(screen, R.id.booking_confirmation_textview_hotel_name));
        assertEquals(booking.reference, BookingFlow.text(screen, R.id.booking_room_textview_booking_reference));
        ViewGroup rooms = (ViewGroup) confirmation.findViewById(R.id.booking_room_viewgroup_rooms);
        // One room was booked, so the confirmation lists exactly one room row, and its room price
        // and the total both show.
        assertEquals(1, rooms.getChildCount());
        assertEquals(booking.rooms.get(0).roomType, BookingFlow.text(rooms.getChildAt(0), R.id.booking_room_price_textview_room_type));
        AppHost.assertPriceShows(rooms.getChildAt(0).findViewById(R.id.booking_room_price_pricelabelview_room_price));
        AppHost.assertPriceShows(confirmation.findViewById(R.id.booking_room_pricelabelview_total_hotel_price));
        // With registration allowed, the register group shows and Done reads "register".
        assertEquals(View.VISIBLE, confirmation.registerViewGroup.getVisibility());
        assertEquals(confirmation.getString(R.string.booking_confirmation_register), confirmation.doneButton.getText().toString());
        // The rate-app block only comes without registration.
        assertEquals(View.GONE, confirmation.findViewById(R.id.booking_confirmation_viewgroup_rate_app).getVisibility());
    }

    /**
     * Returns the row index of the hotel's search result. Items of other types are skipped, and -1
     * means not yet in the list, which keeps the wait above polling.
     */
    private static int position(ListAdapter adapter, int hotelId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SearchResponse.Result && ((SearchResponse.Result) item).id == hotelId) {
                return i;
            }
        }
        return -1;
    }
}
