/*
 * Tests the contact-us screen's email, single-number and number-list actions, using the
 * configuration the stub server returns. setUp launches the app, waits until the configuration is
 * stored, taps the navigation entry and keeps only the intent that tap started. Each test then
 * opens the screen from that intent, after changing the stored configuration if it needs to.
 */
package com.bridetia.core.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.config.ConfigurationResponse;
import com.bridetia.core.config.ConfigurationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contact us opens a mailto chooser, dials the one configured number or lists the
 * numbers by country, where a tap dials and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private Application app;
    private Intent contactUs;

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
        app = RuntimeEnvironment.getApplication();
        Activity home = AppHost.launch();
        // Waiting for the eTag ensures the stub's two phone numbers are stored before the screen
        // reads them.
        AppHost.waitFor(() -> ConfigurationStore.load(app).eTag != null);
        home.findViewById(R.id.navigation_viewgroup_contact_us).performClick();
        // Only the intent is kept here. The activity is created inside each test, so a test can
        // edit the stored configuration first.
        contactUs = shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void emailOpensAMailtoChooser() {
        Activity activity = AppHost.open(contactUs);

        activity.findViewById(R.id.contact_us_textview_email).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels as the chooser's EXTRA_INTENT. Its mailto address comes from a
        // string resource, not from the configuration.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(app.getString(R.string.contact_us_email_address), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void phoneDialsTheOnlyNumber() {
        ConfigurationResponse config = ConfigurationStore.load(app);
        // With the second number removed one is left, so the phone field shows it and a tap dials
        // at once instead of opening a list.
        config.contactDetails.phoneNumbers.remove(1);
        ConfigurationStore.save(app, config);
        Activity activity = AppHost.open(contactUs);
        TextView phone = (TextView) activity.findViewById(R.id.contact_us_textview_phone);
        assertEquals("+65 6100 1000", phone.getText().toString());

        phone.performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled tel URI has the spaces of the displayed "+65 6100 1000" removed.
        assertEquals("tel:+6561001000", dial.getDataString());
    }

    @Test
    public void severalNumbersAreListedByCountryAndATapDialsAndCloses() {
        Activity activity = AppHost.open(contactUs);
        activity.findViewById(R.id.contact_us_textview_phone).performClick();
        // With both stub numbers kept, the tap starts a second screen, and follow gives that
        // screen for the row checks.
        Activity numbers = AppHost.follow(activity);
        ViewGroup rows = (ViewGroup) numbers.findViewById(R.id.contact_numbers_viewgroup);
        assertEquals(2, rows.getChildCount());
        TextView country = (TextView) rows.getChildAt(1).findViewById(R.id.contact_number_textview_country);
        // The second row's country label must equal the GB country-name resource.
        assertEquals(app.getString(R.string.country_name_gb), country.getText().toString());

        rows.getChildAt(1).findViewById(R.id.contact_number_textview_number).performClick();

        assertEquals("tel:+442079460000", shadowOf(numbers).getNextStartedActivity().getDataString());
        // A tap on a number both starts the dial and finishes the list screen.
        assertTrue(numbers.isFinishing());
    }
}
