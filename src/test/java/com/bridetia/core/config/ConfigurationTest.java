package com.bridetia.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.bridetia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 5 job 3: the configuration fetch (200 with ETag, 304 keeping the stored one), the update
 * message through UpdateMessagePresenter, BlockUse in MoreInfoActivity and the UpdateMessageDialog
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    private Application app;

    @Before
    public void setUp() {
        TestSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        AppHost.skipOnBoarding();
    }

    @Test
    public void startFetchesTheConfigurationWithItsETag() {
        AppHost.launch();

        AppHost.waitFor(() -> ConfigurationStore.load(app).eTag != null);

        ConfigurationResponse stored = ConfigurationStore.load(app);
        assertEquals(StubServer.BASE_URL + "/store", stored.configurationURLs.getStoreUri().toString());
        assertEquals(2, stored.contactDetails.phoneNumbers.size());
    }

    @Test
    public void notModifiedKeepsTheStoredConfiguration() {
        AppHost.launch();
        AppHost.waitFor(() -> ConfigurationStore.load(app).eTag != null);
        ConfigurationResponse stored = ConfigurationStore.load(app);
        stored.contactDetails.phoneNumbers.remove(1);
        ConfigurationStore.save(app, stored);
        final boolean[] fetched = new boolean[1];
        ConfigurationStore.ConfigurationListener listener = response -> fetched[0] = true;
        ConfigurationStore.addListener(listener);

        AppHost.launch();
        AppHost.waitFor(() -> fetched[0]);
        ConfigurationStore.removeListener(listener);

        assertEquals(1, ConfigurationStore.load(app).contactDetails.phoneNumbers.size());
    }

    @Test
    public void updateMessageOpensMoreInfoFromLaunch() {
        Activity home = AppHost.launch();
        AppHost.waitFor(() -> ConfigurationStore.load(app).eTag != null);
        shadowOf(home).getNextStartedActivity();

        new ConfigurationCallback(app).onResult(withUpdateMessage(false), false);
        AppHost.idle();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_launch", false));
        MoreInfoActivity moreInfo = (MoreInfoActivity) AppHost.open(intent);
        assertEquals("Title", ((TextView) moreInfo.findViewById(R.id.more_info_textview_main_message_title)).getText().toString());
        moreInfo.findViewById(R.id.more_info_button_later).performClick();
        assertTrue(moreInfo.isFinishing());
    }

    @Test
    public void blockUseFromLaunchForcesTheUpdate() {
        AppHost.prepare();
        ConfigurationStore.save(app, withUpdateMessage(true));
        Intent intent = new Intent(app, MoreInfoActivity.class).putExtra("from_launch", true);
        MoreInfoActivity moreInfo = (MoreInfoActivity) AppHost.open(intent);

        assertEquals(View.GONE, moreInfo.findViewById(R.id.more_info_button_later).getVisibility());
        moreInfo.onBackPressed();
        assertFalse(moreInfo.isFinishing());
        assertTrue(shadowOf(moreInfo).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        moreInfo.findViewById(R.id.more_info_button_download).performClick();
        Intent store = shadowOf(moreInfo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(ConfigurationStore.load(app).configurationURLs.getStoreUri(), store.getData());

        MoreInfoActivity notFromLaunch = (MoreInfoActivity) AppHost.open(new Intent(app, MoreInfoActivity.class));
        assertEquals(View.VISIBLE, notFromLaunch.findViewById(R.id.more_info_button_later).getVisibility());
    }

    @Test
    public void updateMessageDialogButtonsGoToStoreMoreInfoOrDismiss() {
        Activity home = AppHost.launch();
        AppHost.waitFor(() -> ConfigurationStore.load(app).eTag != null);

        showDialog(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(StubServer.BASE_URL + "/store", store.getDataString());

        showDialog(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        Intent moreInfo = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), moreInfo.getComponent().getClassName());
        assertFalse(moreInfo.getBooleanExtra("from_launch", true));

        AlertDialog dialog = showDialog(home);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
    }

    private static AlertDialog showDialog(Activity host) {
        host.getFragmentManager().beginTransaction()
                .add(UpdateMessageDialog.newInstance(UpdateMessageDialog.PromptType.FAVORITES), "update_message_dialog")
                .commitAllowingStateLoss();
        AppHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private ConfigurationResponse withUpdateMessage(boolean blockUse) {
        ConfigurationResponse config = ConfigurationStore.load(app);
        config.updateMessage = new UpdateMessage();
        config.updateMessage.blockUse = blockUse;
        config.updateMessage.title = "Title";
        config.updateMessage.body = "Body";
        return config;
    }
}
