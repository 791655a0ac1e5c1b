/*
 * Robolectric tests for the screen shown when the server refuses a booking, opened for an enquiry
 * with the fixed code L203-77. The call button works from the phone numbers in the stored
 * configuration: with one number the body names it and the button dials it, while a second number
 * saved beforehand makes the button open the contact numbers list.
 */
package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.booking.contact.EnquiryResponse;
import com.bridetia.core.config.ConfigurationResponse;
import com.bridetia.core.config.ConfigurationStore;
import com.bridetia.core.config.ContactDetails;
import com.bridetia.core.contact.ContactNumbersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen after a booking the server refused: the enquiry's code and how to call.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingErrorActivityTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    private static BookingErrorActivity open() {
        EnquiryResponse enquiry = new EnquiryResponse();
        enquiry.lCode = "L203-77";
        return (BookingErrorActivity) AppHost.open(BookingErrorActivity.createIntent(AppHost.prepare(), enquiry));
    }

    @Test
    public void withOneNumberTheBodyNamesItAndCallDialsIt() {
        BookingErrorActivity activity = open();
        // Takes the first configured number, relying on the stored configuration holding just that
        // one.
        ContactDetails.PhoneNumber number = ConfigurationStore.load(activity).contactDetails.phoneNumbers.get(0);

        String body = ((TextView) activity.findViewById(R.id.booking_confirmation_error_textview_body)).getText().toString();
        assertTrue(body, body.contains("L203-77"));
        assertTrue(body, body.contains(number.formattedNumber));

        activity.findViewById(R.id.booking_confirmation_error_button_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // The body shows the formatted number, but the dial intent uses the raw one after "tel:".
        assertEquals("tel:" + number.number, dial.getDataString());
    }

    @Test
    public void withSeveralNumbersCallOpensTheList() {
        ConfigurationResponse configuration = ConfigurationStore.load(AppHost.prepare());
        ContactDetails.PhoneNumber second = new ContactDetails.PhoneNumber();
        second.countryCode = "SG";
        second.formattedNumber = "+65 6100 1000";
        second.number = "+6561001000";
        configuration.contactDetails.phoneNumbers.add(second);
        // Saved before open() so that the screen is built with two numbers.
        ConfigurationStore.save(AppHost.prepare(), configuration);
        BookingErrorActivity activity = open();

        activity.findViewById(R.id.booking_confirmation_error_button_call).performClick();
        assertEquals(ContactNumbersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
