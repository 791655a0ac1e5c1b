/*
 * Checks the account screens against the demo, inactive and new accounts that StubAccounts
 * provides: logging in, registering, resetting the password, showing and editing the account, and
 * logging out. Screens are opened with AppHost, and each screen is followed to the activity it
 * starts. AppHost.waitFor polls until a condition holds, which the tests use for results that come
 * back from requests, while AppHost.idle runs pending main-looper work. Checks that need no reply,
 * such as empty or malformed fields, are read at once and then confirmed by idling and finding no
 * next screen.
 */
package com.bridetia.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.booking.BookingListActivity;
import com.bridetia.core.favourites.FavouritesListActivity;
import com.bridetia.core.navigation.LoginOrRegisterActivity;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.widget.FormCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Log in, register, reset the password, view and edit the account, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() {
        // AppHost.prepare returns the Application. Onboarding is marked done, and static
        // singletons are reset last.
        app = AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    // From the launcher, the drawer's Account leads to the login form.
    @Test
    public void logInKeepsTheSessionAndFetchesTheAccountData() {
        Activity home = AppHost.launch();
        // The drawer's account item on home leads to the login form that follow opens.
        home.findViewById(R.id.navigation_viewgroup_my_account).performClick();
        Activity login = AppHost.follow(home);
        assertTrue(login instanceof LoginOrRegisterActivity);
        assertTrue(((TextView) login.findViewById(R.id.login_textview_title)).getTextSize() > 0);

        logIn(login, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        // Waits until both hold: a next screen has been started and three favourite hotel ids are
        // stored.
        AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                && AccountPrefs.getFavouriteHotelIds(app).size() == 3);

        assertEquals(StubAccounts.DEMO_EMAIL, AccountPrefs.getEmail(app));
        // Reading details with the stored session gives no reply that starts with HTTP, unlike the
        // logout test, where the same call does once the session ends.
        assertFalse(StubAccounts.details(app, StubAccounts.DEMO_EMAIL, AccountPrefs.getSessionId(app)).startsWith("HTTP"));
        // Id 999 is expected among the demo account's favourites.
        assertTrue(AccountPrefs.getFavouriteHotelIds(app).contains(999));
        assertEquals(AccountActivity.class.getName(),
                shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInErrorsAreShownAndEmptyFieldsAreRefused() {
        Activity login = openLogin(LoginPoint.MY_ACCOUNT);

        // Empty fields are refused on the spot, so the error is read without waiting; the idle
        // that follows confirms nothing got logged in.
        logIn(login, "", "");
        assertEquals(app.getString(R.string.login_error_empty_credentials_login_mandatory), errorText(login));
        AppHost.idle();
        assertFalse(AccountPrefs.isLoggedIn(app));

        // A wrong password shows its error only once the request answers, hence the wait.
        logIn(login, StubAccounts.DEMO_EMAIL, "wrong-password");
        String authFailed = app.getString(R.string.login_error_auth_failed);
        AppHost.waitFor(() -> authFailed.equals(errorText(login)));

        // An inactive account gets a dialog instead of the inline error, and no next screen is
        // started.
        logIn(login, StubAccounts.INACTIVE_EMAIL, StubAccounts.DEMO_PASSWORD);
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.login_error_account_not_active),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(AccountPrefs.isLoggedIn(app));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerLeadsToTheConfirmation() {
        Activity login = openLogin(LoginPoint.MY_ACCOUNT);
        // The email typed on the login form is carried into the register screen's username field.
        String email = StubAccounts.newEmail();
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText(email);
        login.findViewById(R.id.login_or_register_button_register).performClick();
        RegisterActivity register = (RegisterActivity) AppHost.follow(login);
        assertEquals(email, register.usernameField.getText().toString());

        // Both password fields match and the terms box is ticked, so the form is submitted.
        fillRegistration(register, email, "secret12", "secret12", true);
        AppHost.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        // A successful registration leaves the new account logged in with its email stored.
        assertEquals(email, AccountPrefs.getEmail(app));
        assertTrue(AccountPrefs.isLoggedIn(app));
        Activity confirmation = AppHost.follow(register);
        assertTrue(confirmation instanceof RegisterConfirmationActivity);
    }

    // Field rules before any request, and the service error codes 2004, 2003 and 2011.
    @Test
    public void registerRefusesBadFieldsAndShowsTheServiceErrors() {
        RegisterActivity register = (RegisterActivity) AppHost.open(
                RegisterActivity.createIntentWithUsername(app, "", LoginPoint.MY_ACCOUNT));

        // An invalid email with empty passwords shows the username and password errors at once.
        // The password error view also carries the mismatch and terms errors that follow.
        fillRegistration(register, "not-an-email", "", "", true);
        assertEquals(app.getString(R.string.register_error_empty_password), text(register, R.id.register_textview_password_error_message));
        assertEquals(app.getString(R.string.login_error_invalid_username), text(register, R.id.register_textview_username_error_message));
        fillRegistration(register, StubAccounts.newEmail(), "secret12", "secret13", true);
        assertEquals(app.getString(R.string.register_error_not_matching_passwords), text(register, R.id.register_textview_password_error_message));
        fillRegistration(register, StubAccounts.newEmail(), "secret12", "secret12", false);
        assertEquals(app.getString(R.string.register_error_terms_and_conditions), text(register, R.id.register_textview_password_error_message));
        // None of the three attempts above started a next screen.
        AppHost.idle();
        assertNull(shadowOf(register).peekNextStartedActivity());

        // The demo email already exists, so the service error appears under the username.
        fillRegistration(register, StubAccounts.DEMO_EMAIL, "secret12", "secret12", true);
        String exists = app.getString(R.string.register_fail_account_already_exists);
        AppHost.waitFor(() -> exists.equals(text(register, R.id.register_textview_username_error_message)));

        // The form keeps a too short password from being sent, so the request goes out directly.
        register.networkManager.enqueue(new RegisterRequest(app, StubAccounts.newEmail(), "abc"), register.registerCallback);
        String weak = app.getString(R.string.register_error_password_length);
        AppHost.waitFor(() -> weak.equals(text(register, R.id.register_textview_password_error_message)));

        // An inactive account shows a dialog here as well, and registration stops.
        fillRegistration(register, StubAccounts.INACTIVE_EMAIL, "secret12", "secret12", true);
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.register_fail_account_not_active),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    // Resetting the password, and error code 2002.
    @Test
    public void passwordResetSendsTheLinkForAKnownEmail() {
        Activity login = openLogin(LoginPoint.MY_ACCOUNT);
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText("nobody@example.com");
        // The forgot-password link carries the typed email into the reset screen.
        login.findViewById(R.id.login_textview_forgot_password).performClick();
        PasswordResetActivity reset = (PasswordResetActivity) AppHost.follow(login);
        assertEquals("nobody@example.com", reset.getEnteredEmail());

        reset.findViewById(R.id.password_reset_button_sendlink).performClick();
        String unknown = app.getString(R.string.password_reset_error_email_unrecognised);
        // Only the start of the shown message has to match the string resource.
        AppHost.waitFor(() -> text(reset, R.id.password_reset_textview_error_message).startsWith(unknown));
        assertNull(shadowOf(reset).peekNextStartedActivity());

        // With a known email the link is sent, and the confirmation header is formatted with that
        // email.
        reset.emailField.setText(StubAccounts.DEMO_EMAIL);
        reset.findViewById(R.id.password_reset_button_sendlink).performClick();
        AppHost.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Activity confirmation = AppHost.follow(reset);
        assertTrue(confirmation instanceof PasswordResetConfirmationActivity);
        assertEquals(app.getString(R.string.password_reset_confirmation_header, StubAccounts.DEMO_EMAIL),
                text(confirmation, R.id.password_reset_confirmation_textview_header));
    }

    @Test
    public void passwordResetRefusesAMissingOrInvalidEmail() {
        PasswordResetActivity reset = (PasswordResetActivity) AppHost.open(
                PasswordResetActivity.newIntent(app, "", LoginPoint.MY_ACCOUNT));
        // A missing email and one with no @ sign are both refused locally, so each error is read
        // without waiting.
        reset.findViewById(R.id.password_reset_button_sendlink).performClick();
        assertEquals(app.getString(R.string.password_reset_error_email_missing), text(reset, R.id.password_reset_textview_error_message));
        reset.emailField.setText("demo.example.com");
        reset.findViewById(R.id.password_reset_button_sendlink).performClick();
        assertEquals(app.getString(R.string.password_reset_error_email_invalid), text(reset, R.id.password_reset_textview_error_message));
        AppHost.idle();
        assertNull(shadowOf(reset).peekNextStartedActivity());
    }

    @Test
    public void accountShowsNameEmailPhoneAndAddress() {
        // signIn stores a session directly, without going through the login screens.
        StubAccounts.signIn(app, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        AccountActivity account = (AccountActivity) AppHost.open(new Intent(app, AccountActivity.class));
        // userResponse stays null until the account data has arrived.
        AppHost.waitFor(() -> account.userResponse != null);

        assertEquals("Alex Tan", text(account, R.id.account_textview_name));
        assertEquals(StubAccounts.DEMO_EMAIL, text(account, R.id.account_textview_email));
        assertEquals("+65 6123 4567", text(account, R.id.account_textview_phone));
        // The address is shown one part per line: two address lines, city, postcode, country.
        assertEquals("12 Palm Road\n#04-01\nSingapore\n123456\nSingapore", text(account, R.id.account_textview_address));
    }

    // Editing the title, names, phone, a country found through the filter, and the address.
    @Test
    public void editorSavesTheDetailsAndTheAccountShowsThem() {
        // A new account is used, and its email is kept for the final details check.
        String email = StubAccounts.signInNewAccount(app);
        AccountActivity account = (AccountActivity) AppHost.open(new Intent(app, AccountActivity.class));
        AppHost.waitFor(() -> account.userResponse != null);
        shadowOf(account).clickMenuItem(R.id.account_action_edit);
        AccountEditorActivity editor = (AccountEditorActivity) AppHost.follow(account);

        // The title picker opens on touch, and Dr is then chosen from its list.
        tap(editor.titleLayout);
        clickDialogItem("Dr");
        editor.firstNameField.setText("Kim");
        editor.lastNameField.setText("Park");
        editor.phoneField.setText("+65 6000 0000");
        tap(editor.countryLayout);
        // Choosing the other entry opens a second dialog with a filter field. Typing part of a
        // name narrows its country list so that Germany can be picked.
        clickDialogItem(app.getString(R.string.general_other));
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.account_country_picker_edittext_country)).setText("ger");
        clickDialogItem("Germany");
        editor.addressOneField.setText("1 Main Street");
        editor.cityField.setText("Berlin");
        editor.postcodeField.setText("10115");
        // Saving sends the update, and the editor is expected to finish with RESULT_OK.
        shadowOf(editor).clickMenuItem(R.id.account_editor_action_save);
        AppHost.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Once the OK result is handed to the account screen, the test waits for the new name to
        // appear there.
        shadowOf(account).receiveResult(new Intent(app, AccountEditorActivity.class), Activity.RESULT_OK, null);
        AppHost.waitFor(() -> "Kim Park".equals(text(account, R.id.account_textview_name)));
        assertEquals("+65 6000 0000", text(account, R.id.account_textview_phone));
        // With one address line the shown address is street, city, postcode, country.
        assertEquals("1 Main Street\nBerlin\n10115\nGermany", text(account, R.id.account_textview_address));
        // The chosen title is checked in the raw account details as a quoted value.
        assertTrue(StubAccounts.details(app, email, AccountPrefs.getSessionId(app)).contains("\"Dr\""));
    }

    @Test
    public void editorRefusesMissingNamesAndCountry() {
        StubAccounts.signInNewAccount(app);
        AccountActivity account = (AccountActivity) AppHost.open(new Intent(app, AccountActivity.class));
        AppHost.waitFor(() -> account.userResponse != null);
        // The editor is opened directly from the account's response with only the phone changed,
        // so the names and country stay blank.
        AccountEditorActivity editor = (AccountEditorActivity) AppHost.open(
                AccountEditorActivity.newIntent(app, account.userResponse));
        editor.phoneField.setText("+65 6000 0000");

        shadowOf(editor).clickMenuItem(R.id.account_editor_action_save);

        // Both errors show together, and the editor stays open.
        assertEquals(app.getString(R.string.account_editor_error_name), text(editor, R.id.account_editor_textview_error_account));
        assertEquals(app.getString(R.string.account_editor_error_country), text(editor, R.id.account_editor_textview_error_address));
        assertFalse(editor.isFinishing());
    }

    // Logging out, and the login screen that follows it.
    @Test
    public void logOutEndsTheSessionAndClearsTheAccountData() {
        String email = StubAccounts.signInNewAccount(app);
        String sessionId = AccountPrefs.getSessionId(app);
        // Opened while signed in, the login screen forwards to the account screen, which follow
        // picks up.
        Activity login = AppHost.open(LoginOrRegisterActivity.createIntent(app, LoginPoint.MY_ACCOUNT));
        AccountActivity account = (AccountActivity) AppHost.follow(login);
        AppHost.waitFor(() -> account.userResponse != null);

        account.findViewById(R.id.account_button_log_out).performClick();
        // Waits until a details request with the old session gives a reply starting with HTTP.
        AppHost.waitFor(() -> StubAccounts.details(app, email, sessionId).startsWith("HTTP"));

        assertTrue(account.isFinishing());
        // Logout finishes with result code 2. Given that code, the login screen shows its login
        // view again.
        assertEquals(2, shadowOf(account).getResultCode());
        assertFalse(AccountPrefs.isLoggedIn(app));
        assertTrue(AccountPrefs.getFavouriteHotelIds(app).isEmpty());
        shadowOf(login).receiveResult(new Intent(app, AccountActivity.class), 2, null);
        assertNotNull(login.findViewById(R.id.login_or_register_loginview));
    }

    @Test
    public void signedInTheLoginScreenGoesStraightThrough() {
        // When signed in, the login screen forwards by login point: favourites to the favourites
        // list, and bookings to the booking list.
        StubAccounts.signIn(app, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        Activity favourites = AppHost.open(LoginOrRegisterActivity.createIntent(app, LoginPoint.FAVOURITES));
        assertEquals(FavouritesListActivity.class.getName(),
                shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        Activity bookings = AppHost.open(LoginOrRegisterActivity.createIntent(app, LoginPoint.MY_BOOKINGS));
        assertEquals(BookingListActivity.class.getName(),
                shadowOf(bookings).getNextStartedActivity().getComponent().getClassName());
    }

    private Activity openLogin(LoginPoint loginPoint) {
        return AppHost.open(LoginOrRegisterActivity.createIntent(app, loginPoint));
    }

    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
    }

    private static String errorText(Activity login) {
        View container = login.findViewById(R.id.login_viewgroup_error_message);
        // Null while the error container is hidden, so a waitFor that compares with equals stays
        // false until the error shows.
        return container.getVisibility() == View.VISIBLE ? text(login, R.id.login_textview_error_message) : null;
    }

    private static void fillRegistration(RegisterActivity register, String email, String password, String confirmation,
            boolean terms) {
        register.usernameField.setText(email);
        register.passwordField.setText(password);
        register.confirmPasswordField.setText(confirmation);
        ((FormCheckBox) register.findViewById(R.id.register_checkbox_terms_and_conditions)).setChecked(terms);
        // Every field and the terms box are set before each submit, so earlier values never carry
        // over between attempts.
        register.findViewById(R.id.register_button_create_account).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger lifted on the view, as the editor's pickers wait for. */
    private static void tap(View view) {
        // Both events share one timestamp at point (1, 1) inside the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling lets the picker dialog appear before the caller reads it.
        AppHost.idle();
    }

    /** Clicks the row with this text in the list of the dialog on top. */
    private static void clickDialogItem(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A plain list dialog has its own list view; the country picker uses its own layout, so
        // its list is found by id.
        ListView list = dialog.getListView() != null
                ? dialog.getListView()
                : (ListView) dialog.findViewById(R.id.account_country_picker_listview_countries);
        // Idling lets pending filtering reach the adapter before its rows are read.
        AppHost.idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their string form, and the first match is clicked.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(list).performItemClick(i);
                AppHost.idle();
                return;
            }
        }
        // The test fails when no row has this text.
        throw new AssertionError("no item " + label);
    }
}
