/*
 * Robolectric tests that make a whole booking through BookingFlow.book against the stub server,
 * open the confirmation intent it returns, and check the screen's paths: the price explanation,
 * guest registration and its validation, an email that already has an account, the result intents
 * for a signed-in user, and the rate-app block. Guest bookings pass a fresh email, while signed-in
 * ones pass null so the contact form keeps the account's email. Before each test, setUp prepares
 * the host, skips on-boarding and resets singletons, so no session or preference carries over
 * between tests.
 */
package com.bridetia.core.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.account.RegisterConfirmationActivity;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Booking step 3, the confirmation, after a booking made against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingConfirmationActivityTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    private static BookingConfirmationActivity confirmation(Intent intent) {
        return (BookingConfirmationActivity) AppHost.open(intent);
    }

    @Test
    public void howItWasWorkedOutOpensTheExplanationWithBothCurrencies() {
        // USD is saved before the booking, so the explanation screen is expected to show its
        // currencies group with both amounts; closing it finishes the screen.
        SettingPrefs.saveCurrencyCode(AppHost.prepare(), "USD");
        BookingConfirmationActivity activity = confirmation(BookingFlow.book(201, 20101, StubAccounts.newEmail()));

        View howWorkedOut = activity.findViewById(R.id.booking_room_textview_how_worked_out);
        assertEquals(View.VISIBLE, howWorkedOut.getVisibility());
        howWorkedOut.performClick();
        Intent explanation = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingExplanationActivity.class.getName(), explanation.getComponent().getClassName());

        BookingExplanationActivity screen = (BookingExplanationActivity) AppHost.open(explanation);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.booking_explanation_viewgroup_currencies).getVisibility());
        screen.findViewById(R.id.booking_explanation_imageview_close).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * A guest with a fresh email registers from the confirmation with matching seven-character
     * passwords and the terms ticked.
     */
    @Test
    public void aGuestCreatesAnAccountAndReachesTheRegisterConfirmation() {
        String email = StubAccounts.newEmail();
        BookingConfirmationActivity activity = confirmation(BookingFlow.book(201, 20101, email));

        activity.passwordField.setText("secret1");
        activity.confirmPasswordField.setText("secret1");
        activity.termsCheckBox.setChecked(true);
        activity.doneButton.performClick();
        // Registration finishes after the click, so the test polls until an activity has been
        // started.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RegisterConfirmationActivity.class.getName(), next.getComponent().getClassName());
        // The register confirmation is told it was reached from the booking confirmation, which
        // gives its button the "continue to my booking" text. By then the prefs already hold the
        // guest's email and a session.
        assertEquals(LoginPoint.BOOKING_CONFIRMATION, next.getSerializableExtra("extra_login_point"));
        assertEquals(email, AccountPrefs.getEmail(activity));
        assertTrue(AccountPrefs.isLoggedIn(activity));
        RegisterConfirmationActivity registered = (RegisterConfirmationActivity) AppHost.open(next);
        assertEquals(activity.getString(R.string.booking_confirmation_continue_to_my_booking),
                ((TextView) registered.findViewById(R.id.register_confirmation_button_confirmation)).getText().toString());
    }

    /**
     * Each Done shows only the first rule that fails, in this order: empty password, too short
     * ("abc"), terms not ticked, then passwords that differ ("secret1" against "secret2"). No
     * screen is started at any step.
     */
    @Test
    public void registrationNeedsMatchingPasswordsOfTheRightLengthAndTheTerms() {
        BookingConfirmationActivity activity = confirmation(BookingFlow.book(301, 30101, StubAccounts.newEmail()));
        TextView error = (TextView) activity.findViewById(R.id.booking_confirmation_register_textview_error_message);

        activity.doneButton.performClick();
        assertEquals(activity.getString(R.string.register_error_empty_password), error.getText().toString());

        activity.passwordField.setText("abc");
        activity.confirmPasswordField.setText("abc");
        activity.doneButton.performClick();
        assertEquals(activity.getString(R.string.register_error_password_length), error.getText().toString());

        activity.passwordField.setText("secret1");
        activity.confirmPasswordField.setText("secret1");
        activity.doneButton.performClick();
        assertEquals(activity.getString(R.string.register_error_terms_and_conditions), error.getText().toString());

        activity.termsCheckBox.setChecked(true);
        activity.confirmPasswordField.setText("secret2");
        activity.doneButton.performClick();
        assertEquals(activity.getString(R.string.register_error_not_matching_passwords), error.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anExistingAccountGetsItsDialogAndGoesBackToTheHotel() {
        Intent intent = BookingFlow.book(301, 30101, StubAccounts.newEmail());
        // The account was made elsewhere after the username check.
        Basket basket = (Basket) intent.getSerializableExtra("extra_basket");
        // The booking is made with a fresh email, and only afterwards is the basket's email
        // switched to the demo account, so registering now hits an existing account.
        basket.contact.email = StubAccounts.DEMO_EMAIL;
        // The basket is put back so that the intent carries the changed email, whether or not the
        // extra was a copy.
        intent.putExtra("extra_basket", basket);
        BookingConfirmationActivity activity = confirmation(intent);

        activity.passwordField.setText("secret1");
        activity.confirmPasswordField.setText("secret1");
        activity.termsCheckBox.setChecked(true);
        activity.doneButton.performClick();
        String exists = activity.getString(R.string.register_fail_account_already_exists);
        // The dialog appears only after the register request returns, so the test polls the latest
        // dialog's message.
        AppHost.waitFor(() -> exists.equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before the result intent is read.
        AppHost.idle();
        assertEquals(HotelDetailsActivity.class.getSimpleName(),
                shadowOf(activity).getResultIntent().getStringExtra("extra_to_activity_name"));
    }

    @Test
    public void withoutRegistrationContinueAndMyBookingsGoToTheBookingList() {
        // Signed in before booking, so the null email keeps the account's, registration is not
        // allowed and the register group is hidden.
        StubAccounts.signInNewAccount(AppHost.prepare());
        Intent intent = BookingFlow.book(201, 20101, null);
        BookingConfirmationActivity activity = confirmation(intent);
        assertFalse(activity.registrationAllowed);
        assertEquals(View.GONE, activity.registerViewGroup.getVisibility());

        BookingFlow.tapLink((TextView) activity.findViewById(R.id.booking_confirmation_textview_my_bookings));
        assertEquals(BookingListActivity.class.getSimpleName(),
                shadowOf(activity).getResultIntent().getStringExtra("extra_to_activity_name"));

        // The same intent is opened a second time for a fresh screen, since the first has already
        // set its result from the link.
        BookingConfirmationActivity again = confirmation(intent);
        assertEquals(again.getString(R.string.booking_confirmation_continue_to_my_booking), again.doneButton.getText().toString());
        again.doneButton.performClick();
        // Done with no registration sets result code 1 and names the booking list as the screen to
        // go to.
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals(BookingListActivity.class.getSimpleName(),
                shadowOf(again).getResultIntent().getStringExtra("extra_to_activity_name"));
    }

    /**
     * Clicking the rate block starts a view intent, marks the app rated and hides the block, so it
     * is not offered again.
     */
    @Test
    public void rateTheAppOpensTheStoreOnce() {
        StubAccounts.signInNewAccount(AppHost.prepare());
        BookingConfirmationActivity activity = confirmation(BookingFlow.book(301, 30101, null));
        View rateApp = activity.findViewById(R.id.booking_confirmation_viewgroup_rate_app);
        assertEquals(View.VISIBLE, rateApp.getVisibility());

        rateApp.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(SettingPrefs.isAppRated(activity));
        assertEquals(View.GONE, rateApp.getVisibility());
    }
}
