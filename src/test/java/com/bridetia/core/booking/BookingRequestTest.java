/*
 * Checks the JSON body that BookingRequest builds from a basket, payment form and card token.
 * body() fixes the contact, the stay type and the tokens, writes the request's content to bytes
 * and parses it as UTF-8 JSON. payment() gives a form with every billing line blank, so each test
 * sets only the fields it checks. Two tests cover the Booker address and two cover PaymentDetails,
 * each with present and absent optional values.
 */
package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.bridetia.core.AppHost;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.booking.contact.EnquiryResponse;
import com.bridetia.core.booking.payment.CardDetailsForm;
import com.bridetia.core.booking.payment.CardTokenResponse;
import com.bridetia.core.search.query.SearchCriteria;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The booking request's body: the booker with the billing address, and the payment as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingRequestTest {

    /**
     * Builds the request with an enquiry that has an empty room list and fixed card tokens, then
     * serialises only the body through getContent().writeTo.
     */
    private static JSONObject body(CardDetailsForm payment) throws Exception {
        Context context = AppHost.prepare();
        Basket basket = new Basket();
        basket.contact = new Basket.ContactDetails("Mr", "Jo", "Bloggs", "jo@example.com", "+6561234567");
        basket.bookingType = "Business";
        EnquiryResponse enquiry = new EnquiryResponse();
        enquiry.rooms = new ArrayList<EnquiryResponse.Room>();
        CardTokenResponse token = new CardTokenResponse();
        token.tokenPan = "tok_1";
        token.tokenCvv = "cvt_1";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new BookingRequest(context, new SearchCriteria(), "SGD", enquiry, 203, basket, payment, token)
                .createRequest().getContent().writeTo(out);
        // Parsing the bytes as UTF-8 JSON lets the tests check keys and values without depending
        // on key order or spacing.
        return new JSONObject(out.toString("UTF-8"));
    }

    /**
     * Card type 5, holder, expiry September 2030 and country SG, with the issue number and every
     * address line blank and no start date set.
     */
    private static CardDetailsForm payment() {
        CardDetailsForm payment = new CardDetailsForm();
        payment.cardId = 5;
        payment.holderName = "Jo Bloggs";
        payment.expiryDate = new CardDetailsForm.MonthYear(9, 2030);
        payment.issueNumber = "";
        payment.addressLine1 = "";
        payment.addressLine2 = "";
        payment.city = "";
        payment.postcode = "";
        payment.country = "SG";
        return payment;
    }

    @Test
    public void theBookerCarriesTheBillingAddressFieldByField() throws Exception {
        CardDetailsForm payment = payment();
        payment.addressLine1 = "12 Palm Road";
        payment.addressLine2 = "#04-01";
        payment.city = "Singapore";
        payment.postcode = "123456";
        JSONObject body = body(payment);

        JSONObject booker = body.getJSONObject("Booker");
        assertEquals("Mr", booker.getString("Title"));
        assertEquals("Bloggs", booker.getString("Surname"));
        assertEquals("+6561234567", booker.getString("Telephone"));
        JSONObject address = booker.getJSONObject("Address");
        assertEquals("12 Palm Road", address.getString("Address1"));
        assertEquals("#04-01", address.getString("Address2"));
        assertEquals("Singapore", address.getString("Town"));
        assertEquals("123456", address.getString("Postcode"));
        assertEquals("SG", address.getString("CountryIso"));
        // The basket's booking type goes out at the body's top level as StayType, not inside
        // Booker.
        assertEquals("Business", body.getString("StayType"));
    }

    @Test
    public void aBlankAddressSendsNaForTheRequiredLinesAndLeavesTheOthersOut() throws Exception {
        // Blank Address1 and Town are sent as "NA", while blank Address2 and Postcode are left out
        // of the address entirely.
        JSONObject address = body(payment()).getJSONObject("Booker").getJSONObject("Address");
        assertEquals("NA", address.getString("Address1"));
        assertEquals("NA", address.getString("Town"));
        assertFalse(address.has("Address2"));
        assertFalse(address.has("Postcode"));
    }

    @Test
    public void thePaymentCarriesTheCardDatesIssueNumberAndTokens() throws Exception {
        CardDetailsForm form = payment();
        form.startDate = new CardDetailsForm.MonthYear(3, 2021);
        form.issueNumber = "2";
        JSONObject payment = body(form).getJSONObject("PaymentDetails");

        assertEquals(5, payment.getInt("CardTypeId"));
        assertEquals("Jo Bloggs", payment.getString("CardHolderName"));
        // Months are sent zero-padded to two digits, as text: March gives "03" and September gives
        // "09", and years go out as four-digit text.
        assertEquals("03", payment.getString("StartMonth"));
        assertEquals("2021", payment.getString("StartYear"));
        assertEquals("09", payment.getString("EndMonth"));
        assertEquals("2030", payment.getString("EndYear"));
        // The issue number typed as the text "2" is sent as the number 2.
        assertEquals(2, payment.getInt("IssueNumber"));
        assertEquals("tok_1", payment.getString("TokenisedCardNumber"));
        assertEquals("cvt_1", payment.getString("TokenisedSecurityCode"));
        // SaveCard is sent as false because nothing in the form sets it.
        assertFalse(payment.getBoolean("SaveCard"));
    }

    @Test
    public void withoutStartDateOrIssueNumberNeitherIsSent() throws Exception {
        // payment() leaves startDate unset and the issue number blank, and then no start date key
        // or IssueNumber key is sent.
        JSONObject payment = body(payment()).getJSONObject("PaymentDetails");
        assertFalse(payment.has("StartMonth"));
        assertFalse(payment.has("IssueNumber"));
    }
}
