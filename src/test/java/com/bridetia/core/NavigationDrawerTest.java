/*
 * Checks the navigation drawer on the home screen and on the screens it opens. Each test resets
 * singletons and marks onboarding done, so home does not divert to onboarding. openDrawer steps
 * the main looper and the drawer's scrolling by hand until the drawer reports open. assertStarted
 * clicks an item and checks the activity class and request code started for a result. passResult
 * copies a finishing screen's result to the screen that started it, because these tests deliver
 * results between activities by hand.
 */
package com.bridetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.contact.ContactUsActivity;
import com.bridetia.core.navigation.LoginOrRegisterActivity;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.setting.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

/**
 * The navigation drawer opens with its items, each item goes where its code sends
 * it, and finishWithResult unwinds the screens down to the one it names.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
    }

    @Test
    public void drawerOpensWithItsItems() {
        NetworkActivity home = (NetworkActivity) AppHost.launch();

        openDrawer(home);

        assertTrue(home.isNavigationDrawerOpen());
        // With the drawer open, the action bar's custom view is the navigation bar.
        assertSame(home.navigationActionBar, home.actionBar.getCustomView());
        // With no account stored, the user name row is hidden.
        assertEquals(View.GONE, home.navigationView.usernameView.getVisibility());
        assertEquals("Search", itemName(home, R.id.navigation_viewgroup_search, R.id.navigation_item_textview_name));
        assertEquals("Settings", itemName(home, R.id.navigation_viewgroup_settings, R.id.navigation_item_textview_name));
        // The Contact us row uses a different text view id than the other items, so itemName takes
        // both ids.
        assertEquals("Contact us", itemName(home, R.id.navigation_viewgroup_contact_us, R.id.navigation_action_textview_name));
    }

    @Test
    public void drawerNamesTheSignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Email, session id and name are stored before launch. The drawer then shows the first and
        // last name joined by one space.
        AccountPrefs.saveEmail(app, "ann@example.com");
        AccountPrefs.saveSessionId(app, "session");
        AccountPrefs.saveName(app, "Ann", "Lee");
        NetworkActivity home = (NetworkActivity) AppHost.launch();

        openDrawer(home);

        assertEquals(View.VISIBLE, home.navigationView.usernameView.getVisibility());
        assertEquals("Ann Lee", home.navigationView.usernameView.getText().toString());
    }

    @Test
    public void accountItemsGoThroughLogin() {
        Activity home = AppHost.launch();

        // Each account item starts the login screen with its own request code (7, 0 and 1) and its
        // own login point extra.
        assertEquals(LoginPoint.FAVOURITES, loginPoint(assertStarted(home, R.id.navigation_viewgroup_my_favourites, LoginOrRegisterActivity.class, 7)));
        assertEquals(LoginPoint.MY_BOOKINGS, loginPoint(assertStarted(home, R.id.navigation_viewgroup_my_bookings, LoginOrRegisterActivity.class, 0)));
        assertEquals(LoginPoint.MY_ACCOUNT, loginPoint(assertStarted(home, R.id.navigation_viewgroup_my_account, LoginOrRegisterActivity.class, 1)));
    }

    @Test
    public void finishWithResultUnwindsToTheNamedScreen() {
        Activity home = AppHost.launch();
        // The current screen's own item opens nothing.
        home.findViewById(R.id.navigation_viewgroup_search).performClick();
        // Null means no activity was started for a result.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        // Settings is started with request code 100, and Contact us from settings with 102.
        Intent settingsIntent = assertStarted(home, R.id.navigation_viewgroup_settings, SettingsActivity.class, 100);
        Activity settings = AppHost.open(settingsIntent);
        Intent contactIntent = assertStarted(settings, R.id.navigation_viewgroup_contact_us, ContactUsActivity.class, 102);
        Activity contact = AppHost.open(contactIntent);

        // Choosing Search on the contact screen finishes it with result code 1. Handed down, that
        // result finishes settings too, and home, the search screen, stays open.
        contact.findViewById(R.id.navigation_viewgroup_search).performClick();
        assertTrue(contact.isFinishing());
        passResult(contact, settings, contactIntent);
        assertTrue(settings.isFinishing());
        passResult(settings, home, settingsIntent);
        assertFalse(home.isFinishing());

        // The same settings intent is used again to open a second settings screen over home.
        Activity settingsAgain = AppHost.open(settingsIntent);
        // An account item chosen on settings also finishes it with code 1, and home then starts
        // the favourites login itself.
        settingsAgain.findViewById(R.id.navigation_viewgroup_my_favourites).performClick();
        assertTrue(settingsAgain.isFinishing());
        passResult(settingsAgain, home, settingsIntent);
        assertEquals(LoginPoint.FAVOURITES, loginPoint(shadowOf(home).getNextStartedActivityForResult().intent));
    }

    /** Opens the drawer as a swipe does; Robolectric draws no frames, so its settling is stepped here. */
    private static void openDrawer(NetworkActivity activity) {
        // Idling 100 ms first lets work posted during launch run before the drawer is asked to
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        activity.drawerLayout.openDrawer(activity.navigationView);
        // The loop runs at most 60 steps of 16 ms, about one second, and each step calls
        // computeScroll as a drawn frame would. It stops as soon as the drawer is open; a drawer
        // still closed is caught by the caller's asserts.
        for (int frame = 0; frame < 60 && !activity.isNavigationDrawerOpen(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            activity.drawerLayout.computeScroll();
        }
    }

    private static String itemName(Activity activity, int itemId, int nameId) {
        return ((TextView) activity.findViewById(itemId).findViewById(nameId)).getText().toString();
    }

    private static Intent assertStarted(Activity from, int itemId, Class<?> type, int requestCode) {
        from.findViewById(itemId).performClick();
        // Throws NullPointerException when the click started nothing for a result.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static LoginPoint loginPoint(Intent intent) {
        // The login point travels as a serializable extra under this key.
        return (LoginPoint) intent.getSerializableExtra("extra_login_point");
    }

    private static void passResult(Activity from, Activity to, Intent startedWith) {
        // Every screen in these chains is expected to finish with result code 1. The same code and
        // result intent are then delivered to the starting screen under the intent that started
        // it.
        assertEquals(1, shadowOf(from).getResultCode());
        shadowOf(to).receiveResult(startedWith, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
