/*
 * Collects a payment card and a billing address for a hotel booking and drives the payment steps
 * from one screen. onCreate reads the hotel, basket, enquiry and optional user from the launching
 * intent, wires the form, prefills the holder name and address, snapshots the form for later
 * change tracking, builds a Google API client for address picking and queues a request for the
 * card types. The static helpers take the activity as an argument and work on its package-visible
 * fields, so other classes in the package can call them: selectCard reshapes the form for one card
 * type, validateForm checks it, and continueAfterBooking chooses between confirmation and a
 * further request. A blocking flag set through setBlocking turns off back, cancel and home
 * navigation while a booking is in progress.
 */
package com.bridetia.core.booking.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.identity.intents.Address;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.account.AccountCountries;
import com.bridetia.core.account.CountryPicker;
import com.bridetia.core.account.UserResponse;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.booking.BookingConfirmationActivity;
import com.bridetia.core.booking.BookingResponse;
import com.bridetia.core.booking.BookingSummaryBar;
import com.bridetia.core.booking.BookingSummaryBarActivity;
import com.bridetia.core.booking.BookingListLoader;
import com.bridetia.core.booking.contact.EnquiryResponse;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.ResourceUtils;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.TitledDatePickerDialog;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.YearMonth;

public class CardDetailsActivity extends BookingSummaryBarActivity {

    /**
     * Packs the booking state into extras that loadPayload reads back under the same keys. The
     * user extra is added only when non-null, so loadPayload then reads null and onCreate skips
     * the address prefill.
     */
    public static Intent createIntent(final Context context, final HotelResponse hotel, final Basket basket, final EnquiryResponse enquiry,
            final String originScreen, final UserResponse user) {
        final Intent intent = new Intent(context, CardDetailsActivity.class);

        intent.putExtra("extra_hotel", hotel);
        intent.putExtra("extra_basket", basket);
        intent.putExtra("extra_enquiry", enquiry);
        intent.putExtra("extra_origin_screen", originScreen);
        if (user != null) {
            intent.putExtra("extra_user", user);
        }

        return intent;
    }

    /**
     * Each request is paired with a listener, and the pair is handed to networkManager.enqueue
     * together. The card list pair is queued at the end of onCreate.
     */
    private final LoggedHttpRequest<CreditCardsResponse> creditCardsCallback = new CreditCardsRequest(this);
    private final ResponseListener<CreditCardsResponse> creditCardsListener = new CreditCardsCallback(this);

    /**
     * The session token and card token pairs are package-visible and are not enqueued anywhere in
     * this class.
     */
    final LoggedHttpRequest<SessionTokenResponse> sessionTokenCallback = new SessionTokenRequest(this);
    final ResponseListener<SessionTokenResponse> sessionTokenListener = new SessionTokenCallback(this);

    final LoggedHttpRequest<CardTokenResponse> cardTokenCallback = new CardTokenRequest(this);
    final ResponseListener<CardTokenResponse> cardTokenListener = new CardTokenCallback(this);

    /**
     * Package-visible listener for the booking result; this class never enqueues it itself.
     */
    final ResponseListener<BookingResponse> bookingListener = new BookingCallback(this);

    /**
     * continueAfterBooking enqueues this pair only for a user who is not signed in.
     */
    final LoggedHttpRequest<Void> paymentCallback = new CheckUsernameRequest(this);
    final ResponseListener<Void> paymentListener = new CheckUsernameCallback(this);

    HotelResponse hotel;
    Basket basket;
    EnquiryResponse enquiry;
    private UserResponse user;
    String sessionToken;

    GoogleApiClient googleApiClient;

    /**
     * Read by startBookingConfirmation and passed on to the confirmation screen; nothing in this
     * class assigns it.
     */
    BookingResponse booking;
    FormLinearLayout blockingLayout;
    /**
     * True while a booking is being attempted. It is changed only through setBlocking and read by
     * onBackPressed, requestCancelBooking and onOptionsItemSelected to swallow navigation.
     */
    boolean blocking;
    private ScrollView scrollView;
    AlertDialog cardTypeDialog;

    /**
     * Snapshot of the form taken at the end of onCreate, after all prefilling; trackFormChanges
     * compares the live form against it.
     */
    CardDetailsForm savedPaymentDetails;
    FormLinearLayout cardLayout;
    ViewGroup cardErrorGroup;
    TextView cardErrorView;
    FormLinearLayout cardTypeLayout;
    TextView cardTypeView;
    TextView cardFeeView;
    CardDateEditText startDateField;
    CardDateEditText expiryDateField;
    FormEditText issueNumberField;
    CardNumberEditText cardNumberField;
    FormEditText cardHolderField;
    FormEditText securityCodeField;
    TextView securityCodeHelpView;
    FormLinearLayout billingAddressLayout;
    ViewGroup billingAddressErrorGroup;
    TextView billingAddressErrorView;
    FormLinearLayout addressPickerLayout;
    View okLabel;
    private ViewGroup countryLayout;
    private TextView countryView;
    FormEditText addressOneField;
    private FormEditText addressTwoField;
    FormEditText cityField;
    FormEditText postcodeField;
    TitledDatePickerDialog popupDialog;
    /**
     * Card types from the server, stored by onCardsLoaded.
     */
    List<CreditCardsResponse.CreditCard> cards;
    /**
     * Null until selectCard runs. validateForm treats null as a missing card type and then skips
     * the start-date, issue-number and code-length checks that depend on it.
     */
    CreditCardsResponse.CreditCard selectedCard;
    CountryPicker countryPicker;
    /**
     * Set only through setCountry. collectPaymentDetails, validateForm and setCountry dereference
     * it directly, so onCreate assigns the default country before any of them can run.
     */
    AccountCountries.AccountCountry selectedCountry;

    public CardDetailsActivity() {
        super(2);
    }

    /**
     * Refreshes the stored booking list only for a signed-in user. The listener is null, so this
     * class does not handle the result.
     */
    static void syncBooking(final CardDetailsActivity activity) {
        if (AccountPrefs.isLoggedIn(activity.context)) {
            activity.networkManager.enqueue(new BookingListLoader(activity.context), null);
        }
    }

    /**
     * A signed-in user goes straight to confirmation with the rate-app flag false. Any other user
     * gets the payment request queued instead, and its listener takes over.
     */
    static void continueAfterBooking(final CardDetailsActivity activity) {
        if (AccountPrefs.isLoggedIn(activity.context)) {
            activity.startBookingConfirmation(false);
        } else {
            activity.networkManager.enqueue(activity.paymentCallback, activity.paymentListener);
        }
    }

    @SuppressWarnings("deprecation")
    static void selectCard(final CardDetailsActivity activity, final CreditCardsResponse.CreditCard card) {
        final CardNumberEditText.CardType cardType;

        // Card ids 4 and 5 get their own number formats; every other id falls back to DEFAULT. For
        // example, id 4 sets AMEX formatting on the number field.
        switch (card.id) {
            case 4:
                cardType = CardNumberEditText.CardType.AMEX;
                break;
            case 5:
                cardType = CardNumberEditText.CardType.SWITCH_MAESTRO;
                break;
            default:
                cardType = CardNumberEditText.CardType.DEFAULT;
                break;
        }

        activity.cardNumberField.setCardType(cardType);

        // Caps typed input at card.cvcDigits. With cvcDigits 4 a fifth digit is rejected, and
        // validateForm later requires exactly four.
        final InputFilter[] filters = { new InputFilter.LengthFilter(card.cvcDigits) };
        activity.securityCodeField.setFilters(filters);

        // The illustration and the help text are picked from cvcDigits == 4 alone, not from
        // card.id, so any four-digit card gets the Amex artwork.
        final Drawable illustration = activity.getResources().getDrawable(
                card.cvcDigits == 4 ? R.drawable.booking_card_illustration_amex : R.drawable.booking_card_illustration);
        activity.securityCodeField.setCompoundDrawablesWithIntrinsicBounds(illustration, null, null, null);

        activity.securityCodeHelpView.setText(card.cvcDigits == 4 ? activity.getString(R.string.card_details_ccv_four_help)
                : activity.getString(R.string.card_details_ccv_three_help));

        // INVISIBLE, not GONE, keeps the space of each field in the shared row. The row itself
        // collapses only when neither a start date nor an issue number is needed.
        activity.findViewById(R.id.card_details_carddateedittext_card_start_date)
                .setVisibility(card.startDate ? View.VISIBLE : View.INVISIBLE);
        activity.findViewById(R.id.card_details_edittext_card_issue)
                .setVisibility(card.issueNumber ? View.VISIBLE : View.INVISIBLE);
        activity.findViewById(R.id.card_details_viewgroup_start_issue)
                .setVisibility(!card.startDate && !card.issueNumber ? View.GONE : View.VISIBLE);

        // This comparison has to happen before selectedCard is replaced below. On the first pick
        // selectedCard is null, so nothing is cleared.
        if (activity.selectedCard != null && activity.selectedCard.id != card.id) {
            // A different card type was chosen, so previously entered card fields are cleared
            activity.cardNumberField.clear();
            activity.cardHolderField.clear();
            activity.startDateField.clear();
            activity.expiryDateField.clear();
            activity.issueNumberField.clear();
            activity.securityCodeField.clear();
        } else if (activity.cardTypeLayout.error) {
            if (card.startDate) {
                activity.startDateField.setError(true);
            }
            if (card.issueNumber) {
                activity.issueNumberField.setError(true);
            }
        }

        activity.selectedCard = card;
        activity.cardTypeView.setText(card.name);
        // Shows the fee for the new card, or hides it, and removes the missing-card-type error.
        activity.setCardFee(activity.cardFeeView, card.serviceCharge);
        activity.cardTypeLayout.setError(false);
    }

    /**
     * Only a SocketTimeoutException gets its own label and code. Any other throwable, null
     * included because instanceof is false for null, is reported as OTHER.
     */
    static void trackBookingError(final CardDetailsActivity activity, final String action, final Throwable error) {
        if (error instanceof SocketTimeoutException) {
            AnalyticsTracker.trackEvent(activity.context, "booking_error", action, ErrorType.SOCKET_TIMEOUT.errorLabel,
                    Long.valueOf(ErrorType.SOCKET_TIMEOUT.errorCode));
        } else {
            AnalyticsTracker.trackEvent(activity.context, "booking_error", action, ErrorType.OTHER.errorLabel,
                    Long.valueOf(ErrorType.OTHER.errorCode));
        }
    }

    /**
     * The dialog and its adapter are built on the first call and reused after that. Later calls
     * ignore the cards argument and show the list from the first call.
     */
    static void showCardTypeDialog(final CardDetailsActivity activity, final List<CreditCardsResponse.CreditCard> cards) {
        if (activity.cardTypeDialog == null) {
            final ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog);
            // The adapter is an inner class so that it can reach the outer setCardFee; the themed
            // wrapper makes its rows match the dialog theme.
            final CardTypeAdapter adapter = activity.new CardTypeAdapter(activity.context, wrapper, cards);

            final AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
            builder.setTitle(R.string.card_details_card_type);
            builder.setAdapter(adapter, new CardPickerClickListener(activity, adapter));

            activity.cardTypeDialog = builder.create();
        }

        activity.cardTypeDialog.show();
    }

    /**
     * The picker and its OK label are shown and hidden together.
     */
    static void setAddressPickerVisible(final CardDetailsActivity activity, final boolean visible) {
        activity.addressPickerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        activity.okLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The form root stays hidden until the card types arrive, so a card cannot be picked before
     * the list exists.
     */
    static void onCardsLoaded(final CardDetailsActivity activity, final List<CreditCardsResponse.CreditCard> cards) {
        activity.cards = cards;
        activity.findViewById(R.id.card_details_viewgroup_root).setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the flag, the form lock, the summary bar and the busy indicator in step, so callers
     * should use this method rather than set the field directly.
     */
    static void setBlocking(final CardDetailsActivity activity, final boolean blocking) {
        activity.blocking = blocking;
        activity.blockingLayout.setBlocking(blocking);
        activity.summaryBar.setEnabled(!blocking);
        activity.setBusy(blocking);
    }

    /**
     * && binds tighter than ||, so each dialog is null-checked before isShowing is called. The
     * first dialog that is showing short-circuits the rest.
     */
    static boolean isDialogShowing(final CardDetailsActivity activity) {
        return activity.cardTypeDialog != null && activity.cardTypeDialog.isShowing()
                || activity.popupDialog != null && activity.popupDialog.isShowing()
                || activity.countryPicker != null && activity.countryPicker.isShowing();
    }

    /**
     * Validates in two passes. First every card field is checked for emptiness. Only if nothing is
     * missing are the dates parsed and compared with the current month. The billing address is
     * checked separately. Returns true only when there is no card message and no address field is
     * in error. Fields are only ever flagged here, so any clearing of errors has to happen
     * elsewhere.
     */
    static boolean validateForm(final CardDetailsActivity activity) {
        // Messages for fields left empty
        final List<Integer> missingErrors = new ArrayList<>();
        // Messages for fields filled with invalid dates
        final List<Integer> invalidErrors = new ArrayList<>();

        if (activity.selectedCard == null) {
            activity.cardTypeLayout.setError(true);
            missingErrors.add(R.string.card_details_validate_card_type);
        }

        if (FormValidator.isEmpty(activity.cardNumberField.getCardNumber())) {
            activity.cardNumberField.setError(true);
            missingErrors.add(R.string.card_details_validate_card_number);
        }

        if (FormValidator.isFieldEmpty(activity.cardHolderField)) {
            activity.cardHolderField.setError(true);
            missingErrors.add(R.string.card_details_validate_card_holder);
        }

        if (activity.selectedCard != null && activity.selectedCard.startDate
                && FormValidator.isFieldEmpty(activity.startDateField)) {
            activity.startDateField.setError(true);
            missingErrors.add(R.string.card_details_validate_card_start);
        }

        if (activity.selectedCard != null && activity.selectedCard.issueNumber
                && FormValidator.isFieldEmpty(activity.issueNumberField)) {
            activity.issueNumberField.setError(true);
            missingErrors.add(R.string.card_details_validate_card_issue);
        }

        if (FormValidator.isFieldEmpty(activity.expiryDateField)) {
            activity.expiryDateField.setError(true);
            missingErrors.add(R.string.card_details_validate_card_expiry);
        }

        final String securityCode = activity.securityCodeField.getText().toString();
        // An empty code and a code of the wrong length give the same message. For example, 3
        // digits for a card with cvcDigits 4 fails. With no card selected, only emptiness is
        // checked.
        if (FormValidator.isEmpty(securityCode)
                || activity.selectedCard != null && securityCode.length() != activity.selectedCard.cvcDigits) {
            activity.securityCodeField.setError(true);
            missingErrors.add(R.string.card_details_validate_security_code);
        }

        // Because this block runs only when nothing is missing, an empty date field never reaches
        // the parsing below.
        if (missingErrors.isEmpty()) {
            final List<String> trackedErrors = new ArrayList<>();

            // readExpiry is called twice; the second call runs only when the first returned a
            // value.
            if (activity.selectedCard != null && activity.selectedCard.startDate) {
                if (readExpiry(activity.startDateField) == null) {
                    activity.startDateField.setError(true);
                    invalidErrors.add(R.string.card_details_start_date_invalid);
                    trackedErrors.add("start_date_invalid");
                } else if (readExpiry(activity.startDateField).toLocalDate().isAfter(YearMonth.now().toLocalDate(1))) {
                    activity.startDateField.setError(true);
                    invalidErrors.add(R.string.card_details_invalid_card_start);
                }
            }

            if (readExpiry(activity.expiryDateField) == null) {
                activity.expiryDateField.setError(true);
                invalidErrors.add(R.string.card_details_expiry_date_invalid);
                trackedErrors.add("expiry_date_invalid");
            } else if (readExpiry(activity.expiryDateField).toLocalDate().isBefore(YearMonth.now().toLocalDate(1))) {
                activity.expiryDateField.setError(true);
                invalidErrors.add(R.string.card_details_invalid_card_expiry);
            }

            // Only unparseable dates are reported to analytics, and both tags go in one bracketed
            // list, for example "[start_date_invalid,expiry_date_invalid]". Out-of-range dates are
            // not tracked.
            if (!trackedErrors.isEmpty()) {
                final String event = new AnalyticsEventBuilder().add("error", "[" + TextUtils.join(",", trackedErrors) + "]").build();
                AnalyticsTracker.trackEvent(activity.context, "booking_error", "client_validation", event);
            }
        }

        String cardError = null;

        // One missing field shows its own message, and two or more show a single general message.
        // Invalid-date messages are used only when nothing is missing, and they are joined with
        // the localized "and".
        if (missingErrors.size() == 1) {
            cardError = activity.getString(missingErrors.get(0));
        } else if (missingErrors.size() > 1) {
            cardError = activity.getString(R.string.card_details_validate_multiple_card);
        } else if (!invalidErrors.isEmpty()) {
            final List<String> messages = new ArrayList<>();
            for (final Integer messageId : invalidErrors) {
                messages.add(activity.getString(messageId));
            }
            cardError = StringUtils.joinWithConjunction(messages, activity.getString(R.string.general_and));
        }

        // These checks run whatever the outcome of the card checks. The count below covers every
        // field in billingAddressLayout, so an error set on an address field earlier is counted
        // too.
        if (FeatureFlags.isCardBillingAddressRequired(activity.context)) {
            if (FormValidator.isFieldEmpty(activity.addressOneField)) {
                activity.addressOneField.setError(true);
            }
            if (FormValidator.isFieldEmpty(activity.cityField)) {
                activity.cityField.setError(true);
            }
        }

        // The postcode is required only when the flag does not make it optional and the country
        // rule is REQUIRED. setCountry builds its postcode hint from the same condition.
        if (!FeatureFlags.isPostcodeOptionalForCardBilling(activity.context)
                && activity.selectedCountry.postcodeRule == AccountCountries.AccountCountry.PostcodeRule.REQUIRED
                && FormValidator.isFieldEmpty(activity.postcodeField)) {
            activity.postcodeField.setError(true);
        }

        // Address fields in error get one shared message, scrolled into view.
        final int addressErrorCount = FormFieldUtils.countFormFieldsInError(activity.billingAddressLayout);
        if (addressErrorCount > 0) {
            activity.billingAddressLayout.setError(true);
            activity.showBillingError(activity.billingAddressErrorGroup, activity.billingAddressErrorView,
                    activity.getString(R.string.card_details_validate_billing_address));
        } else {
            activity.billingAddressLayout.setError(false);
            setGroupVisible(activity.billingAddressErrorGroup, false);
        }

        // The card message is shown after the address message. Both call ViewUtils.scrollToView,
        // so when both sections fail the card section is the last scroll target.
        if (cardError != null) {
            activity.cardLayout.setError(true);
            activity.showBillingError(activity.cardErrorGroup, activity.cardErrorView, cardError);
        } else {
            activity.cardLayout.setError(false);
            setGroupVisible(activity.cardErrorGroup, false);
        }

        return cardError == null && addressErrorCount == 0;
    }

    /**
     * Compares the live form with the snapshot taken in onCreate and reports up to two analytics
     * events. A holder-name change is always reported.
     */
    static void trackFormChanges(final CardDetailsActivity activity) {
        final CardDetailsForm current = activity.collectPaymentDetails();

        if (!StringUtils.isEqualOrBothBlank(activity.savedPaymentDetails.holderName, current.holderName)) {
            AnalyticsTracker.trackEvent(activity.context, AnalyticsTracker.getCurrentScreen(activity.context), "change_card_holder");
        }

        final CardDetailsForm saved = activity.savedPaymentDetails;

        // Only a prefilled billing address counts as changed
        final boolean hadAddress = !(StringUtils.isBlank(saved.addressLine1) && StringUtils.isBlank(saved.addressLine2)
                && StringUtils.isBlank(saved.city) && StringUtils.isBlank(saved.postcode));

        // Country is left out of hadAddress but included in sameAddress, so when an address was
        // prefilled, a change of country alone counts as a changed address.
        if (hadAddress) {
            final boolean sameAddress = StringUtils.isEqualOrBothBlank(saved.addressLine1, current.addressLine1)
                    && StringUtils.isEqualOrBothBlank(saved.addressLine2, current.addressLine2)
                    && StringUtils.isEqualOrBothBlank(saved.city, current.city)
                    && StringUtils.isEqualOrBothBlank(saved.postcode, current.postcode)
                    && StringUtils.isEqualOrBothBlank(saved.country, current.country);

            if (!sameAddress) {
                AnalyticsTracker.trackEvent(activity.context, AnalyticsTracker.getCurrentScreen(activity.context),
                        "change_billing_address");
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If any required extra is missing, the caller is logged and the activity finishes without
        // building its view or any of the fields below.
        if (!loadPayload(getIntent())) {
            DebugLog.logCaller();

            finish();
        } else {
            setContentView(R.layout.card_details);
            setActionBarTitle(getString(R.string.card_details_title));

            summaryBar = (BookingSummaryBar) findViewById(R.id.card_details_bookingsummarybar);

            final SearchCriteria searchCriteria = SearchPrefs.getSearchCriteria(this.context);
            // The summary bar uses the saved search criteria and the enquiry's price breakdown.
            summaryBar.bind(this.hotel, searchCriteria, this.basket, this.enquiry.priceBreakdown);

            /* Form */

            blockingLayout = (FormLinearLayout) findViewById(R.id.card_details_viewgroup_root);

            scrollView = (ScrollView) findViewById(R.id.card_details_scrollview);

            cardLayout = (FormLinearLayout) findViewById(R.id.card_details_viewgroup_card);

            // FormFieldUtils.propagateFeedbackListener attaches the listener to cardLayout;
            // ExpiryFocusListener is attached to billingAddressLayout the same way further down.
            FormFieldUtils.propagateFeedbackListener(cardLayout, new CardNumberFocusListener(this));

            cardErrorGroup = (ViewGroup) findViewById(R.id.card_details_viewgroup_card_details_error);
            cardErrorView = (TextView) findViewById(R.id.card_details_textview_card_details_error);

            cardTypeLayout = (FormLinearLayout) findViewById(R.id.card_details_viewgroup_card_type);
            cardTypeLayout.setOnClickListener(new SubmitClickListener(this));
            // This focus request is overridden by the request on the initial-focus view near the
            // end of onCreate.
            cardTypeLayout.requestFocus();

            cardTypeView = (TextView) findViewById(R.id.card_details_textview_card_type);
            cardFeeView = (TextView) findViewById(R.id.card_details_textview_card_fee);

            startDateField = (CardDateEditText) findViewById(R.id.card_details_carddateedittext_card_start_date);

            expiryDateField = (CardDateEditText) findViewById(R.id.card_details_carddateedittext_card_expiry_date);

            issueNumberField = (FormEditText) findViewById(R.id.card_details_edittext_card_issue);

            cardNumberField = (CardNumberEditText) findViewById(R.id.card_details_edittext_card_number);
            findViewById(R.id.card_details_button_card_scanner).setOnClickListener(new CardScannerClickListener(this));

            cardHolderField = (FormEditText) findViewById(R.id.card_details_edittext_card_holder);

            securityCodeField = (FormEditText) findViewById(R.id.card_details_edittext_security_code);

            securityCodeHelpView = (TextView) findViewById(R.id.card_details_textview_security_code_help);

            billingAddressLayout = (FormLinearLayout) findViewById(R.id.card_details_viewgroup_address);

            FormFieldUtils.propagateFeedbackListener(billingAddressLayout, new ExpiryFocusListener(this));

            billingAddressErrorGroup = (ViewGroup) findViewById(R.id.card_details_viewgroup_address_details_error);
            billingAddressErrorView = (TextView) findViewById(R.id.card_details_textview_address_details_error);

            addressPickerLayout = (FormLinearLayout) findViewById(R.id.card_details_viewgroup_address_picker);
            addressPickerLayout.setOnClickListener(new AddressLookupClickListener(this));

            okLabel = findViewById(R.id.card_details_ok_label);

            ViewUtils.tileHorizontally((ImageView) findViewById(R.id.or_label_imageview_divider_left));
            ViewUtils.tileHorizontally((ImageView) findViewById(R.id.or_label_imageview_divider_right));

            countryLayout = (FormLinearLayout) findViewById(R.id.card_details_viewgroup_country);
            countryLayout.setOnClickListener(new ProceedClickListener(this));

            countryView = (TextView) findViewById(R.id.card_details_textview_country);

            addressOneField = (FormEditText) findViewById(R.id.card_details_edittext_address_one);
            addressTwoField = (FormEditText) findViewById(R.id.card_details_edittext_address_two);
            cityField = (FormEditText) findViewById(R.id.card_details_edittext_city);
            postcodeField = (FormEditText) findViewById(R.id.card_details_edittext_postcode);

            findViewById(R.id.card_details_button_complete_booking).setOnClickListener(new CardDetailsClickListener(this));

            final TextView termsView = (TextView) findViewById(R.id.card_details_textview_terms_and_conditions);

            final String term = getText(R.string.card_details_terms_and_conditions).toString();

            ViewUtils.setLinkedHtml(context, termsView, term, new TermsAcceptListener(this));

            // The picker's country list is needed before setCountry can look up the default
            // country id from resources.
            countryPicker = new CountryPicker(this);
            countryPicker.listener = new CountrySelectionListener(this);

            setCountry(countryPicker.countries.getCountryById(context.getResources().getInteger(R.integer.default_country_id)));

            final Basket.ContactDetails contact = this.basket.contact;

            // The holder name is prefilled as the contact's first name, a space and the surname.
            cardHolderField.setText(contact.firstName + " " + contact.surname);

            // The user's primary address overrides the default country only when its country id
            // resolves. The address lines are copied even when the id does not resolve.
            if (this.user != null) {
                final UserResponse.Address primaryAddress = this.user.getPrimaryAddress();
                if (primaryAddress != null) {
                    final AccountCountries.AccountCountry defaultCountry = countryPicker.countries.getCountryById(primaryAddress.countryId);
                    if (defaultCountry != null) {
                        setCountry(defaultCountry);
                    }

                    addressOneField.setText(primaryAddress.getAddressLine1());
                    addressTwoField.setText(primaryAddress.getAddressLine2());
                    cityField.setText(primaryAddress.city);
                    postcodeField.setText(primaryAddress.getPostalCode());
                }
            }

            // Taken after all prefilling, so trackFormChanges reports only what the user changed.
            savedPaymentDetails = collectPaymentDetails();

            findViewById(R.id.card_details_view_intial_focus).requestFocus();

            // The client is built here, connected in onStart and disconnected in onStop; its
            // listeners belong to this activity.
            googleApiClient = new GoogleApiClient.Builder(this).addApi(Address.API)
                    .addConnectionCallbacks(new GoogleApiConnectionListener(this)).addOnConnectionFailedListener(new ConnectionFailureListener(this))
                    .build();

            // The progress indicator stays until the card list is handled; onCardsLoaded reveals
            // the form root.
            networkManager.enqueue(creditCardsCallback, creditCardsListener);

            setProgressVisible(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();

        super.onStop();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 2 returns a picked address in the EXTRA_ADDRESS extra. Its result is always
        // tracked: "success" for OK, "failure" for code 1 along with a toast, and "cancelled" for
        // RESULT_CANCELED or any other code.
        if (requestCode == 2) {
            String result = "cancelled";

            switch (resultCode) {
                case Activity.RESULT_OK: {
                    countryLayout.requestFocus();

                    final UserAddress userAddress = data.getParcelableExtra("com.google.android.gms.identity.intents.EXTRA_ADDRESS");

                    // Starts from the resource default and switches to the country matching the
                    // address's code if it has one. If that code lookup returns null, setCountry
                    // is skipped and the current country stays.
                    AccountCountries.AccountCountry defaultCountry = countryPicker.countries
                            .getCountryById(context.getResources().getInteger(R.integer.default_country_id));
                    if (!StringUtils.isBlank(userAddress.getCountryCode())) {
                        final String accountCountryCode = userAddress.getCountryCode();
                        defaultCountry = countryPicker.countries.getCountryByCode(accountCountryCode);
                    }

                    if (defaultCountry != null) {
                        setCountry(defaultCountry);
                    }

                    // setCountry runs before these fields are filled, so a country change that
                    // hides and clears fields cannot wipe the picked values afterwards.
                    addressOneField.setText(userAddress.getAddress1());

                    addressTwoField.setText(userAddress.getAddress2());

                    cityField.setText(userAddress.getLocality());

                    postcodeField.setText(userAddress.getPostalCode());

                    result = "success";

                    break;
                }
                case Activity.RESULT_CANCELED: {
                    break;
                }
                case 1: {
                    Toast.makeText(this.context, R.string.card_details_address_picker_error, Toast.LENGTH_LONG).show();

                    result = "failure";

                    break;
                }
            }

            AnalyticsTracker.trackEvent(this.context, AnalyticsTracker.getCurrentScreen(this.context), "pick_billing_address", result);
        } else if (requestCode == 3) {
            String result = null;

            if ((resultCode == CardIOActivity.RESULT_CARD_INFO || resultCode == CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED)
                    && data.hasExtra("io.card.payment.scanResult")) {
                // Received a valid scan result

                final CreditCard cardInfo = data.getParcelableExtra("io.card.payment.scanResult");

                // The field is cleared first so the scanned number replaces whatever was typed.
                cardNumberField.clear();
                cardNumberField.setText(cardInfo.cardNumber);

                result = "success";
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = "cancelled";
            } else if (resultCode == CardIOActivity.RESULT_SCAN_NOT_AVAILABLE) {
                result = "not_available";
            }

            if (!TextUtils.isEmpty(result)) {
                final String event = new AnalyticsEventBuilder().add("result", result).build();

                AnalyticsTracker.trackEvent(this.context, AnalyticsTracker.getCurrentScreen(this.context), "scan_card", event);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The user extra is optional, but hotel, basket and enquiry are required. The &&
     * short-circuits, so super.loadPayload runs only when all three are present.
     */
    @Override
    public final boolean loadPayload(final Intent intent) {
        this.hotel = (HotelResponse) intent.getSerializableExtra("extra_hotel");
        this.basket = (Basket) intent.getSerializableExtra("extra_basket");

        this.enquiry = (EnquiryResponse) intent.getSerializableExtra("extra_enquiry");

        this.user = (UserResponse) intent.getSerializableExtra("extra_user");

        return this.hotel != null && this.basket != null && this.enquiry != null && super.loadPayload(intent);
    }

    /**
     * Updates the country label, shows or hides the address lines according to the feature flag,
     * and sets the postcode hint and visibility from the country's rule. Hidden fields are cleared
     * and have their errors reset, so collectPaymentDetails reads empty strings for them and
     * validateForm does not count them. The argument must be non-null.
     */
    void setCountry(final AccountCountries.AccountCountry country) {
        selectedCountry = country;

        countryView.setText(selectedCountry.getLocalizedName(context));

        if (!FeatureFlags.isCardBillingAddressRequired(context)) {
            // Hide address bits
            addressOneField.setVisibility(View.GONE);
            addressOneField.clear();

            addressTwoField.setVisibility(View.GONE);
            addressTwoField.clear();

            cityField.setVisibility(View.GONE);
            cityField.clear();
        } else {
            addressOneField.setVisibility(View.VISIBLE);

            addressTwoField.setVisibility(View.VISIBLE);
            // The second address line is always marked optional in its hint.
            addressTwoField.setHint(getString(R.string.card_details_optional, getString(R.string.card_details_hint_address_two)));

            cityField.setVisibility(View.VISIBLE);
        }

        if (!FeatureFlags.isCardBillingAddressRequired(context)) {
            // Un-set any current errors
            addressOneField.setError(false);
            cityField.setError(false);
        }

        // Example: with the flag off and the rule REQUIRED, the hint is the bare postcode name;
        // any other combination wraps it in the optional format.
        final boolean mandatoryPostcode = !FeatureFlags.isPostcodeOptionalForCardBilling(context)
                && selectedCountry.postcodeRule == AccountCountries.AccountCountry.PostcodeRule.REQUIRED;

        // The country's postcodeName is a resource name resolved at runtime, not display text.
        final String postcodeHint = ResourceUtils.getStringByName(context, selectedCountry.postcodeName);
        postcodeField.setHint(mandatoryPostcode ? postcodeHint : getString(R.string.card_details_optional, postcodeHint));

        // Only NOT_REQUIRED hides and clears the field. Other rules keep it visible, with the hint
        // showing whether it is optional.
        if (selectedCountry.postcodeRule == AccountCountries.AccountCountry.PostcodeRule.NOT_REQUIRED) {
            postcodeField.setVisibility(View.GONE);
            postcodeField.clear();
        } else {
            postcodeField.setVisibility(View.VISIBLE);
        }

        // Done last so that a postcode error from the previous country does not stay after
        // switching to a country where it is optional.
        if (!mandatoryPostcode) {
            // Un-set any current errors
            postcodeField.setError(false);
        }
    }

    /**
     * Shows the message, moves focus to the text view's parent group and scrolls the form so the
     * error group is in view.
     */
    void showBillingError(final ViewGroup errorGroup, final TextView errorView, final String error) {
        setGroupVisible(errorGroup, true);

        errorView.setText(error);

        final ViewGroup feedbackGroup = (ViewGroup) errorView.getParent();
        feedbackGroup.requestFocus();

        ViewUtils.scrollToView(this.context, this.scrollView, errorGroup, 0);
    }

    static void setGroupVisible(final ViewGroup group, final boolean visible) {
        group.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only a positive fee is shown, formatted into the fee string. Zero or a negative value hides
     * the view.
     */
    private void setCardFee(final TextView view, final float cardFee) {
        String text = null;

        if (cardFee > 0) {
            text = getString(R.string.card_details_card_fee, cardFee);
        }

        if (text != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /* Activity */

    @Override
    public void onBackPressed() {
        // Back button presses whilst attempting booking are disabled
        if (!this.blocking) {
            super.onBackPressed();
        }
    }

    @Override
    public final void requestCancelBooking() {
        // Booking cancellation is disabled whilst attempting booking
        if (!this.blocking) {
            super.requestCancelBooking();
        }
    }

    /**
     * The home item is consumed while blocking, so super never navigates up; every other item, and
     * home when not blocking, goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            default:
                break;
            case android.R.id.home: {
                // Home Up to parent is disabled whilst attempting booking
                result = this.blocking;

                break;
            }
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Adapts the supported card types.
     */
    final class CardTypeAdapter extends ArrayAdapter<CreditCardsResponse.CreditCard> {

        private final ContextThemeWrapper wrapper;

        /**
         * The resource id is -1 because getView always inflates its own row layout. Rows are
         * inflated through the themed wrapper rather than the plain context.
         */
        public CardTypeAdapter(final Context context, final ContextThemeWrapper wrapper, final List<CreditCardsResponse.CreditCard> cards) {
            super(context, -1);

            this.wrapper = wrapper;

            // Every card is added in server order, so dialog positions match the order of the
            // list.
            for (final CreditCardsResponse.CreditCard card : cards) {
                add(card);
            }

            notifyDataSetChanged();
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled row is reused and only its text is rewritten.
            View view = convertView;
            if (view == null) {
                // Inflate a new view if necessary
                final LayoutInflater inflater = LayoutInflater.from(this.wrapper);
                view = inflater.inflate(R.layout.card_type, parent, false);
            }

            // Populate view
            ((TextView) view.findViewById(R.id.card_type_textview_name)).setText(getItem(position).name);
            // setCardFee shows or hides each row's fee view, so a recycled row never keeps a fee
            // that does not belong to it.
            setCardFee((TextView) view.findViewById(R.id.card_type_textview_charge), getItem(position).serviceCharge);

            return view;
        }
    }

    /**
     * Returns null when either the month or the year is -1 or -2, otherwise a MonthYear of the two
     * values. validateForm treats null as an unreadable date.
     */
    static CardDetailsForm.MonthYear readExpiry(final CardDateEditText view) {
        final int month = view.getMonth();
        final int year = view.getYear();

        CardDetailsForm.MonthYear result = null;

        if (month != -1 && month != -2 && year != -1 && year != -2) {
            result = new CardDetailsForm.MonthYear(month, year);
        }

        return result;
    }

    /**
     * Reads the live form into a new CardDetailsForm. cardId keeps its default when no card is
     * chosen, and unreadable dates become null. The country code comes from selectedCountry, so
     * setCountry must have run first.
     */
    final CardDetailsForm collectPaymentDetails() {
        final CardDetailsForm paymentDetails = new CardDetailsForm();

        if (this.selectedCard != null) {
            paymentDetails.cardId = this.selectedCard.id;
        }

        paymentDetails.holderName = this.cardHolderField.getText().toString();

        paymentDetails.startDate = readExpiry(this.startDateField);
        paymentDetails.expiryDate = readExpiry(this.expiryDateField);

        paymentDetails.issueNumber = this.issueNumberField.getText().toString();
        paymentDetails.addressLine1 = this.addressOneField.getText().toString();
        paymentDetails.addressLine2 = this.addressTwoField.getText().toString();
        paymentDetails.city = this.cityField.getText().toString();
        paymentDetails.postcode = this.postcodeField.getText().toString();
        paymentDetails.country = this.selectedCountry.code;

        return paymentDetails;
    }

    /**
     * Hands over the booking set on this activity together with the origin screen, and starts the
     * confirmation screen for a result with request code 0.
     */
    final void startBookingConfirmation(final boolean showRateApp) {
        final Intent intent = BookingConfirmationActivity.createIntent(this.context, this.hotel, this.basket, this.booking, this.originScreen,
                showRateApp);

        startActivityForResult(intent, 0);
    }

    /**
     * Represents a type of error.
     */
    private enum ErrorType {

        /**
         * trackBookingError sends these codes, 0 and 1, as the event value next to the labels.
         */
        OTHER(0, "Other"), SOCKET_TIMEOUT(1, "SocketTimeout");

        /**
         * The corresponding error code.
         */
        public final int errorCode;

        /**
         * The corresponding error label.
         */
        public final String errorLabel;

        /**
         * Creates a new error type with specified parameters.
         *
         * @param errorCode
         *                   The corresponding error code.
         * @param errorLabel
         *                   The corresponding error label.
         */
        ErrorType(final int errorCode, final String errorLabel) {
            this.errorCode = errorCode;
            this.errorLabel = errorLabel;
        }
    }

}
