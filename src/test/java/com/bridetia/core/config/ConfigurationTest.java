/*
 * Robolectric tests that run the app through AppHost against the stub server and check how the
 * downloaded configuration is stored and then acted on. Each test starts from setUp, which resets
 * shared singletons and skips onboarding, then launches or starts the app and reads the result
 * back through ConfigurationStore. The stub's update message is steered by the system properties
 * stubserver.latest_app_version and stubserver.min_app_version. Each test that sets one of them
 * clears it in a finally block, so later tests see the stub's default again. The update prompt is
 * checked from launch, from the account screen and as a dialog added by hand.
 */
package com.bridetia.core.config;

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
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.MoreInfoActivity;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.AccountActivity;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The configuration fetch (200 with ETag, 304 keeping the stored one), the stub's update message
 * through UpdateMessagePresenter, a current app, BlockUse in MoreInfoActivity and the
 * UpdateMessageDialog prompt and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /**
     * The Robolectric application, used as the Context for every ConfigurationStore load and save.
     */
    private Application app;

    @Before
    public void setUp() {
        // Resetting first means no singleton state from an earlier test reaches this one before
        // the application is read.
        TestSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        AppHost.skipOnBoarding();
    }

    @Test
    public void startFetchesTheConfigurationWithItsETag() {
        AppHost.launch();

        // A stored eTag shows that the first fetch has answered and been saved, so polling for it
        // avoids reading a store that is still empty.
        AppHost.waitFor(() -> ConfigurationStore.load(app).eTag != null);

        ConfigurationResponse stored = ConfigurationStore.load(app);
        // The store URI is compared as a string with the stub's base URL plus "/store".
        assertEquals(StubServer.BASE_URL + "/store", stored.configurationURLs.getStoreUri().toString());
        assertEquals(2, stored.contactDetails.phoneNumbers.size());
    }

    @Test
    public void notModifiedKeepsTheStoredConfiguration() {
        AppHost.launch();
        AppHost.waitFor(() -> ConfigurationStore.load(app).eTag != null);
        ConfigurationResponse stored = ConfigurationStore.load(app);
        // Removing the second of the two stub numbers leaves one, a change the server never made.
        // If the second launch keeps the stored copy the count stays 1, while a fresh full answer
        // would bring it back to 2.
        stored.contactDetails.phoneNumbers.remove(1);
        ConfigurationStore.save(app, stored);

        // launch() waits until the second fetch's answer has been handled.
        AppHost.launch();

        assertEquals(1, ConfigurationStore.load(app).contactDetails.phoneNumbers.size());
    }

    @Test
    public void theStubsUpdateMessageOpensMoreInfoFromLaunch() {
        Activity home = AppHost.start();

        // start() is expected to have launched MoreInfoActivity from home already, and the
        // from_launch extra marks that route.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_launch", false));
        MoreInfoActivity moreInfo = (MoreInfoActivity) AppHost.open(intent);
        assertEquals("A new version is available", text(moreInfo, R.id.more_info_textview_main_message_title));
        // With no block in force, Later is shown and clicking it finishes the screen.
        moreInfo.findViewById(R.id.more_info_button_later).performClick();
        assertTrue(moreInfo.isFinishing());
    }

    @Test
    public void aCurrentAppGetsNoUpdateMessage() {
        // Setting the stub's latest version to 15 makes this app current, so the stored
        // configuration carries no update message and home starts no activity.
        System.setProperty("stubserver.latest_app_version", "15");
        try {
            Activity home = AppHost.start();

            assertNull(ConfigurationStore.load(app).updateMessage);
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            System.clearProperty("stubserver.latest_app_version");
        }
    }

    @Test
    public void blockUseFromLaunchForcesTheUpdate() {
        // A minimum version of 16 puts the app below the floor, so the launch route must hide
        // Later and must not let Back finish the screen.
        System.setProperty("stubserver.min_app_version", "16");
        try {
            MoreInfoActivity moreInfo = (MoreInfoActivity) AppHost.follow(AppHost.start());

            assertEquals(View.GONE, moreInfo.findViewById(R.id.more_info_button_later).getVisibility());
            moreInfo.onBackPressed();
            assertFalse(moreInfo.isFinishing());
            // Back is checked through a started HOME-category intent instead of finishing, so the
            // blocked screen stays open.
            assertTrue(shadowOf(moreInfo).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

            moreInfo.findViewById(R.id.more_info_button_download).performClick();
            Intent store = shadowOf(moreInfo).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Download opens the store URI taken from the stored configuration with ACTION_VIEW.
            assertEquals(ConfigurationStore.load(app).configurationURLs.getStoreUri(), store.getData());

            // Opened directly without the from_launch extra, the same blocking configuration still
            // shows Later, so the block is tied to the launch route.
            MoreInfoActivity notFromLaunch = (MoreInfoActivity) AppHost.open(new Intent(app, MoreInfoActivity.class));
            assertEquals(View.VISIBLE, notFromLaunch.findViewById(R.id.more_info_button_later).getVisibility());
        } finally {
            System.clearProperty("stubserver.min_app_version");
        }
    }

    @Test
    public void myAccountPromptsOnceAndItsMoreInfoShowsTheStubsMessage() {
        AppHost.launch();
        // Signing in with the demo account before AccountActivity opens is the setup under which
        // the prompt dialog is expected to appear.
        StubAccounts.signIn(app, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        Activity account = AppHost.open(new Intent(app, AccountActivity.class));
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The neutral button leads to MoreInfoActivity. Because the check defaults from_launch to
        // true, the extra must be present and false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("from_launch", true));
        MoreInfoActivity moreInfo = (MoreInfoActivity) AppHost.open(intent);
        assertEquals("A new version is available", text(moreInfo, R.id.more_info_textview_main_message_title));
        assertEquals("Update the app for the latest features and fixes.", text(moreInfo, R.id.more_info_textview_main_message_body));
        moreInfo.findViewById(R.id.more_info_button_later).performClick();
        assertTrue(moreInfo.isFinishing());
    }

    @Test
    public void updateMessageDialogButtonsGoToStoreOrDismiss() {
        Activity home = AppHost.launch();

        showDialog(home);
        // Positive opens the store with the stub's store URL. AppHost.idle lets the click's work
        // run before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(StubServer.BASE_URL + "/store", store.getDataString());

        AlertDialog dialog = showDialog(home);
        // The negative button only has to close the dialog, checked through isShowing after
        // idling.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads the text of the view with this id, which must be a TextView or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds an UpdateMessageDialog for the FAVORITES prompt through the framework FragmentManager.
     * commitAllowingStateLoss lets the commit go through even if the host has saved its state.
     * Idling then runs the transaction so the dialog is showing before the latest AlertDialog is
     * read and asserted non-null.
     */
    private static AlertDialog showDialog(Activity host) {
        host.getFragmentManager().beginTransaction()
                .add(UpdateMessageDialog.newInstance(UpdateMessageDialog.PromptType.FAVORITES), "update_message_dialog")
                .commitAllowingStateLoss();
        AppHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
