/*
 * Tests the summary bar shown over the booking steps, reached through the contact details screen
 * for one fixed hotel and room. The bar's handle shows the room count, dates and hotel, and its
 * drawer lists the rooms. The drawer opens by itself and closes on a tap on the dates. Time is
 * moved on by idling the main looper, not by sleeping, and a city tax row starts a separate
 * overlay screen.
 */
package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.booking.contact.ContactDetailsActivity;
import com.bridetia.core.hotel.HotelResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The summary bar of the booking steps: the stay in its handle, the drawer with the rooms, and the
 * city tax overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingSummaryBarTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    private static void wait(int millis) {
        // Moves the main looper's clock on by the given time and runs the work posted in it, so
        // delayed opens and animations finish at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theBarShowsTheStayAndOpensItsDrawerWithTheRooms() {
        ContactDetailsActivity contact = BookingFlow.contactDetails(301, 30101);
        BookingSummaryBar bar = contact.summaryBar;
        View content = bar.findViewById(R.id.booking_summary_bar_viewgroup_content);

        // The fixture books one room, so the count reads in the singular.
        assertEquals("1 room", BookingFlow.text(bar, R.id.booking_summary_bar_textview_rooms));
        assertFalse(BookingFlow.text(bar, R.id.booking_summary_bar_textview_date).isEmpty());
        assertEquals("Harbourfront Tower Hotel", BookingFlow.text(bar, R.id.booking_summary_bar_textview_hotel_name));
        ViewGroup rooms = (ViewGroup) bar.findViewById(R.id.booking_summary_bar_viewgroup_rooms);
        assertEquals("Harbour King", BookingFlow.text(rooms.getChildAt(0), R.id.booking_summary_bar_room_textview_type));

        // The drawer opens by itself shortly after the screen appears.
        wait(2000);
        assertTrue(bar.drawer.opened);
        assertEquals(View.VISIBLE, content.getVisibility());

        // A tap on the stay closes it again.
        bar.findViewById(R.id.booking_summary_bar_viewgroup_date).performClick();
        // One second is given for the close animation to end before the drawer state and the
        // content visibility are read.
        wait(1000);
        assertFalse(bar.drawer.opened);
        // A closed drawer leaves its content INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, content.getVisibility());
    }

    @Test
    public void theCityTaxRowOpensTheCityTaxOverlay() {
        ContactDetailsActivity contact = BookingFlow.contactDetails(301, 30101);
        View cityTax = contact.findViewById(R.id.booking_summary_bar_textview_excludes_city_tax);
        // This hotel's city tax is not in the price, so the excludes-city-tax row is shown.
        assertEquals(View.VISIBLE, cityTax.getVisibility());

        cityTax.performClick();
        Intent intent = shadowOf(contact).getNextStartedActivity();
        assertEquals(BookingCityTaxActivity.class.getName(), intent.getComponent().getClassName());
        // The overlay is started by hand from the captured intent, because the shadow only records
        // the intent and does not launch the screen.
        BookingCityTaxActivity overlay = (BookingCityTaxActivity) AppHost.open(intent);
        // The overlay's message must equal the hotel's city tax text, which it gets from the hotel
        // the contact screen holds.
        assertEquals(((HotelResponse) contact.getIntent().getSerializableExtra("extra_hotel")).cityTaxInfo,
                BookingFlow.text(overlay.getWindow().getDecorView(), R.id.booking_city_tax_textview_message));
        overlay.findViewById(R.id.booking_city_tax_imageview_close).performClick();
        assertTrue(overlay.isFinishing());
    }
}
