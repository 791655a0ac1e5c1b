/*
 * Tests booking step 2, the card details screen reached after a valid contact step, against the
 * stub server and its card gateway. Most tests use a fresh email with no account. The card fields
 * are checked one at a time in a fixed order, and each failure must show its message, leave the
 * screen not blocking and start nothing. Other tests cover the gateway rejecting the card number,
 * the card scanner and address picker results, which arrive through onActivityResult, the terms
 * link, and a booking the server refuses.
 */
package com.bridetia.core.booking.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.booking.BookingErrorActivity;
import com.bridetia.core.booking.BookingFlow;
import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.api.client.http.HttpRequest;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

/**
 * Booking step 2, the card details, after the contact details, against the stub server and its
 * card gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetailsActivityTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    private static CardDetailsActivity cardDetails(int hotelId, int roomId) {
        // A new email with no account makes the booker a guest, so registration may be offered
        // after the booking.
        return BookingFlow.cardDetails(BookingFlow.contactDetails(hotelId, roomId), StubAccounts.newEmail());
    }

    @Test
    public void aGuestWhoseEmailHasAnAccountIsNotOfferedRegistration() {
        CardDetailsActivity card = BookingFlow.cardDetails(BookingFlow.contactDetails(203, 20301),
                StubAccounts.DEMO_EMAIL);
        // Card type 0 is the first in the hotel's list, with the Visa number BookingFlow holds.
        BookingFlow.fillCard(card, 0, BookingFlow.VISA);

        Intent next = BookingFlow.completeBooking(card);
        assertFalse(next.getBooleanExtra("extra_registration_allowed", true));
    }

    @Test
    public void eachCardFieldIsCheckedBeforeAnythingIsSent() {
        CardDetailsActivity card = cardDetails(203, 20301);
        View complete = card.findViewById(R.id.card_details_button_complete_booking);

        complete.performClick();
        // With every field empty more than one field fails, which gives the general multiple-field
        // message and not a single field's message.
        assertCardError(card, R.string.card_details_validate_multiple_card);

        card.findViewById(R.id.card_details_viewgroup_card_type).performClick();
        BookingFlow.pick(0);
        BookingFlow.type(card, R.id.card_details_edittext_card_number, BookingFlow.VISA);
        BookingFlow.type(card, R.id.card_details_carddateedittext_card_expiry_date, "1230");
        // A two-digit security code is the only wrong field here, so its own message shows.
        BookingFlow.type(card, R.id.card_details_edittext_security_code, "12");
        complete.performClick();
        assertCardError(card, R.string.card_details_validate_security_code);

        BookingFlow.type(card, R.id.card_details_edittext_security_code, "123");
        BookingFlow.type(card, R.id.card_details_edittext_card_holder, "");
        complete.performClick();
        assertCardError(card, R.string.card_details_validate_card_holder);

        BookingFlow.type(card, R.id.card_details_edittext_card_holder, "Jo Bloggs");
        card.expiryDateField.setText("");
        complete.performClick();
        assertCardError(card, R.string.card_details_validate_card_expiry);

        // Month 13 fails the date format itself and gets a different message from a well-formed
        // date that is rejected.
        card.expiryDateField.setText("1320");
        complete.performClick();
        assertCardError(card, R.string.card_details_expiry_date_invalid);

        card.expiryDateField.setText("");
        // January 2020 is a real month but lies in the past, so the expiry is refused with the
        // invalid-expiry message.
        card.expiryDateField.setText("0120");
        complete.performClick();
        assertCardError(card, R.string.card_details_invalid_card_expiry);

        card.expiryDateField.setText("");
        card.expiryDateField.setText("1230");
        // The card number is checked only after every other field is valid again.
        card.cardNumberField.setText("");
        complete.performClick();
        assertCardError(card, R.string.card_details_validate_card_number);
    }

    private static void assertCardError(CardDetailsActivity card, int message) {
        assertEquals(View.VISIBLE, card.cardErrorGroup.getVisibility());
        assertEquals(card.getString(message), card.cardErrorView.getText().toString());
        // After a failed check the screen must not stay blocking, so the user can correct the
        // field and try again.
        assertFalse(card.blocking);
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void startDateAndIssueNumberAreAskedOnlyForCardsThatNeedThem() {
        // Hotel 102 takes Visa, Mastercard and Maestro; only Maestro has a start date and issue number.
        CardDetailsActivity card = cardDetails(102, 10201);
        View startIssue = card.findViewById(R.id.card_details_viewgroup_start_issue);
        card.findViewById(R.id.card_details_viewgroup_card_type).performClick();
        BookingFlow.pick(0);
        // With Visa picked, the start date and issue number group stays hidden.
        assertEquals(View.GONE, startIssue.getVisibility());

        card.findViewById(R.id.card_details_viewgroup_card_type).performClick();
        BookingFlow.pick(2);
        assertEquals("Maestro", card.cardTypeView.getText().toString());
        assertEquals(View.VISIBLE, startIssue.getVisibility());
        BookingFlow.type(card, R.id.card_details_edittext_card_number, "6759649826438453");
        BookingFlow.type(card, R.id.card_details_carddateedittext_card_expiry_date, "1230");
        BookingFlow.type(card, R.id.card_details_edittext_security_code, "123");
        BookingFlow.type(card, R.id.card_details_edittext_card_holder, "Jo Bloggs");
        card.findViewById(R.id.card_details_button_complete_booking).performClick();
        // Maestro shows the start date and issue number, and with both empty two fields fail,
        // which again gives the multiple-field message.
        assertCardError(card, R.string.card_details_validate_multiple_card);

        card.startDateField.setText("0120");
        card.findViewById(R.id.card_details_button_complete_booking).performClick();
        // Once the start date is filled, only the issue number is still missing.
        assertCardError(card, R.string.card_details_validate_card_issue);
        // The two-digit year of "0120" is read back as 2020.
        assertEquals(2020, card.collectPaymentDetails().startDate.year);
    }

    @Test
    public void aCardNumberTheGatewayRejectsShowsItsErrorOnTheField() throws Exception {
        CardDetailsActivity card = cardDetails(203, 20301);
        // The server-side checks pass this number, but the stub gateway refuses it, so the error
        // arrives only after the network call.
        BookingFlow.fillCard(card, 0, "4111111111111112");

        card.findViewById(R.id.card_details_button_complete_booking).performClick();
        // The field's error flag is set once the gateway's answer is handled, and the message is
        // read only after that.
        AppHost.waitFor(() -> card.cardNumberField.error);
        assertEquals(card.getString(R.string.booking_submit_error_ipg_card_number), card.cardErrorView.getText().toString());
        assertFalse(card.blocking);
        assertNull(shadowOf(card).getNextStartedActivity());

        // The card's details go to the gateway in the body of a POST, not in its URL.
        HttpRequest tokenRequest = new CardTokenRequest(card).createRequest();
        assertEquals("POST", tokenRequest.getRequestMethod());
        // Builds the token request directly to check that the card number goes in the POST body
        // and never in the URL.
        assertFalse(tokenRequest.getUrl().build().contains("4111111111111112"));
    }

    @Test
    public void aScannedCardFillsTheNumber() {
        CardDetailsActivity card = cardDetails(203, 20301);

        card.findViewById(R.id.card_details_button_card_scanner).performClick();
        ShadowActivity.IntentForResult started = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 3 marks the scanner result, so the same code is passed back to
        // onActivityResult below.
        assertEquals(3, started.requestCode);

        card.onActivityResult(3, CardIOActivity.RESULT_CARD_INFO, new Intent().putExtra("io.card.payment.scanResult",
                new CreditCard("4111111111111111", 12, 2030, "123", null, null)));
        // The field formats the scanned number with spaces, so they are stripped before comparing.
        assertEquals("4111111111111111", card.cardNumberField.getText().toString().replace(" ", ""));

        // Deleting one space of a separator leaves only the digits in the number.
        card.cardNumberField.setText("4111  1111 1111  1111");
        // getCardNumber returns only the digits, even with doubled separators, so "4111  1111 1111
        // 1111" still yields 16 digits.
        assertEquals("4111111111111111", card.cardNumberField.getCardNumber());
    }

    @Test
    public void theAddressPickerIsOfferedOnceConnectedAndItsResultFillsTheBillingAddress() {
        CardDetailsActivity card = cardDetails(203, 20301);
        assertEquals(View.VISIBLE, card.addressPickerLayout.getVisibility());
        card.addressPickerLayout.performClick();
        // Request code 2 marks the address picker result, which the test then feeds back to
        // onActivityResult.
        assertEquals(2, shadowOf(card).getNextStartedActivityForResult().requestCode);

        Intent result = new Intent().putExtra("com.google.android.gms.identity.intents.EXTRA_ADDRESS",
                new UserAddress("1 Soi Sukhumvit", "", "Bangkok", "10110", "TH"));
        card.onActivityResult(2, Activity.RESULT_OK, result);
        // The picked address's country code selects the country, fills the postcode and ends up in
        // the payment details.
        assertEquals("TH", card.selectedCountry.code);
        assertEquals("10110", card.postcodeField.getText().toString());
        assertEquals("TH", card.collectPaymentDetails().country);
    }

    @Test
    public void theTermsLinkOpensTheBookingTerms() {
        CardDetailsActivity card = cardDetails(203, 20301);

        BookingFlow.tapLink((TextView) card.findViewById(R.id.card_details_textview_terms_and_conditions));
        Intent terms = shadowOf(card).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen opens at its booking section through the anchor extra.
        assertEquals("#booking", terms.getStringExtra("extra_anchor_link"));
    }

    @Test
    public void aBookingTheServerRefusesOpensTheErrorScreenWithTheEnquiry() {
        CardDetailsActivity card = cardDetails(203, 20301);
        BookingFlow.fillCard(card, 0, BookingFlow.VISA);
        // The price the enquiry gave no longer holds, so the server refuses the booking.
        card.enquiry.rooms.get(0).costToStayInHotelsCurrency = BigDecimal.ONE;

        Intent next = BookingFlow.completeBooking(card);
        assertEquals(BookingErrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(card.enquiry.lCode, ((com.bridetia.core.booking.contact.EnquiryResponse)
                next.getSerializableExtra("extra_enquiry")).lCode);
        // After the refusal the screen is no longer blocking, and the error screen gets the
        // enquiry with the same lCode.
        assertFalse(card.blocking);
    }
}
