package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.bridetia.core.booking.BookingListResponse.Booking;
import com.bridetia.core.booking.payment.CardDetailsActivity;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.search.SearchResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A whole booking from the launcher: search, hotel, rooms, contact details, payment, confirmation;
 * the guest then registers there and finds the booking the server holds under My bookings.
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
    public void aGuestBooksFromTheLauncherRegistersAndFindsTheBookingInTheList() {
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

        String email = StubAccounts.newEmail();
        CardDetailsActivity card = BookingFlow.cardDetails(BookingFlow.contactDetails(hotel, 10101), email);
        BookingFlow.fillCard(card, 0, BookingFlow.VISA);
        Intent confirmationIntent = BookingFlow.completeBooking(card);
        String reference = ((BookingResponse) confirmationIntent.getSerializableExtra("extra_booking")).booking.reference;
        final BookingConfirmationActivity confirmation = (BookingConfirmationActivity) AppHost.open(confirmationIntent);

        confirmation.passwordField.setText("secret1");
        confirmation.confirmPasswordField.setText("secret1");
        confirmation.termsCheckBox.setChecked(true);
        confirmation.doneButton.performClick();
        AppHost.waitFor(() -> shadowOf(confirmation).peekNextStartedActivity() != null);

        final BookingListActivity list = (BookingListActivity) AppHost.open(new Intent(confirmation, BookingListActivity.class));
        BookingFlow.waitLong(() -> list.adapter.getCount() > 1);
        assertEquals(reference, ((Booking) list.adapter.getItem(1)).reference);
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
