/*
 * Screen of the booking flow that collects contact details, a booking type and per-room guest
 * details before payment. onCreate loads the hotel and basket from the intent extras and finishes
 * if either is missing. It then binds the form, offers an optional login, and queues an enquiry
 * request whose result goes to EnquiryResponseCallback. addRoomDetailsViews adds one
 * BookingRoomDetailsView per basket item, tagged with that BasketItem. saveFormToBasket later
 * reads those tags back to write guest details into the basket, and openCardDetails hands the
 * basket, enquiry response and loaded user to CardDetailsActivity. The view fields,
 * selectedCheckbox and the two analytics fields loginState and loginExpanded are state shared
 * across these steps and the listener classes.
 */
package com.bridetia.core.booking.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.account.PasswordResetActivity;
import com.bridetia.core.account.UserResponse;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.basket.BasketUtils;
import com.bridetia.core.booking.BookingSummaryBar;
import com.bridetia.core.booking.BookingSummaryBarActivity;
import com.bridetia.core.booking.payment.CardDetailsActivity;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.hotel.room.RoomLabels;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.login.LoginView;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.FormRelativeLayout;
import com.bridetia.core.widget.TypefaceTextView;
import com.quatetia.DebugLog;

import java.util.Iterator;

/**
 * A screen of the booking flow that consumes a {@link HotelResponse} and {@link Basket} from the {@link Intent}
 * extras.
 */
public class ContactDetailsActivity extends BookingSummaryBarActivity implements LoginView.PasswordResetListener {
    /**
     * @param context The context used to build the intent.
     * @param hotel The hotel to be booked.
     * @param basket The contents of the booking.
     *
     * @return An {@link Intent} that can be used to start {@link ContactDetailsActivity}.
     */
    public static Intent createIntent(final Context context, final HotelResponse hotel, final Basket basket) {
        // The extra keys used here must match the ones loadPayload reads, or the new activity
        // finishes at once.
        final Intent i = new Intent(context, ContactDetailsActivity.class);
        i.putExtra("extra_hotel", hotel);
        i.putExtra("extra_basket", basket);
        i.putExtra("extra_origin_screen", AnalyticsTracker.getCurrentScreen(context));
        return i;
    }

    HotelResponse hotel;
    Basket basket;

    private SearchCriteria searchCriteria;
    /**
     * Each callback and listener is built once per activity with a reference back to it, so they
     * can call its package-private methods and fields.
     */
    private final ResponseListener<EnquiryResponse> enquiryCallback = new EnquiryResponseCallback(this);
    final ResponseListener<UserResponse> userCallback = new UserDetailsCallback(this);
    final Runnable loginSuccessRunnable = new OpenRoomsListTask(this);

    ScrollView scrollView;
    FormLinearLayout yourDetailsLayout;
    ViewGroup contactErrorContainer;
    TextView contactErrorText;
    FormLinearLayout titleLayout;
    TextView titleText;
    FormEditText firstNameEdit, lastNameEdit, emailEdit, phoneEdit;

    ViewGroup bookingTypeLayout;
    BookingTypeView bookingTypeView;
    ViewGroup bookingTypeErrorContainer;
    TextView bookingTypeErrorText;

    ViewGroup roomDetailsContainer;
    final BookingRoomDetailsView.RoomStayChangedListener roomStayChangedListener =
        new ContactFocusChangeListener(this);
    /**
     * Set to true by onLoginExpanded and reported by trackContinueState. It is never reset to true
     * elsewhere.
     */
    boolean loginExpanded = false;
    /**
     * syncGuestDetails copies the contact's title and names into the room whose sleep checkbox is
     * this view. It clears and unchecks any other room that is checked.
     */
    View selectedCheckbox;

    private View orLabel;
    private LoginView loginView;

    EnquiryResponse enquiryResponse;

    private FormRelativeLayout rootLayout;

    /**
     * Analytics value sent by trackContinueState. onCreate sets it to "logged_in_already" or
     * "continued_without_login".
     */
    String loginState;
    UserResponse user;


    public ContactDetailsActivity() {
        super(1);
    }


    @Override
    public final boolean loadPayload(final Intent data) {
        hotel = (HotelResponse) data.getSerializableExtra("extra_hotel");
        basket = (Basket) data.getSerializableExtra("extra_basket");
        // Because of the short-circuit, super.loadPayload runs only when both extras are present.
        // A missing hotel or basket returns false, which makes onCreate finish.
        return hotel != null && basket != null && super.loadPayload(data);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The payload is checked before setContentView. On failure the activity logs and finishes
        // without inflating anything, so no later code sees a null hotel or basket.
        if (!loadPayload(getIntent())) {
            DebugLog.logCaller();
            finish();
            return;
        }

        setContentView(R.layout.contact_details);
        rootLayout = (FormRelativeLayout) findViewById(R.id.contact_details_root);
        if (AccountPrefs.isLoggedIn(context)) {
            setActionBarTitle(getString(R.string.contact_details_title_confirm_your_details));
        }
        else {
            setActionBarTitle(getString(R.string.contact_details_title));
        }

        searchCriteria = SearchPrefs.getSearchCriteria(context);

        //
        // Booking summary bar
        //

        summaryBar = (BookingSummaryBar) findViewById(R.id.contact_details_bookingsummarybar);
        // The summary bar takes its prices from the basket's own breakdown, not from the enquiry
        // response.
        summaryBar.bind(hotel, searchCriteria, basket, basket.getPriceBreakdown());

        //
        // Bind form field listeners
        //

        final ImageView bookingTypeDivider = (ImageView) findViewById(R.id.contact_details_imageview_booking_type_divider);
        ViewUtils.tileVertically(bookingTypeDivider);

        scrollView = (ScrollView) findViewById(R.id.contact_details_scrollview);

        yourDetailsLayout = (FormLinearLayout) findViewById(R.id.contact_details_formlinearlayout_your_details);
        contactErrorContainer = (ViewGroup) findViewById(R.id.contact_details_viewgroup_contact_details_error);
        contactErrorText = (TextView) findViewById(R.id.contact_details_textview_contact_details_error);
        titleLayout = (FormLinearLayout) findViewById(R.id.contact_details_viewgroup_title);
        titleLayout.setOnTouchListener(new ContactFocusTouchListener(this));
        titleLayout.requestFocus();
        titleText = (TextView) findViewById(R.id.contact_details_textview_title);
        firstNameEdit = (FormEditText) findViewById(R.id.contact_details_edittext_first_name);
        firstNameEdit.setTextChangedListener(new ContactFormTextListener(this));
        lastNameEdit = (FormEditText) findViewById(R.id.contact_details_edittext_last_name);
        lastNameEdit.setTextChangedListener(new ContactFormValidityListener(this));
        emailEdit = (FormEditText) findViewById(R.id.contact_details_edittext_email);
        phoneEdit = (FormEditText) findViewById(R.id.contact_details_edittext_phone_number);
        // The feedback listener is attached to every field inside the contact section through
        // FormFieldUtils, not to the layout alone.
        FormFieldUtils.propagateFeedbackListener(yourDetailsLayout, new TitleFieldValidator(this));

        bookingTypeLayout = (ViewGroup) findViewById(R.id.contact_details_viewgroup_booking_type);
        bookingTypeView = (BookingTypeView) findViewById(R.id.contact_details_bookingtypeview);
        bookingTypeErrorContainer = (ViewGroup) findViewById(R.id.contact_details_viewgroup_booking_type_error);
        bookingTypeErrorText = (TextView) findViewById(R.id.contact_details_textview_booking_type_error);
        FormFieldUtils.propagateFeedbackListener(bookingTypeLayout, new CountryFieldValidator(this));

        findViewById(R.id.contact_details_button_continue).setOnClickListener(new SubmitBookingClickListener(this));

        roomDetailsContainer = (ViewGroup) findViewById(R.id.contact_details_viewgroup_room_details);
        orLabel = findViewById(R.id.contact_details_or_label);
        loginView = (LoginView) findViewById(R.id.contact_details_loginview);
        // When the user is logged in, the "or" label and login view are detached from the
        // hierarchy. Otherwise the login view is set up as optional, sharing this screen's network
        // manager and scroll view.
        if (AccountPrefs.isLoggedIn(context)) {
            hideLoginSection();
        }
        else {
            loginView.setTitle(getString(R.string.login_for_faster_booking));
            loginView.setNetworkManager(networkManager);
            loginView.setScrollView((ScrollView) findViewById(R.id.contact_details_scrollview));
            loginView.setLoginOptional(true);
            loginView.setOnLoginViewExpandedListener(new LoginDismissListener(this));
            loginView.setLoginRequestListener(new LoginResultListener(this));
        }

        // The enquiry runs on every onCreate. The progress indicator shown next stays up until
        // showContent hides it.
        networkManager.enqueue(new EnquiryRequest(context, searchCriteria, SettingPrefs.getCurrencyCode(context), basket, hotel.id),
                enquiryCallback);
        setProgressVisible(true);

        // loginState starts as the pre-login value. It is reported later by trackContinueState.
        if (AccountPrefs.isLoggedIn(context)) {
            loginExpanded = false;
            loginState = "logged_in_already";
        }
        else {
            loginState = "continued_without_login";
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any returned result that carries an email extra fills the login username, whatever the
        // request code. requestPasswordReset starts its activity with request code 1.
        if (data != null && data.hasExtra("extra_email_address")) {
            loginView.setUsername(data.getStringExtra("extra_email_address"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Stores the loaded user and pre-populates the contact form with their details.
     */
    void onUserDetailsLoaded(final UserResponse response) {
        // The user is kept for openCardDetails. The name is saved and the form prefilled only when
        // both forename and surname are non-null. The email comes from AccountPrefs, and if it is
        // non-null prefillDetails also locks the email field.
        user = response;
        if (response.getForename() != null && response.getSurname() != null) {
            AccountPrefs.saveName(context, response.getForename(), response.getSurname());
            prefillDetails(AccountPrefs.getEmail(context), response.getForename(), response.getSurname());
        }
        if (response.getTitle() != null) {
            setSelectedTitle(response.getTitle());
        }
        if (response.getPrimaryPhoneNumber() != null) {
            phoneEdit.setText(response.getPrimaryPhoneNumber());
        }
    }


    /**
     * The same titles array is passed to GuestTitleSelectListener so that a chosen index can be
     * mapped back to its text.
     */
    void showTitlePicker() {
        final String[] titles = context.getResources().getStringArray(R.array.contact_details_titles);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.contact_details_title_hint);
        builder.setItems(titles, new GuestTitleSelectListener(this, titles));
        builder.create().show();
    }


    /**
     * Adds a guest details form for every room in the basket. With a single room the contact is assumed to be
     * sleeping in it.
     */
    void addRoomDetailsViews(final EnquiryResponse response) {
        // singleRoom is true for both zero and one item. Only with exactly one item does the loop
        // body run and mark that room as the contact's.
        final boolean singleRoom = basket.getItemCount() <= 1;
        boolean hasRooms = false;
        for (final BasketItem basketRoom : basket.getItems()) {
            final RoomsResponse.Room room = basketRoom.room;
            // The scan restarts for each basket item and takes the first enquiry room that
            // BasketUtils matches. If nothing matches, bed type choice stays off. Example: for two
            // basket items against three enquiry rooms, each item scans from the first enquiry
            // room.
            final Iterator<EnquiryResponse.Room> iterator = response.rooms.iterator();
            boolean allowBedTypeChoice;
            while (true) {
                if (!iterator.hasNext()) {
                    allowBedTypeChoice = false;
                    break;
                }
                final EnquiryResponse.Room enquiryRoom = iterator.next();
                if (BasketUtils.matchesEnquiryRoom(basketRoom, enquiryRoom)) {
                    allowBedTypeChoice = enquiryRoom.allowBedTypeChoice;
                    break;
                }
            }

            // attachToRoot is false, so the view is built fully before addView places it in the
            // container below.
            final BookingRoomDetailsView view = (BookingRoomDetailsView) LayoutInflater.from(this)
                    .inflate(R.layout.booking_room_details, roomDetailsContainer, false);
            view.hotel = hotel;
            view.room = room;
            view.titleLayout = (FormLinearLayout) view.findViewById(R.id.booking_room_details_formlinearlayout);
            FormFieldUtils.propagateFeedbackListener(view.titleLayout, new DetailsValidationListener(view));
            ((TextView) view.findViewById(R.id.booking_room_details_textview_room_type)).setText(view.room.type);
            final String sleeps = RoomLabels.sleepsLabel(view.context, view.room.sleeps.adults, view.room.sleeps.children);
            ((TextView) view.findViewById(R.id.booking_room_details_textview_sleeps)).setText(sleeps);
            final String cancellationPolicy = RoomLabels.cancellationLabel(view.context, view.room);
            ((TextView) view.findViewById(R.id.booking_room_details_textview_cancellation_policy)).setText(cancellationPolicy);
            view.findViewById(R.id.booking_room_details_button_room_details).setOnClickListener(new OpenRoomDetailsClickListener(view));
            view.setRoomBedType(allowBedTypeChoice);
            final TypefaceTextView sleepingLabel = (TypefaceTextView) view.findViewById(R.id.booking_room_details_textview_sleeping_this_room);
            view.sleepRoomCheckBox = (CheckBox) view.findViewById(R.id.booking_room_details_checkbox_sleeping_this_room);
            view.sleepRoomCheckBox.setOnCheckedChangeListener(new GuestDetailsToggleListener(view, sleepingLabel));
            view.findViewById(R.id.booking_room_details_viewgroup_sleeping_this_room).setOnClickListener(new CheckboxToggleClickListener(view));
            view.guestGroup = (ViewGroup) view.findViewById(R.id.booking_room_details_viewgroup_guest_details);
            view.guestDetailsErrorGroup = (ViewGroup) view.findViewById(R.id.booking_room_details_viewgroup_guest_details_error);
            view.guestTitleErrorText = (TextView) view.findViewById(R.id.booking_room_details_textview_guest_details_error);
            view.guestTitleLayout = (FormLinearLayout) view.findViewById(R.id.booking_room_details_viewgroup_title);
            view.guestTitleLayout.setOnTouchListener(new DetailsFocusTouchListener(view));
            view.guestTitleText = (TextView) view.findViewById(R.id.booking_room_details_textview_title);
            view.firstNameField = (FormEditText) view.findViewById(R.id.booking_room_details_edittext_first_name);
            view.surnameField = (FormEditText) view.findViewById(R.id.booking_room_details_edittext_last_name);
            FormFieldUtils.propagateFeedbackListener(view.guestGroup, new GuestFieldValidator(view));
            view.setRoomStayChanagedListener(roomStayChangedListener);
            // saveFormToBasket relies on this tag to find the BasketItem to update.
            view.setTag(basketRoom);
            roomDetailsContainer.addView(view);
            if (singleRoom) {
                view.setSleepRoom(true);
                syncGuestDetails();
            }
            hasRooms = true;
        }

        // An empty basket leaves the room section hidden.
        if (hasRooms) {
            roomDetailsContainer.setVisibility(View.VISIBLE);
        }
        else {
            roomDetailsContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Produces the analytics data string that marks this screen as the origin, under the key
     * origin_screen.
     */
    static String createOriginScreenData() {
        return new AnalyticsEventBuilder().put("origin_screen", "contact_details").build();
    }


    /**
     * Validates the contact details, booking type and every room's guest details, showing error messages and
     * scrolling to the first error found.
     *
     * @return <code>true</code> if the form can be submitted.
     */
    boolean validateForm() {
        // contactError keeps the message of the last failing check in this order: title, first
        // name, last name, email format, empty email, phone format, empty phone. For example, an
        // email that fails both the format check and the empty check ends with the enter-email
        // message, because the empty check runs later.
        int contactError;
        if (FormValidator.isEmpty((String) titleText.getTag())) {
            titleLayout.setError(true);
            contactError = R.string.contact_details_error_select_title;
        }
        else {
            contactError = -1;
        }
        if (FormValidator.isEmpty(firstNameEdit.getText().toString())) {
            firstNameEdit.setError(true);
            contactError = R.string.contact_details_error_enter_name;
        }
        if (FormValidator.isEmpty(lastNameEdit.getText().toString())) {
            lastNameEdit.setError(true);
            contactError = R.string.contact_details_error_enter_name;
        }
        if (!FormValidator.isValidEmail(emailEdit.getText().toString())) {
            emailEdit.setError(true);
            contactError = R.string.contact_details_error_invalid_email;
        }
        if (FormValidator.isEmpty(emailEdit.getText().toString())) {
            emailEdit.setError(true);
            contactError = R.string.contact_details_error_enter_email;
        }
        if (!FormValidator.isValidPhone(phoneEdit.getText().toString())) {
            phoneEdit.setError(true);
            contactError = R.string.contact_details_error_invalid_phone;
        }
        if (FormValidator.isEmpty(phoneEdit.getText().toString())) {
            phoneEdit.setError(true);
            contactError = R.string.contact_details_error_enter_phone;
        }
        // This counts every field in the contact section that is currently in error, including
        // ones flagged earlier by feedback listeners. Example: an empty first and last name give
        // 2, so the generic enter-details message replaces the name message.
        final int contactState = FormFieldUtils.countFormFieldsInError(yourDetailsLayout);
        if (contactState > 1) {
            contactError = R.string.contact_details_error_enter_details;
        }

        ViewGroup errorContainer;
        // Resource ids are positive, so -1 means no error here. The return value depends on
        // contactState, not on contactError.
        if (contactError > 0) {
            final String message = getString(contactError);
            yourDetailsLayout.setError(true);
            setContactErrorVisible(true);
            contactErrorText.setText(message);
            yourDetailsLayout.requestFocus();
            errorContainer = contactErrorContainer;
        }
        else {
            yourDetailsLayout.setError(false);
            setContactErrorVisible(false);
            errorContainer = null;
        }

        // The booking type section takes focus and becomes the scroll target only when the contact
        // section had no error, so the topmost error wins.
        int bookingTypeError = -1;
        if (bookingTypeView.bookingType == null) {
            bookingTypeView.setError(true);
            bookingTypeError = R.string.contact_details_error_select_booking_type;
            final String message = getString(R.string.contact_details_error_select_booking_type);
            setBookingTypeErrorVisible(true);
            bookingTypeErrorText.setText(message);
            if (errorContainer == null) {
                bookingTypeLayout.requestFocus();
                errorContainer = bookingTypeErrorContainer;
            }
        }
        else {
            setBookingTypeErrorVisible(false);
        }

        // Seeding the first error view from the earlier sections keeps the scroll target in form
        // order. Rooms can only supply it when both sections above are valid.
        View firstErrorView = errorContainer;
        boolean roomsValid = true;
        int scrollOffset = 0;
        for (int i = 0; i < roomDetailsContainer.getChildCount(); i++) {
            final BookingRoomDetailsView view = (BookingRoomDetailsView) roomDetailsContainer.getChildAt(i);
            final Resources resources = view.context.getResources();

            int bedTypeError;
            // The bed type is checked only when its group is visible. Here -1 means nothing
            // chosen, while a chosen option such as double sets 0.
            if (view.roomBedTypeGroup.getVisibility() == View.VISIBLE) {
                if (view.bedTypeView.bedType == -1) {
                    view.bedTypeView.setError(true);
                    final String message = resources.getString(R.string.booking_room_details_error_unselected_bed_type);
                    view.setBedTypeErrorMessageVisible(true);
                    view.validateTitle();
                    view.bedTypeErrorText.setText(message);
                    bedTypeError = R.string.booking_room_details_error_unselected_bed_type;
                }
                else {
                    view.setBedTypeErrorMessageVisible(false);
                    view.validateTitle();
                    bedTypeError = -1;
                }
            }
            else {
                bedTypeError = -1;
            }

            int guestError;
            // Guest fields are required only when the room is not marked as the contact's own. A
            // checked room gets its details from the contact.
            if (!view.sleepRoomCheckBox.isChecked()) {
                if (FormValidator.isEmpty((String) view.guestTitleText.getTag())) {
                    view.guestTitleLayout.setError(true);
                    guestError = R.string.booking_room_details_error_missing_guest_title;
                }
                else {
                    guestError = -1;
                }
                if (FormValidator.isEmpty(view.firstNameField.getText().toString())) {
                    view.firstNameField.setError(true);
                    guestError = R.string.booking_room_details_error_missing_guest_name;
                }
                if (FormValidator.isEmpty(view.surnameField.getText().toString())) {
                    view.surnameField.setError(true);
                    guestError = R.string.booking_room_details_error_missing_guest_name;
                }
            }
            else {
                guestError = -1;
            }
            // Two or more guest fields in error collapse into the missing-name message.
            final int guestState = FormFieldUtils.countFormFieldsInError(view.guestGroup);
            if (guestState > 1) {
                guestError = R.string.booking_room_details_error_missing_guest_name;
            }

            if (guestError > 0) {
                final String message = resources.getString(guestError);
                view.setGuestDetailsErrorMessageVisible(true);
                view.validateTitle();
                view.guestTitleErrorText.setText(message);
            }
            else {
                view.setGuestDetailsErrorMessageVisible(false);
                view.validateTitle();
            }

            // A room counts as invalid when any guest field is in error or the bed type is unset.
            // The test uses guestState, not guestError. For the first invalid room, with no
            // earlier error, the offset is the room's top plus the container's top. Example: a
            // container at 800 and a room at 250 give 1050.
            if (!(guestState == 0 && bedTypeError == -1)) {
                if (firstErrorView == null) {
                    roomDetailsContainer.requestFocus();
                    firstErrorView = view.getFirstVisibleErrorMessageView();
                    final int top = roomDetailsContainer.getTop();
                    scrollOffset = view.getTop() + top;
                }
                roomsValid = false;
            }
        }

        // Scrolling happens only when some section produced an error target.
        if (firstErrorView != null) {
            ViewUtils.scrollToView(context, scrollView, firstErrorView, scrollOffset);
        }

        // The form is valid only when no contact field is in error, a booking type is chosen and
        // every room passed.
        return contactState == 0 && bookingTypeError == -1 && roomsValid;
    }


    /**
     * Reports whether the user logged in here, was already logged in or went on without login,
     * plus whether the login view was expanded.
     */
    void trackContinueState() {
        final String data = new AnalyticsEventBuilder().put("state", loginState)
                .put("login_expanded", Boolean.valueOf(loginExpanded)).build();
        AnalyticsTracker.trackEvent(context, "contact_details", "continue_state", data);
    }


    /**
     * Copies the entered contact, booking type and guest details into the basket.
     */
    void saveFormToBasket() {
        // The booking type and contact are rebuilt from the current form values each time,
        // replacing any earlier ones in the basket.
        basket.bookingType = bookingTypeView.getBookingTypeValue();
        basket.contact = new Basket.ContactDetails((String) titleText.getTag(),
                firstNameEdit.getText().toString(), lastNameEdit.getText().toString(), emailEdit.getText().toString(),
                phoneEdit.getText().toString());
        final int childCount = roomDetailsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final BookingRoomDetailsView view = (BookingRoomDetailsView) roomDetailsContainer.getChildAt(i);
            // Relies on the BasketItem tag set in addRoomDetailsViews.
            final BasketItem basketRoom = (BasketItem) view.getTag();
            // Each tagged BasketItem is updated in place. The bed type choice is stored as the
            // item's note, and selected records whether the contact sleeps in that room.
            basketRoom.guest = view.getGuestDetails();
            basketRoom.note = view.getBedTypeValue();
            basketRoom.selected = view.sleepRoomCheckBox.isChecked();
        }
    }


    void openCardDetails() {
        // This is started with request code 0. originScreen is inherited from the base activity.
        startActivityForResult(CardDetailsActivity.createIntent(context, hotel, basket, enquiryResponse,
                originScreen, user), 0);
    }


    /**
     * Records that the login view was expanded so trackContinueState can report it. It always
     * returns true.
     */
    boolean onLoginExpanded() {
        loginExpanded = true;
        return true;
    }


    /**
     * Reveals the form, hides the progress indicator and ends any blocking state from
     * setSubmitting.
     */
    void showContent() {
        findViewById(R.id.contact_details_viewgroup_root).setVisibility(View.VISIBLE);
        setProgressVisible(false);
        setSubmitting(false);
    }


    /**
     * Detaching leaves orLabel and loginView without a parent, so this is run at most once, from
     * onCreate.
     */
    final void hideLoginSection() {
        ((TextView) findViewById(R.id.contact_details_textview_not_logged_in_title)).setText(R.string.contact_details_title_confirm_your_details);
        ((ViewGroup) orLabel.getParent()).removeView(orLabel);
        ((ViewGroup) loginView.getParent()).removeView(loginView);
    }


    /**
     * While submitting, the root layout blocks input, the cancel item is updated and the summary
     * bar is disabled. Passing false undoes all three.
     */
    final void setSubmitting(final boolean submitting) {
        rootLayout.setBlocking(submitting);
        updateCancelItem(submitting);
        summaryBar.setEnabled(!submitting);
    }


    @Override
    public void onBackPressed() {
        // A logged-in user is asked to cancel the booking instead of simply going back.
        if (AccountPrefs.isLoggedIn(context)) {
            requestCancelBooking();
        }
        else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The assignment inside the condition sets handled only when the user is logged
                // in. Otherwise home falls through to the superclass.
                if (handled = AccountPrefs.isLoggedIn(context)) {
                    requestCancelBooking();
                }
                break;
            }
            default:
                handled = false;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    final void setContactErrorVisible(final boolean visible) {
        contactErrorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    final void setBookingTypeErrorVisible(final boolean visible) {
        bookingTypeErrorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * The tag holds the value that validateForm and saveFormToBasket read. The text is only its
     * display. syncGuestDetails then copies the new title into the contact's room.
     */
    void setSelectedTitle(final String title) {
        titleText.setTag(title);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.general_dark_grey));
        titleLayout.setError(false);
        syncGuestDetails();
    }


    void prefillDetails(final String email, final String firstName, final String lastName) {
        // A prefilled email is locked so it stays the account's address.
        if (email != null) {
            emailEdit.setText(email);
            emailEdit.setEnabled(false);
        }
        if (firstName != null) {
            firstNameEdit.setText(firstName);
        }
        if (lastName != null) {
            lastNameEdit.setText(lastName);
        }
    }


    /**
     * Keeps at most the selected room tied to the contact. That room gets the contact's title and
     * names, while any other checked room is re-enabled, emptied and unchecked. Example: with
     * rooms A and B, selectedCheckbox set to B's box and A checked, A is cleared and unchecked and
     * B gets the names. With selectedCheckbox null, every checked room is cleared.
     */
    final void syncGuestDetails() {
        final String title = (String) titleText.getTag();
        final String firstName = firstNameEdit.getText().toString();
        final String lastName = lastNameEdit.getText().toString();

        final int childCount = roomDetailsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final BookingRoomDetailsView view = (BookingRoomDetailsView) roomDetailsContainer.getChildAt(i);
                if (selectedCheckbox != null && selectedCheckbox == view.sleepRoomCheckBox) {
                    view.setGuestTitle(title);
                    view.firstNameField.setText(firstName);
                    view.surnameField.setText(lastName);
                }
                else if (view.sleepRoomCheckBox.isChecked()) {
                    view.guestTitleLayout.setEnabled(true);
                    view.firstNameField.setEnabled(true);
                    view.surnameField.setEnabled(true);
                    view.setGuestTitle("");
                    view.firstNameField.setText("");
                    view.surnameField.setText("");
                    view.sleepRoomCheckBox.setChecked(false);
                }
        }
    }


    //
    // PasswordResetListener methods
    //

    @Override
    public final void requestPasswordReset() {
        // This uses request code 1. The result's email extra is handled in onActivityResult.
        startActivityForResult(PasswordResetActivity.newIntent(context, loginView.getUsername(), LoginPoint.MY_BOOKINGS),
                1);
    }
}
