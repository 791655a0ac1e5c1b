package com.bridetia.core.booking.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.booking.BookingFlow;
import com.bridetia.core.booking.payment.CardDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void continueWithTheFormFilledOpensCardDetailsWithTheContactInTheBasket() {
        ContactDetailsActivity contact = BookingFlow.contactDetails(203, 20302);
        BookingFlow.fillContact(contact, "jo@example.com");

        contact.findViewById(R.id.contact_details_button_continue).performClick();
        Intent next = shadowOf(contact).getNextStartedActivity();
        assertEquals(CardDetailsActivity.class.getName(), next.getComponent().getClassName());
        Basket basket = (Basket) next.getSerializableExtra("extra_basket");
        assertEquals("Mr", basket.contact.title);
        assertEquals("Bloggs", basket.contact.surname);
        assertEquals("jo@example.com", basket.contact.email);
        assertNotNull(next.getSerializableExtra("extra_enquiry"));
    }
}
