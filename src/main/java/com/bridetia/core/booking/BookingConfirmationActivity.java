/*
 * Shows the result of a completed booking and, depending on a flag from the caller, offers either
 * account registration or an app rating prompt. loadPayload reads the hotel, basket, booking
 * response, origin screen and registration flag from the intent built by createIntent, and
 * onCreate aborts if any is missing. onCreate then fills the booking summary and prices, wires the
 * listeners for the registration form or rating block, and sends the analytics and Intilery
 * booking events. Package-private fields and static helpers take the activity as a parameter, so
 * same-package listener objects built with this can reach them. onDestroy reports whether the
 * register form and rating block were used.
 */
package com.bridetia.core.booking;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.account.RegisterConfirmationActivity;
import com.bridetia.core.account.RegisterResponse;
import com.bridetia.core.analytics.AdXUtils;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.config.UpdateMessageDialog;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.intilery.IntileryDispatcher;
import com.bridetia.core.intilery.event.IntileryEventRequest;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.intilery.model.BookingConfirmationEventData;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.intilery.push.PushNotificationPayload;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormCheckBox;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.FormRelativeLayout;
import com.bridetia.core.widget.PriceLabelView;
import com.bridetia.core.widget.TypefaceTextView;
import com.quatetia.DebugLog;

import org.joda.time.LocalDate;

/*
 * Booking confirmation.
 */
public class BookingConfirmationActivity
		extends BookingFlowActivity
{
	/**
	 * Must be non-null after loadPayload; its id is sent with the analytics item in onCreate.
	 */
	private HotelResponse hotel;

	/**
	 * Package-visible; supplies the adult and child totals for analytics and the Intilery event
	 * data.
	 */
	Basket basket;

	private BookingResponse booking;
	/**
	 * Chooses between the registration block (true) and the rating block plus My Bookings link
	 * (false); defaults to true when the extra is absent.
	 */
	boolean registrationAllowed;
	private String originScreen;

	/**
	 * Assigned only when registrationAllowed is true, so setBlockingState can only work on the
	 * registration path.
	 */
	private FormRelativeLayout rootLayout;
	private ScrollView scrollView;

	/**
	 * These register widgets are also assigned only inside the registrationAllowed branch of
	 * onCreate and stay null otherwise.
	 */
	FormLinearLayout registerForm;
	ViewGroup registerViewGroup;
	ViewGroup registerFieldsViewGroup;
	CheckBox createAccountCheckBox;
	TypefaceTextView createAccountTextView;
	FormEditText passwordField;
	FormEditText confirmPasswordField;
	FormCheckBox termsCheckBox;

	/**
	 * Also set only on the registration path; setErrorVisible and showRegistrationError
	 * dereference these.
	 */
	private ViewGroup errorMessageViewGroup;
	private TextView errorMessageView;

	private ViewGroup rateAppViewGroup;

	Button doneButton;

	/**
	 * Rating state read once in onCreate; onDestroy compares it with the current preference to
	 * tell whether the app was rated during this screen.
	 */
	private boolean hasRatedApp;


	// Logs the outcome of a registration attempt.
	static void trackRegistrationResult(
			final BookingConfirmationActivity activity,
			final boolean success)
	{
		// The success flag picks the event action; the origin is the tracker's current screen, not
		// the originScreen extra.
		final String action = success ? "registration_success" : "registration_fail";
		AnalyticsTracker.trackEvent(activity.context, "registration", action,
		                            (new AnalyticsEventBuilder()).put("origin_screen", AnalyticsTracker.getCurrentScreen(activity.context)).build());
	}

	// Hides the registration error block.
	static void hideRegistrationError(final BookingConfirmationActivity activity)
	{
		activity.setErrorVisible(false);
	}

	// Releases the blocking state and opens the registration confirmation screen.
	static void openRegisterConfirmation(final BookingConfirmationActivity activity)
	{
		// Unblocks the UI before launching; the confirmation screen is told it came from the
		// booking confirmation, using request code 0.
		activity.setBlockingState(false);
		final Intent intent = new Intent(activity.context, RegisterConfirmationActivity.class);
		intent.putExtra("extra_login_point", LoginPoint.BOOKING_CONFIRMATION);
		activity.startActivityForResult(intent, 0);
	}

	// Releases the blocking state.
	static void releaseBlockingState(final BookingConfirmationActivity activity)
	{
		activity.setBlockingState(false);
	}


	/**
	 * Creates an intent for this activity.
	 *
	 * @param context             the context creating the intent
	 * @param hotel               the hotel being booked
	 * @param basket              the basket containing the room selections
	 * @param booking             the details of the booking made
	 * @param originScreen        the screen from which the activity was originally created
	 * @param registrationAllowed  {@code true} if registration fields should be rendered
	 * @return  the intent needed to start this activity
	 */
	public static Intent createIntent(
			final Context context,
			final HotelResponse hotel,
			final Basket basket,
			final BookingResponse booking,
			final String originScreen,
			final boolean registrationAllowed
	)
	{
		// The extra keys here must match the ones read back in loadPayload.
		final Intent intent = new Intent(context, BookingConfirmationActivity.class);
		intent.putExtra("extra_hotel", hotel);
		intent.putExtra("extra_basket", basket);
		intent.putExtra("extra_booking", booking);
		intent.putExtra("extra_registration_allowed", registrationAllowed);
		intent.putExtra("extra_origin_screen", originScreen);
		return intent;
	}


	public BookingConfirmationActivity()
	{
		super(3);
	}


	/**
	 * Assigns every field before validating, so fields may be partly set when it returns false.
	 */
	@Override public final boolean loadPayload(final Intent intent)
	{
		hotel = (HotelResponse) intent.getSerializableExtra("extra_hotel");
		basket = (Basket) intent.getSerializableExtra("extra_basket");
		booking = (BookingResponse) intent.getSerializableExtra("extra_booking");
		// A missing flag means true, so registration is offered by default.
		registrationAllowed = intent.getBooleanExtra("extra_registration_allowed", true);
		originScreen = intent.getStringExtra("extra_origin_screen");

		// Short-circuit order means super.loadPayload runs only after all four objects are
		// present.
		return hotel != null
		       && basket != null
		       && booking != null
		       && originScreen != null
		       && super.loadPayload(intent);
	}

	/**
	 * Push payloads received here run their action against the application context rather than
	 * this activity.
	 */
	@Override protected final void handlePushPayload(final PushNotificationPayload payload)
	{
		payload.performAction(getApplicationContext());
	}


	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read the intent.
		if (!loadPayload(getIntent()))
		{
			// Warn the developer of a bad intent and abort.
			DebugLog.logCaller();
			// Returning right after finish skips all view setup, which would otherwise dereference
			// the null payload fields.
			finish();
			return;
		}

		// Check-in date and nights come from the saved search preferences, not from the booking
		// response.
		final SearchCriteria search = SearchPrefs.getSearchCriteria(context);

		// Load the view.
		setContentView(R.layout.booking_confirmation);
		setActionBarTitle(getString(R.string.booking_confirmation_title));
		setupNavigation((NavigationItem) null);

		ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_room_imageview_divider_booking_reference));
		ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_room_imageview_divider_rooms));

		// Populate some cosmetic widgets:-

		ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_confirmation_imageview_divider_my_booking));

		// All text and prices below come from this nested booking record.
		final BookingResponse.Booking bookingResult = booking.booking;

		((TextView) findViewById(R.id.booking_confirmation_textview_hotel_name)).setText(bookingResult.hotelName);
		((TextView) findViewById(R.id.booking_confirmation_textview_hotel_address)).setText(bookingResult.hotelAddress);

		final LocalDate dateIn = DateFormatter.parseDate(search.utcDate);
		// The summary is built from the parsed check-in date plus the saved night count, e.g. a
		// search date and 3 nights gives one stay line.
		final String stayText = DateFormatter.formatStaySummary(context, dateIn, search.nights);
		((TextView) findViewById(R.id.booking_confirmation_textview_stay)).setText(stayText);
		((TextView) findViewById(R.id.booking_room_textview_booking_reference)).setText(bookingResult.reference);

		final ViewGroup roomsView = (ViewGroup) findViewById(R.id.booking_room_viewgroup_rooms);
		for (final BookingResponse.Booking.Room room : bookingResult.rooms)
		{
			// Inflated with attachToRoot false so the row can be filled first and then added once
			// with addView; one row per booked room.
			final View saveView = LayoutInflater.from(context).inflate(R.layout.booking_room_price, roomsView, false);
			((TextView) saveView.findViewById(R.id.booking_room_price_textview_room_type)).setText(room.roomType);
			((PriceLabelView) saveView.findViewById(R.id.booking_room_price_pricelabelview_room_price)).setValueWithCurrency(room.totalRoomPrice.amount, room.totalRoomPrice.currencyIso);
			roomsView.addView(saveView);
		}

		((PriceLabelView) findViewById(R.id.booking_room_pricelabelview_total_hotel_price)).setValueWithCurrency(bookingResult.priceBreakdown.priceInHotelCurrency.total, bookingResult.priceBreakdown.priceInHotelCurrency.currency);
		// Becomes true if the base price row or the user-currency total is shown, and only then is
		// the explanation link revealed.
		boolean taxInfoAvailable = false;
		// With the flag on, the "inc. fees" label is always shown, but the base price row only
		// when the breakdown has taxes and fees.
		if (FeatureFlags.getShowBasePrices(context))
		{
			if (bookingResult.priceBreakdown.hasTaxesAndFees())
			{
				findViewById(R.id.booking_room_viewgroup_base_price).setVisibility(View.VISIBLE);
				((PriceLabelView) findViewById(R.id.booking_room_pricelabelview_base_price)).setValueWithCurrency(bookingResult.priceBreakdown.priceInUserCurrency.basePrice, bookingResult.priceBreakdown.priceInUserCurrency.currency);
				taxInfoAvailable = true;
			}
			findViewById(R.id.booking_room_textview_total_hotel_price_inc_fees_label).setVisibility(View.VISIBLE);
		}

		// Currency codes are compared as strings; e.g. a hotel total in THB and a user currency of
		// GBP shows the GBP total and enables the explanation link even with the feature flag off.
		if (!bookingResult.priceBreakdown.priceInHotelCurrency.currency.equals(bookingResult.priceBreakdown.priceInUserCurrency.currency))
		{
			((PriceLabelView) findViewById(R.id.booking_room_pricelabelview_total_user_price)).setValueWithCurrency(bookingResult.priceBreakdown.priceInUserCurrency.total, bookingResult.priceBreakdown.priceInUserCurrency.currency);
			findViewById(R.id.booking_room_viewgroup_total_user_price).setVisibility(View.VISIBLE);
			taxInfoAvailable = true;
		}
		if (taxInfoAvailable)
		{
			final View view = findViewById(R.id.booking_room_textview_how_worked_out);
			// The listener gets the whole booking record so the explanation screen can show its
			// price breakdown.
			view.setOnClickListener(new ExplanationClickListener(this, bookingResult));
			view.setVisibility(View.VISIBLE);
		}

		final TextView myBookingsView = (TextView) findViewById(R.id.booking_confirmation_textview_my_bookings);
		final String responseTextPart1 = getString(R.string.booking_confirmation_sent_confirmation_email);
		// With registration on, only the email notice is shown; otherwise the My Bookings text is
		// appended as a link handled by ReturnToListListener.
		if (registrationAllowed)
		{
			myBookingsView.setText(responseTextPart1);
		}
		else
		{
			final String responseText = responseTextPart1
			                            + " "
			                            + getText(R.string.booking_confirmation_my_bookings).toString();
			ViewUtils.setLinkedHtml(context, myBookingsView, responseText, new ReturnToListListener(this));
		}


		doneButton = (Button) findViewById(R.id.booking_confirmation_button_done);

		// One listener serves both cases; only the label differs with registrationAllowed.
		doneButton.setOnClickListener(new SubmitClickListener(this));
		if (registrationAllowed)
		{
			doneButton.setText(R.string.booking_confirmation_register);
		}
		else
		{
			doneButton.setText(R.string.booking_confirmation_continue_to_my_booking);
		}


		// Account registration block:-
		registerViewGroup = (ViewGroup) findViewById(R.id.booking_confirmation_register_viewgroup);

		// All handles the registration callbacks rely on are collected here before the block is
		// made visible.
		if (registrationAllowed)
		{
			// Set up handles...
			rootLayout = (FormRelativeLayout) findViewById(R.id.booking_confirmation_root);
			scrollView = (ScrollView) findViewById(R.id.booking_confirmation_scrollview);
			registerForm = (FormLinearLayout) findViewById(R.id.booking_confirmation_register_formlinearlayout);
			registerFieldsViewGroup = (ViewGroup) findViewById(R.id.booking_confirmation_register_viewgroup_fields);
			createAccountCheckBox = (CheckBox) findViewById(R.id.booking_confirmation_register_checkbox_create_account);
			createAccountTextView = (TypefaceTextView) findViewById(R.id.booking_confirmation_register_textview_create_account);
			passwordField = (FormEditText) findViewById(R.id.booking_confirmation_register_edittext_password);
			confirmPasswordField = (FormEditText) findViewById(R.id.booking_confirmation_register_edittext_confirm_password);
			termsCheckBox = (FormCheckBox) findViewById(R.id.booking_confirmation_register_checkbox_terms_and_conditions);
			errorMessageViewGroup = (ViewGroup) findViewById(R.id.booking_confirmation_register_viewgroup_error_message);
			errorMessageView = (TextView) findViewById(R.id.booking_confirmation_register_textview_error_message);

			// Toggling the create-account checkbox is handled by RegisterToggleListener with this
			// activity.
			createAccountCheckBox.setOnCheckedChangeListener(new RegisterToggleListener(this));

			// Passes one feedback listener to the fields inside the register form so their
			// feedback reaches this activity.
			FormFieldUtils.propagateFeedbackListener(registerForm, new TermsCheckListener(this));

			final TextView passwordValidationLabel = (TextView) findViewById(R.id.booking_confirmation_register_textview_password_validation);
			final String validationTextRaw = context.getText(R.string.register_password_validation).toString();
			// The password rules text is restyled with bold runs before display.
			final CharSequence validationText = ViewUtils.applyBoldTypeface(context, validationTextRaw);
			passwordValidationLabel.setText(validationText);

			// Terms and conditions checkbox's label text, with embedded link:-
			final TextView tcLabelView = (TextView) findViewById(R.id.booking_confirmation_register_textview_terms_and_conditions);
			final String tcTextRaw = context.getText(R.string.register_terms_and_condition).toString();
			// The terms text is set as HTML with its link routed to TermsLinkListener.
			ViewUtils.setLinkedHtml(context, tcLabelView, tcTextRaw, new TermsLinkListener(this));

			// Make register block visible to the user:-
			registerViewGroup.setVisibility(View.VISIBLE);
		}

		// Rate the App block:-
		hasRatedApp = SettingPrefs.isAppRated(context);
		rateAppViewGroup = (ViewGroup) findViewById(R.id.booking_confirmation_viewgroup_rate_app);

		// The rating block appears only without registration and only if the app was not rated
		// before, so the two blocks never show together.
		setRateAppVisible(!registrationAllowed && !hasRatedApp);


		final PriceBreakdown.Price priceInUserCurrency = bookingResult.priceBreakdown.priceInUserCurrency;
		// The user-currency total is converted to a boxed double for both the transaction and the
		// item calls.
		final Double totalValue = priceInUserCurrency.total.doubleValue();
		AnalyticsTracker.trackTransaction(context, bookingResult.reference, "Staynest", totalValue, Double.valueOf(0d), Double.valueOf(0d), priceInUserCurrency.currency);

		// The item's variant string joins room count, total adults and total children through
		// joinFirstThree.
		AnalyticsTracker.trackItem(context, bookingResult.reference, bookingResult.hotelName, String.valueOf(hotel.id), AnalyticsTracker.joinFirstThree(Integer.valueOf(bookingResult.noOfRooms), Integer.valueOf(basket.getTotalAdults()), Integer.valueOf(basket.getTotalChildren())), totalValue, Long.valueOf(bookingResult.noOfNights), priceInUserCurrency.currency);

		// Event: Booking initiated
		AnalyticsTracker.trackEvent(context,
		                            "booking_confirmation",
		                            "booking_initiated",
		                            (new AnalyticsEventBuilder()).put("origin_screen", originScreen).build()
		);

		//data syncing for adx
		AdXUtils.trackSale(context, bookingResult, search, hotel, priceInUserCurrency.currency);

		// Send make reservation event to intilery
		final Context ctx = context;
		// Builds the MAKE_BOOKING event from hotel, search and basket and queues it; the callback
		// is keyed by the event type's analytics action.
		final IntileryEventType actionType = IntileryEventType.MAKE_BOOKING;
		final BookingConfirmationEventData data = new BookingConfirmationEventData(ctx, hotel, search, basket);
		final IntileryEventData eventData = new IntileryEventData<BookingConfirmationEventData>(ctx, actionType, data);
		networkManager.enqueue(new IntileryEventRequest<BookingConfirmationEventData>(ctx, eventData), new IntileryDispatcher.SendCallback(actionType.analyticsAction));

		final String tag = "update_message_dialog";
		// The tag lookup keeps a second dialog from being added when one with this tag already
		// exists, e.g. after the activity is recreated.
		if (getFragmentManager().findFragmentByTag(tag) == null)
		{
			// commitAllowingStateLoss lets the transaction commit even if the instance state has
			// already been saved.
			getFragmentManager().beginTransaction().add(UpdateMessageDialog.newInstance(UpdateMessageDialog.PromptType.BOOKING_CONFIRMATION), tag).commitAllowingStateLoss();
		}
	}


	/**
	 * super is not called, so the back key does not finish this screen.
	 */
	@Override public void onBackPressed()
	{
		// Take no action.
	}


	/**
	 * registerViewGroup is null when onCreate aborted early, which the null check below covers.
	 */
	@Override public void onDestroy()
	{
		// If ever registration form was set visible, log a "shown" event...
		if (registerViewGroup != null && registerViewGroup.getVisibility() == View.VISIBLE)
		{
			AnalyticsTracker.trackEvent(context, "booking_confirmation", "register_shown");

			// If ever visible and ended unticked, also log an "unchecked" event...
			if (!createAccountCheckBox.isChecked())
			{
				AnalyticsTracker.trackEvent(context, "booking_confirmation", "register_unchecked");
			}
		}

		// If the app wasn't rated before, log whether it has been rated since...
		if (!hasRatedApp)
		{
			// A rating since onCreate logs "rated"; otherwise "not_rated" is logged only if the
			// rating block was actually visible.
			if (SettingPrefs.isAppRated(context))
			{
				// App has been rated since.
				AnalyticsTracker.trackEvent(context, "rate_app", "rated");
			}
			else
			{
				// The rating block was shown but the app was not rated.
				if (rateAppViewGroup != null && rateAppViewGroup.getVisibility() == View.VISIBLE)
				{
					AnalyticsTracker.trackEvent(context, "rate_app", "not_rated");
				}
			}
		}

		// Analytics events are sent before the superclass teardown.
		super.onDestroy();
	}


	/**
	 * Displays the given registration error message and scrolls it into view.
	 *
	 * @param message  the message to #setText on an internal error view
	 */
	public final void showRegistrationError(
			final String message
	)
	{
		// Marks the whole form in error, shows the error block, then scrolls using the register
		// block's top offset.
		registerForm.setError(true);
		setErrorVisible(true);
		errorMessageView.setText(message);

		// Scroll the error message into view.
		ViewUtils.scrollToView(context, scrollView, errorMessageViewGroup, registerViewGroup.getTop());
	}


	/**
	 * Toggles the visibility of the registration error view group.
	 *
	 * @param isError  {@code true} if the details are invalid or there is an error, or {@code false} to reset to default
	 */
	final void setErrorVisible(
			final boolean isError
	)
	{
		// GONE rather than INVISIBLE, so a hidden error block takes no layout space.
		errorMessageViewGroup.setVisibility(isError ? View.VISIBLE : View.GONE);
	}


	/**
	 * Toggles the visibility of the app rating view group.
	 *
	 * @param visible  {@code true} for visible, or {@code false} for gone
	 */
	final void setRateAppVisible(
			final boolean visible
	)
	{
		// The click listener is attached only while visible and cleared when hidden, so a hidden
		// block cannot react to clicks.
		if (visible)
		{
			rateAppViewGroup.setVisibility(View.VISIBLE);
			rateAppViewGroup.setOnClickListener(new RateAppClickListener(this));
		}
		else
		{
			rateAppViewGroup.setOnClickListener(null);
			rateAppViewGroup.setVisibility(View.GONE);
		}
	}


	/**
	 * Sets the busy state and makes the root layout block input together; needs rootLayout, so
	 * only the registration path may call it.
	 */
	final void setBlockingState(
			final boolean block
	)
	{
		setBusy(block);
		rootLayout.setBlocking(block);
	}


	/**
	 * Callback to handle register results.
	 */
	final ResponseListener<RegisterResponse> registerCallback = new RegisterCallback(this);


	/**
	 * Called when the user leaves the app, e.g. via Home; an open update dialog is told to close
	 * the app, and super is not called.
	 */
	@Override protected void onUserLeaveHint()
	{
		// Uses the same tag as the one added in onCreate.
		Fragment fragment = getFragmentManager().findFragmentByTag("update_message_dialog");
		if (fragment != null)
		{
			((UpdateMessageDialog) fragment).closeApp();
		}
	}
}
