package com.bridetia.core.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.session.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 13 job 1: the settings currency row opens CurrencyPickerDialog and stores the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
    }

    @Test
    public void currencyRowStoresThePickedCurrency() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = AppHost.launch();
        home.findViewById(R.id.navigation_viewgroup_settings).performClick();
        Activity settings = AppHost.follow(home);
        TextView code = (TextView) settings.findViewById(R.id.settings_textview_currency_code);
        assertEquals(SettingPrefs.getCurrencyCode(app), code.getText().toString());

        settings.findViewById(R.id.settings_viewgroup_currency).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals("EUR", SettingPrefs.getCurrencyCode(app));
        assertEquals("EUR", code.getText().toString());
    }
}
