/*
 * Opens the settings screen and taps the build information view: four taps show no dialog, and a
 * fifth shows the build information dialog with its title. After each round of taps the main
 * looper is idled for 600 ms, so any delayed handling runs before the dialog is checked.
 */
package com.bridetia.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BuildInformationViewTest {

    @Test
    public void fiveTapsOnTheSettingsScreenShowTheBuildInformation() {
        AppHost.prepare();
        Activity settings = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        View target = settings.findViewById(R.id.settings_buildinformationview);

        for (int i = 0; i < 4; i++) {
            target.performClick();
        }
        // This 600 ms pause between the fourth and fifth taps does not reset the count, as the
        // final assertion shows.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // A null latest dialog means no AlertDialog has been shown so far in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        target.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(settings.getString(R.string.build_information_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
