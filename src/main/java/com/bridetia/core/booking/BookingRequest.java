/*
 * Submits one hotel booking as a JSON POST and parses the reply into a BookingResponse. The
 * constructor captures the search, basket, enquiry result, card form and card token. createRequest
 * combines them into one object with a booker contact and address, one entry per basket item, and
 * a payment block that carries tokenised card data. Each room entry holds occupancy, stay details,
 * the matched hotel-currency cost and the guest. The request is sent with retries disabled, and
 * parseResponse throws ErrorResponseException for any non-success status.
 */
package com.bridetia.core.booking;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.basket.BasketUtils;
import com.bridetia.core.booking.contact.EnquiryResponse;
import com.bridetia.core.booking.payment.CardDetailsForm;
import com.bridetia.core.booking.payment.CardTokenResponse;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that submits a booking.
 */
public final class BookingRequest extends LoggedHttpRequest {

  private final CardTokenResponse cardToken;
  private final CardDetailsForm paymentDetails;
  private final Basket basket;
  private final int hotelId;
  private final EnquiryResponse enquiryResponse;
  private final String currencyIso;
  private final SearchCriteria searchCriteria;
  private final Context context;

  public BookingRequest(Context context, SearchCriteria searchCriteria, String currencyIso,
                        EnquiryResponse enquiryResponse, int hotelId,
                        Basket basket, CardDetailsForm paymentDetails,
                        CardTokenResponse cardToken) {
    this.context = context;
    this.searchCriteria = searchCriteria;
    this.currencyIso = currencyIso;
    this.enquiryResponse = enquiryResponse;
    this.hotelId = hotelId;
    this.basket = basket;
    this.paymentDetails = paymentDetails;
    this.cardToken = cardToken;
  }

  @Override
  public final HttpRequest createRequest() throws IOException, JSONException {
    GenericUrl url = new GenericUrl(context.getString(R.string.lr_service_url));
    url.appendRawPath(context.getString(R.string.service_booking));

    JSONObject object = new JSONObject();
    object.put("CurrencyIso", currencyIso);
    object.put("HotelId", hotelId);
    object.put("Language", "en");
    object.put("StayType", basket.bookingType);
    // The search date is reformatted once as yyyy-MM-dd and reused for the top-level ArrivalDate
    // and for every room's StayDetails, so all rooms share one arrival date.
    String arrivalDate = DateFormatter.parseDate(searchCriteria.utcDate).toString("yyyy-MM-dd");
    object.put("ArrivalDate", arrivalDate);
    object.put("ChannelId", context.getResources().getInteger(R.integer.channel_id));

    JSONObject booker = new JSONObject();
    Basket.ContactDetails contactDetails = basket.contact;
    booker.put("Title", contactDetails.title);
    booker.put("FirstName", contactDetails.firstName);
    booker.put("Surname", contactDetails.surname);
    booker.put("Email", contactDetails.email);
    booker.put("Telephone", contactDetails.telephone);
    JSONObject bookerAddress = new JSONObject();
    // Address1 and Town fall back to "NA" when blank, while Address2 and Postcode are left out
    // entirely. For example, an empty city sends "Town":"NA", but an empty postcode sends no
    // Postcode key at all.
    if (!StringUtils.isBlank(paymentDetails.addressLine1))
      bookerAddress.put("Address1", paymentDetails.addressLine1);
    else
      bookerAddress.put("Address1", "NA");

    if (!StringUtils.isBlank(paymentDetails.addressLine2)) {
      bookerAddress.put("Address2", paymentDetails.addressLine2);
    }
    if (!StringUtils.isBlank(paymentDetails.city))
      bookerAddress.put("Town", paymentDetails.city);
    else
      bookerAddress.put("Town", "NA");

    if (!StringUtils.isBlank(paymentDetails.postcode)) {
      bookerAddress.put("Postcode", paymentDetails.postcode);
    }
    // CountryIso is put without a check; with org.json, putting a null value removes the key
    // rather than writing null.
    bookerAddress.put("CountryIso", paymentDetails.country);
    booker.put("Address", bookerAddress);
    object.put("Booker", booker);

    JSONArray jsonArray = new JSONArray();
    for (BasketItem item : basket.getItems()) {
      RoomsResponse.Room room = item.room;
      JSONObject roomObject = new JSONObject();
      roomObject.put("Id", room.id);
      // The basket item's note travels as BedType, and only when it is non-null.
      if (item.note != null) {
        roomObject.put("BedType", item.note);
      }
      // Every room is sent with the same fixed check-in time of 19:00.
      roomObject.put("CheckInTime", "19:00");
      if (!StringUtils.isBlank(room.roomCode)) {
        roomObject.put("RoomCode", room.roomCode);
      }
      if (!StringUtils.isBlank(room.rateCode)) {
        roomObject.put("RateCode", room.rateCode);
      }
      if (room.offer != null)
        roomObject.put("SpecialOfferId", room.offer.id);

      JSONObject occupancy = new JSONObject();
      occupancy.put("Adults", item.adults);
      occupancy.put("Children", item.children);
      roomObject.put("Occupancy", occupancy);

      JSONObject stayDetails = new JSONObject();
      stayDetails.put("ArrivalDate", arrivalDate);
      stayDetails.put("Nights", searchCriteria.nights);
      roomObject.put("StayDetails", stayDetails);

      // Only the first enquiry room that BasketUtils.matchesEnquiryRoom accepts supplies the cost.
      // If none matches, this room is sent without CostToStayInHotelCurrency.
      for (EnquiryResponse.Room enquiryResponseRoom : enquiryResponse.rooms) {
        if (BasketUtils.matchesEnquiryRoom(item, enquiryResponseRoom)) {
          JSONObject costToStay = new JSONObject();
          costToStay.put("CurrencyIso", currencyIso);
          costToStay.put("Amount", enquiryResponseRoom.costToStayInHotelsCurrency);
          roomObject.put("CostToStayInHotelCurrency", costToStay);
          break;
        }
      }

      JSONObject roomGuest = new JSONObject();
      Basket.ContactDetails guestContact = item.guest;
      roomGuest.put("Title", guestContact.title);
      roomGuest.put("FirstName", guestContact.firstName);
      roomGuest.put("Surname", guestContact.surname);
      roomGuest.put("Email", guestContact.email);
      // GuestIsBooker comes from the basket item's selected flag.
      roomGuest.put("GuestIsBooker", item.selected);
      roomObject.put("Guest", roomGuest);

      JSONObject breakfastDetails = new JSONObject();
      breakfastDetails.put("BreakfastIncluded", room.breakfastIncluded);
      breakfastDetails.put("BreakfastAdded", false);
      roomObject.put("BreakfastDetails", breakfastDetails);

      jsonArray.put(roomObject);
    }
    object.put("Rooms", jsonArray);

    JSONObject payment = new JSONObject();
    payment.put("CardTypeId", paymentDetails.cardId);
    payment.put("CardHolderName", paymentDetails.holderName);
    CardDetailsForm.MonthYear startDate = paymentDetails.startDate;
    // The start date is optional and skipped when null. The expiry date below is dereferenced
    // without a check, so expiryDate must be set.
    if (startDate != null) {
      payment.put("StartMonth", StringUtils.formatTwoDigits(startDate.month));
      payment.put("StartYear", String.valueOf(startDate.year));
    }
    CardDetailsForm.MonthYear expiryDate = paymentDetails.expiryDate;
    payment.put("EndMonth", StringUtils.formatTwoDigits(expiryDate.month));
    payment.put("EndYear", String.valueOf(expiryDate.year));
    String issueNumber = paymentDetails.issueNumber;
    // The issue number is sent as a JSON number. Non-numeric text makes Integer.parseInt throw
    // NumberFormatException, which aborts createRequest.
    if (!StringUtils.isBlank(issueNumber))
      payment.put("IssueNumber", Integer.parseInt(issueNumber));

    // The booking carries only the tokenised card number and security code taken from cardToken,
    // never values from the card form.
    payment.put("TokenisedCardNumber", cardToken.tokenPan);
    payment.put("TokenisedSecurityCode", cardToken.tokenCvv);
    payment.put("SaveCard", false);
    object.put("PaymentDetails", payment);

    // getBytes() with no argument uses the platform default charset, which is UTF-8 on Android.
    ByteArrayContent byteArrayContent =
        new ByteArrayContent("application/json",
            object.toString().getBytes());

    HttpRequest request = HttpConfig.getJsonRequestFactory().buildPostRequest(url, byteArrayContent);
    // Force no retries for the booking request.
    request.setNumberOfRetries(0);
    return request;
  }

  @Override
  public final Object parseResponse(HttpResponse response) throws Throwable {
    if (!response.isSuccessStatusCode()) {
      throw new ErrorResponseException(response);
    }

    return response.parseAs(BookingResponse.class);
  }
}
