/*
 * Drives the terms screen through both of its entry paths under Robolectric. A tap on the drawer
 * item on the home screen opens it read-only, and the intent from createAcceptanceIntent opens it
 * with accept and decline buttons. Each test starts from reset singletons with onboarding skipped.
 * It then reads the URL that the WebView shadow last loaded and the visibility of the button bar.
 * In acceptance mode it also checks the result code, whether the screen is finishing, and the
 * stored preference.
 */
package com.bridetia.core.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The terms asset read-only from the drawer, and with accept and decline in
 * acceptance mode.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsActivityTest {

    /**
     * Both modes must load this same bundled asset, so a change to the path fails both tests.
     */
    private static final String TERMS = "file:///android_asset/legal/terms_and_conditions.html";

    private Application app;

    @Before
    public void setUp() {
        // Resetting the shared singletons before each test stops state from an earlier test, such
        // as a stored acceptance, from carrying over.
        TestSingletons.reset();
        AppHost.skipOnBoarding();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawerShowsTheTermsReadOnly() {
        Activity home = AppHost.launch();
        home.findViewById(R.id.navigation_viewgroup_terms).performClick();
        Activity terms = AppHost.follow(home);

        assertEquals(TERMS, shadowOf((WebView) terms.findViewById(R.id.terms_and_conditions_webview)).getLastLoadedUrl());
        // In read-only mode the accept and decline bar is GONE, and the screen still has the
        // navigation view.
        assertEquals(View.GONE, terms.findViewById(R.id.terms_and_conditions_viewgroup_accept_and_decline).getVisibility());
        assertNotNull(terms.findViewById(R.id.navigationview));
    }

    @Test
    public void acceptanceModeReturnsAcceptOrDecline() {
        AppHost.prepare();
        Activity accepting = AppHost.open(TermsAndConditionsActivity.createAcceptanceIntent(app));
        assertEquals(TERMS, shadowOf((WebView) accepting.findViewById(R.id.terms_and_conditions_webview)).getLastLoadedUrl());
        accepting.findViewById(R.id.terms_and_conditions_button_accept).performClick();
        // Accept finishes the screen with result code 3 and stores true under the acceptance key
        // in the "setting" preferences. Decline, below, finishes with code 2.
        assertEquals(3, shadowOf(accepting).getResultCode());
        assertTrue(accepting.isFinishing());
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("pref_lenovo_accepted_terms_and_conditions", false));

        // A second acceptance intent opens a fresh activity, because the first one is already
        // finishing.
        Activity declining = AppHost.open(TermsAndConditionsActivity.createAcceptanceIntent(app));
        declining.findViewById(R.id.terms_and_conditions_button_decline).performClick();
        assertEquals(2, shadowOf(declining).getResultCode());
        assertTrue(declining.isFinishing());
    }
}
