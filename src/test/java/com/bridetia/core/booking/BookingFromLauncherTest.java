package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.booking.payment.CardDetailsActivity;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.search.SearchResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A whole booking from the launcher as a guest: search, hotel, rooms, contact details, payment
 * (session, card token, booking), confirmation.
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
        BookingFlow.touch(search);
        search.setText("Singapore");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        home.findViewById(R.id.home_search_criteria_button_confirm).performClick();
        final ListView results = (ListView) home.findViewById(R.id.search_results_list_listview);
        BookingFlow.waitLong(() -> results.getAdapter() != null && position(results.getAdapter(), 101) >= 0);
        results.performItemClick(null, position(results.getAdapter(), 101), 0);
        HotelDetailsActivity hotel = (HotelDetailsActivity) AppHost.follow(home);

        CardDetailsActivity card = BookingFlow.cardDetails(BookingFlow.contactDetails(hotel, 10101), StubAccounts.newEmail());
        // The card holder is the contact.
        assertEquals("Jo Bloggs", BookingFlow.text(card.getWindow().getDecorView(), R.id.card_details_edittext_card_holder));
        BookingFlow.fillCard(card, 0, BookingFlow.VISA);
        Intent confirmationIntent = BookingFlow.completeBooking(card);
        // Not signed in and no account for the email: registration is offered.
        assertTrue(confirmationIntent.getBooleanExtra("extra_registration_allowed", false));

        String reference = ((BookingResponse) confirmationIntent.getSerializableExtra("extra_booking")).booking.reference;
        BookingConfirmationActivity confirmation = (BookingConfirmationActivity) AppHost.open(confirmationIntent);
        assertEquals(reference, BookingFlow.text(confirmation.getWindow().getDecorView(),
                R.id.booking_room_textview_booking_reference));
    }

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
