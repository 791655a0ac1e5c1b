/*
 * Covers push messages and analytics events under Robolectric. This includes GCM registration at
 * start-up, a received message becoming a notification whose tap opens a hotel, message payloads
 * parsed into actions and search parameters, and the events posted to the stub Intilery endpoint
 * for sign-in, sign-out, registration, search, hotel views and bookings. Consent and the
 * registration id live in the gcm shared preferences, which setConsent and gcmId write and read
 * directly. Event tests read the stub server's event list through last, count and event, and
 * mostly count first so that events already posted cannot pass their waits.
 */
package com.bridetia.core.intilery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.AccountActivity;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.account.RegisterConfirmationActivity;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.booking.BookingFlow;
import com.bridetia.core.gcm.GcmBroadcastReceiver;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.intilery.push.PushNotificationPayload;
import com.bridetia.core.navigation.LoginOrRegisterActivity;
import com.bridetia.core.search.HomeActivity;
import com.bridetia.core.search.query.AutocompleteSearchParameter;
import com.bridetia.core.search.query.CurrentLocationSearchParameter;
import com.bridetia.core.search.query.TextSearchParameter;
import com.bridetia.core.session.GcmPrefs;
import com.bridetia.core.util.JsonParser;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * GCM registration, push messages and their notification, and the Intilery events.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndEventsTest {
    /**
     * A push body with the alert text under aps and a hotel block holding id 101 and two nights.
     * It parses into the hotel_details action.
     */
    private static final String HOTEL_MESSAGE =
            "{\"aps\":{\"alert\":\"Tonight only\"},\"hotel\":{\"id\":101,\"date\":\"2030-01-10\",\"nights\":2}}";

    private Application app;

    @Before
    public void setUp() {
        // The application from prepare is used below for preferences, services and notifications;
        // onboarding is skipped and TestSingletons reset before every test.
        app = AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    // Registered at start-up, stored with the app version, posted to Intilery.
    @Test
    public void homeRegistersWithGcmAndPostsTheIdToIntilery() {
        // The wait needs both parts: an id can be stored before it reaches the stub devices list.
        // Only then is the stored app version, 15, checked.
        setConsent(true);
        AppHost.launch();
        AppHost.waitFor(() -> gcmId() != null && devices().contains(gcmId()));

        assertEquals(15, GcmPrefs.getRegisteredAppVersion(app));
    }

    @Test
    public void aCurrentStoredRegistrationIsPostedWithoutRegisteringAgain() {
        setConsent(true);
        // nanoTime makes the id unique to this run, so finding it in the devices list proves this
        // launch posted it.
        String stored = "stored-" + System.nanoTime();
        // Storing version 15 alongside the id, the version the first test sees after registering,
        // makes the stored id current. Start-up then posts it unchanged, and the signed-in demo
        // email must also reach the devices list.
        app.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().putString("pref_registration_id", stored)
                .putInt("pref_registered_app_version", 15).commit();
        StubAccounts.signIn(app, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);

        AppHost.launch();
        AppHost.waitFor(() -> devices().contains(stored));

        assertEquals(stored, gcmId());
        assertTrue(devices().contains(StubAccounts.DEMO_EMAIL));
    }

    // In the background the message becomes notification 1, whose tap opens the hotel.
    @Test
    public void pushInTheBackgroundIsShownAndItsTapOpensTheHotel() throws Exception {
        setConsent(true);
        // With consent, the receiver only starts IntileryNotificationService; the notification
        // appears only once the service handles the intent.
        new GcmBroadcastReceiver().onReceive(app, gcmIntent(HOTEL_MESSAGE));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(IntileryNotificationService.class.getName(), service.getComponent().getClassName());

        // handle runs the service on the test thread. Afterwards, notification NOTIFICATION_ID
        // must show the aps alert, Tonight only.
        handle(service);
        Notification notification = shadowOf(notificationManager()).getNotification(IntileryNotificationService.NOTIFICATION_ID);
        assertEquals("Tonight only", shadowOf(notification).getContentText().toString());

        // Sending the content intent starts its activities. The empty loop skips started
        // activities until it reaches HotelDetailsActivity, and ends on null if none was started.
        notification.contentIntent.send();
        AppHost.idle();
        Intent opened;
        while ((opened = shadowOf(app).getNextStartedActivity()) != null
                && !HotelDetailsActivity.class.getName().equals(opened.getComponent().getClassName())) {
            // The home screen is stacked below the hotel.
        }
        assertNotNull(opened);
        // The message's hotel id, 101, must arrive as extra_hotel_id; the default of -1 makes a
        // missing extra fail.
        assertEquals(101, opened.getIntExtra("extra_hotel_id", -1));
    }

    @Test
    public void withoutConsentOrWithBadJsonNothingIsShown() {
        // Without consent, no service starts. A message that is not valid JSON, passed straight to
        // the service, posts no notification.
        setConsent(false);
        new GcmBroadcastReceiver().onReceive(app, gcmIntent(HOTEL_MESSAGE));
        assertNull(shadowOf(app).getNextStartedService());

        handle(gcmIntent("{\"aps\": not json"));
        assertNull(shadowOf(notificationManager()).getNotification(IntileryNotificationService.NOTIFICATION_ID));
    }

    // The message branches: hotel, search by text, location, area or keyword.
    @Test
    public void messagesParseIntoTheirActions() throws Exception {
        // Each search case is wrapped by searchMessage: text alone gives a TextSearchParameter,
        // text with a location gives a CurrentLocationSearchParameter, and an area or keyword id
        // gives an autocomplete suggestion of type region or keyword carrying that id.
        assertEquals("hotel_details", payload(HOTEL_MESSAGE).getAnalyticsActionString(app));
        assertTrue(search("\"text\":\"Bangkok\"") instanceof TextSearchParameter);
        assertTrue(search("\"text\":\"Near me\",\"location\":\"1.29,103.85\"") instanceof CurrentLocationSearchParameter);
        AutocompleteSearchParameter area = (AutocompleteSearchParameter) search("\"text\":\"Orchard\",\"area\":11");
        assertEquals("region", area.mSuggestion.type);
        assertEquals(11, area.mSuggestion.id);
        AutocompleteSearchParameter keyword = (AutocompleteSearchParameter) search("\"text\":\"Spa\",\"keyword\":5");
        assertEquals("keyword", keyword.mSuggestion.type);
        // A message with both an area and a keyword is invalid, and so is one whose only field is
        // a location holding a single number.
        assertFalse(payload(searchMessage("\"text\":\"x\",\"area\":1,\"keyword\":2")).isValid(app));
        assertFalse(payload(searchMessage("\"location\":\"1.29\"")).isValid(app));
    }

    // Log in, log out and register post their events with the customer's data.
    @Test
    public void logInLogOutAndRegisterPostTheirEvents() throws Exception {
        // newAccount returns the email of an account on the stub server; the test logs in with
        // that email and secret1.
        String email = StubAccounts.newAccount(app);
        Activity login = AppHost.open(LoginOrRegisterActivity.createIntent(app, LoginPoint.MY_ACCOUNT));
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText("secret1");
        login.findViewById(R.id.login_button_login).performClick();
        // event matches both the name and the customer email, so sign-in events from other
        // accounts cannot satisfy the wait.
        AppHost.waitFor(() -> event("sign in", email) != null);
        assertEquals("Sign In", event("sign in", email).getString("eventAction"));
        assertEquals(app.getString(R.string.brand_name), event("sign in", email).getJSONObject("eventData").getString("_brand"));

        AccountActivity account = (AccountActivity) AppHost.follow(login);
        AppHost.waitFor(() -> account.findViewById(R.id.account_scrollview).isShown());
        // The sign-out check has no email match, so the count is taken before the click and the
        // wait requires it to rise.
        int signOuts = count("sign out");
        account.findViewById(R.id.account_button_log_out).performClick();
        AppHost.waitFor(() -> count("sign out") > signOuts);

        // The account is signed in again before the registration confirmation opens, and the wait
        // looks for a register account event carrying this email.
        StubAccounts.signIn(app, email, "secret1");
        AppHost.open(new Intent(app, RegisterConfirmationActivity.class).putExtra("extra_login_point", LoginPoint.MY_ACCOUNT));
        AppHost.waitFor(() -> event("register account", email) != null);
    }

    @Test
    public void searchPostsItsEvent() throws Exception {
        // Counted before opening, so an earlier search event cannot pass the wait. The newest
        // search event must then hold the term, 2 nights and non-empty results.
        int searches = count("search");
        AppHost.open(HomeActivity.createIntent(app, new TextSearchParameter("Singapore"), LocalDate.now().plusDays(10), 2));
        AppHost.waitFor(() -> count("search") > searches);
        JSONObject search = last("search").getJSONObject("eventData");
        assertEquals("Singapore", search.getJSONObject("Customer").getString("Last Search Term"));
        assertEquals(2, search.getJSONObject("Search").getInt("Nights"));
        assertFalse(search.getJSONObject("Search").getString("Results").isEmpty());
    }

    // Hotel details, the rooms list's Book and the booking made.
    @Test
    public void hotelViewBookingStartAndBookingPostTheirEvents() throws Exception {
        int views = count("view hotel");
        int starts = count("start booking");
        int bookings = count("make booking");
        // Opens the booking flow for hotel 201 and room 20101 with a fresh email, then waits on
        // make booking and checks that the view and start events also rose.
        AppHost.open(BookingFlow.book(201, 20101, StubAccounts.newEmail()));
        AppHost.waitFor(() -> count("make booking") > bookings);

        assertTrue(count("view hotel") > views && count("start booking") > starts);
        // Each of the three newest events must name hotel 201, so none can be left over from a
        // flow for another hotel.
        assertEquals(201, last("view hotel").getJSONObject("eventData").getJSONObject("Hotel").getInt("ID"));
        assertEquals(201, last("start booking").getJSONObject("eventData").getJSONObject("Hotel").getInt("ID"));
        assertEquals(201, last("make booking").getJSONObject("eventData").getJSONObject("Hotel").getInt("ID"));
    }

    /**
     * commit writes synchronously, so the receiver and the app see the new consent before the next
     * step.
     */
    private void setConsent(boolean consent) {
        app.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_push_notification_consent", consent).commit();
    }

    private String gcmId() {
        return app.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("pref_registration_id", null);
    }

    private String devices() {
        return StubAccounts.call(app, "GET", "/intilery/devices", null, null, null);
    }

    /**
     * Scans from the end so the newest event with the name comes back; returns null when none
     * matches.
     */
    private JSONObject last(String name) throws org.json.JSONException {
        JSONArray events = new JSONObject(StubAccounts.intileryEvents(app)).getJSONArray("events");
        for (int i = events.length() - 1; i >= 0; i--) {
            if (name.equals(events.getJSONObject(i).getString("eventName"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * JSON errors become AssertionError, so count and event need no throws clause and can be
     * called from the waitFor conditions.
     */
    private int count(String name) {
        try {
            JSONArray events = new JSONObject(StubAccounts.intileryEvents(app)).getJSONArray("events");
            int count = 0;
            for (int i = 0; i < events.length(); i++) {
                count += name.equals(events.getJSONObject(i).getString("eventName")) ? 1 : 0;
            }
            return count;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The last event with this name whose customer has this email, or null. */
    private JSONObject event(String name, String email) {
        try {
            JSONArray events = new JSONObject(StubAccounts.intileryEvents(app)).getJSONArray("events");
            for (int i = events.length() - 1; i >= 0; i--) {
                JSONObject event = events.getJSONObject(i);
                // optJSONObject and optString let events without a Customer or an Email be skipped
                // instead of throwing; getJSONObject still throws if eventData is missing.
                JSONObject customer = event.getJSONObject("eventData").optJSONObject("Customer");
                if (name.equals(event.getString("eventName")) && customer != null
                        && email.equals(customer.optString("Email"))) {
                    return event;
                }
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent gcmIntent(String message) {
        // The intent uses the GCM receive action and carries the raw JSON in the message extra,
        // where the receiver and the service read it.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
    }

    private static void handle(Intent intent) {
        // create runs the service's onCreate first; onHandleIntent is then called directly, so the
        // message is handled before handle returns.
        Robolectric.buildService(IntileryNotificationService.class, intent).create().get().onHandleIntent(intent);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static PushNotificationPayload payload(String json) throws Exception {
        return JsonParser.parseJson(json, PushNotificationPayload.class);
    }

    private static String searchMessage(String fields) {
        // Wraps the given fields in a search block that already has a date, one night and a Deals
        // alert.
        return "{\"aps\":{\"alert\":\"Deals\"},\"search\":{\"date\":\"2030-01-10\",\"nights\":1," + fields + "}}";
    }

    /**
     * Fails unless the payload maps to the search action, then returns the parameter built from it
     * so the caller can check its type.
     */
    private Object search(String fields) throws Exception {
        PushNotificationPayload payload = payload(searchMessage(fields));
        assertEquals("search", payload.getAnalyticsActionString(app));
        return payload.searchData.createSearchParameter(app);
    }
}
