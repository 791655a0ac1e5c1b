/*
 * Tests the bookings screen against the stub server's accounts: a seeded account with upcoming and
 * past bookings, a new account that books one room, a new account with no bookings, and a session
 * the server refuses. Each test signs in first and then calls open(), which waits for loading to
 * end. Only after that are the adapter rows and counts read. Position 0 of the adapter is the
 * data-source message row, so bookings start at 1, with upcoming ones at 1 to futureCount and past
 * ones after them. One test instead ages the cached list and watches the HTTP log for a fresh
 * request.
 */
package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.booking.BookingListResponse.Booking;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.net.EncryptedFileCache;
import com.google.api.client.http.HttpTransport;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * My bookings: the signed-in account's bookings from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingListActivityTest {

    @Before
    public void setUp() {
        // Resets app state, onboarding and shared singletons before each test, so an account
        // signed in or a list cached by one test does not leak into the next.
        AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    private static BookingListActivity open() {
        final BookingListActivity activity = (BookingListActivity) AppHost.open(
                new Intent(AppHost.prepare(), BookingListActivity.class));
        // Blocks until the progress overlay is GONE, so callers read the adapter and list
        // visibility only after loading has ended, whether it succeeded or failed.
        BookingFlow.waitLong(() -> activity.findViewById(R.id.booking_list_viewgroup_progress).getVisibility() == View.GONE);
        return activity;
    }

    private static View row(BookingListActivity activity, int position) {
        // A null convertView and a new FrameLayout parent make each call inflate a fresh row, so
        // clicks on one returned row cannot change another.
        return activity.adapter.getView(position, null, new FrameLayout(activity));
    }

    @Test
    public void theListShowsUpcomingBookingsFirstThenPreviousOnesUnderTheirHeaders() {
        StubAccounts.signIn(AppHost.prepare(), StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        BookingListActivity activity = open();
        BookingListAdapter adapter = activity.adapter;
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        // Row 0 is not a booking but the message saying whether the list came live or from the
        // cache; here it must be live.
        assertEquals(activity.getString(R.string.booking_list_live_data),
                BookingFlow.text(row(activity, 0), R.id.booking_list_cache_message_textview));

        int future = adapter.futureCount;
        assertTrue(future > 0 && adapter.pastCount > 0);
        LocalDate today = LocalDate.now();
        // Starts at 1 to skip the message row, so for a seeded count of 3 upcoming and 2 past,
        // positions 1 to 5 are the bookings.
        for (int position = 1; position < adapter.getCount(); position++) {
            LocalDate arrival = DateFormatter.parseDate(((Booking) adapter.getItem(position)).arrivalDate);
            // With futureCount 3, positions 1 to 3 are upcoming with header id 0 and positions 4
            // and 5 are past with header id 1.
            boolean upcoming = position <= future;
            assertEquals(upcoming ? 0 : 1, adapter.getHeaderId(position));
            // An arrival of today still counts as upcoming; only a date before today is past.
            assertEquals(upcoming, !arrival.isBefore(today));
            // Position 1 has no booking before it, and position future + 1 is the first past row,
            // whose predecessor belongs to the other group, so neither is compared with the row
            // above.
            if (position > 1 && position != future + 1) {
                // Upcoming soonest first, previous ones latest first.
                LocalDate before = DateFormatter.parseDate(((Booking) adapter.getItem(position - 1)).arrivalDate);
                assertTrue(upcoming ? !arrival.isBefore(before) : !arrival.isAfter(before));
            }
        }
        // The header of the first past position is the previous-bookings header, whose count must
        // equal pastCount.
        View previous = adapter.getHeaderView(future + 1, null, new FrameLayout(activity));
        assertEquals(activity.getString(R.string.booking_list_previous_bookings),
                BookingFlow.text(previous, R.id.booking_list_header_textview_title));
        assertEquals(String.valueOf(adapter.pastCount), BookingFlow.text(previous, R.id.booking_list_header_textview_count));

        // "Show more" unfolds the booking's reference and rooms.
        View row = row(activity, 1);
        assertEquals(((Booking) adapter.getItem(1)).hotelName, BookingFlow.text(row, R.id.booking_list_item_textview_hotel_name));
        row.findViewById(R.id.booking_list_item_textview_show_more).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.booking_room_viewgroup_rooms_details).getVisibility());
        assertEquals(((Booking) adapter.getItem(1)).reference, BookingFlow.text(row, R.id.booking_room_textview_booking_reference));
    }

    @Test
    public void aBookingOpensItsHotel() {
        StubAccounts.signIn(AppHost.prepare(), StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        BookingListActivity activity = open();
        Booking booking = (Booking) activity.adapter.getItem(1);

        // Tapping the row's hotel area must start the hotel screen for that booking's hotel;
        // getIntExtra falls back to 0 if the extra is absent, which would not match the booking's
        // id.
        row(activity, 1).findViewById(R.id.booking_list_item_viewgroup_hotel).performClick();
        Intent hotel = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals(booking.hotelId, hotel.getIntExtra("extra_hotel_id", 0));
    }

    @Test
    public void aSignedInBookingOffersNoRegistrationAndTheListHoldsIt() {
        // A new account starts with no bookings, so the list afterwards holds exactly the booking
        // made here.
        StubAccounts.signInNewAccount(AppHost.prepare());
        Intent confirmation = BookingFlow.book(101, 10101, null);
        // Signed in, the confirmation offers no registration.
        assertFalse(confirmation.getBooleanExtra("extra_registration_allowed", true));
        String reference = ((BookingResponse) confirmation.getSerializableExtra("extra_booking")).booking.reference;

        BookingListActivity activity = open();
        // Two rows are the message row plus the one booking, which arrives in the future, so
        // futureCount is 1.
        assertEquals(2, activity.adapter.getCount());
        assertEquals(reference, ((Booking) activity.adapter.getItem(1)).reference);
        assertEquals(1, activity.adapter.futureCount);
    }

    @Test
    public void aDayOldListIsRefreshedWhenAScreenResumes() throws Exception {
        Context context = AppHost.prepare();
        StubAccounts.signInNewAccount(context);
        // The cache entry is keyed by the first page URL, with page size 50, that the list screen
        // requests.
        String url = context.getString(R.string.lr_service_url) + "/bookings?Page=1&PageSize=50";
        File cached = new File(EncryptedFileCache.getInstance(context).getEntryPath(context, url));
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // Backdates the empty cache file to 25 hours ago, one hour past a day, so it counts as
        // stale when a screen resumes.
        cached.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        // The HTTP client logs each request it sends.
        final List<String> sent = new CopyOnWriteArrayList<>();
        // A java.util.logging handler that records each message; the list is copy-on-write because
        // the HTTP client may log from another thread while the test reads it.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) {
                sent.add(record.getMessage());
            }
            @Override public void flush() {
            }
            @Override public void close() {
            }
        };
        // Attaching to the logger named after HttpTransport catches each request line the client
        // logs, with no change to the app's code.
        Logger logger = Logger.getLogger(HttpTransport.class.getName());
        logger.addHandler(handler);

        AppHost.launch();
        // Passes once a logged request contains the bookings URL, which proves that launching the
        // app refetched the stale list.
        AppHost.waitFor(() -> sent.stream().anyMatch(message -> message.contains(url)));
        // Loggers are JVM-wide, so the handler is removed to stop it collecting in later tests.
        logger.removeHandler(handler);
    }

    @Test
    public void withNoBookingsTheListSaysSo() {
        StubAccounts.signInNewAccount(AppHost.prepare());
        BookingListActivity activity = open();

        // A new account has no bookings, so the empty-state view shows instead of the list.
        assertEquals(View.VISIBLE, activity.noResultsView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
    }

    @Test
    public void whenTheServerRefusesTheListItsErrorShows() {
        StubAccounts.signInNewAccount(AppHost.prepare());
        // Swapping the saved session for a value the stub server does not know makes it refuse the
        // bookings request.
        AccountPrefs.saveSessionId(AppHost.prepare(), "expired");
        BookingListActivity activity = open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.booking_list_error_message), shadowOf(dialog).getMessage().toString());
        // Checks only that the list is not VISIBLE, which allows either GONE or INVISIBLE after
        // the error.
        assertFalse(activity.listView.getVisibility() == View.VISIBLE);
    }
}
