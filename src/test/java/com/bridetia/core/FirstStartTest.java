/*
 * Drives the first start through Robolectric activities. The home screen started by AppHost starts
 * onboarding for a result, and onboarding stores terms acceptance, currency and push consent in
 * shared preferences; that result then decides whether home stays open. Other tests decline or
 * back out of the terms dialog, follow the terms link to the acceptance screen and apply its
 * result codes, restore the dialog after recreation, and start the walkthrough once when the
 * stored configuration enables it. Each test first resets static singletons with TestSingletons,
 * because Robolectric keeps statics between tests but hands each test a new Application.
 */
package com.bridetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.config.ConfigurationResponse;
import com.bridetia.core.config.ConfigurationStore;
import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.walkthrough.WalkthroughActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The first start goes through OnBoardingActivity (currency, push consent, terms), and the
 * walkthrough shows once when the configuration asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * This is set again in every setUp after the reset, so preference checks read this test's
     * Application and not an earlier one.
     */
    private Application app;

    @Before
    public void setUp() {
        // This must come before any app code runs: it drops singletons that still hold the
        // previous test's context, and it reruns the application's onCreate when the activity
        // tracker points at another Application.
        TestSingletons.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartOnBoardingStoresTheChoicesAndReturnsToHome() {
        Activity home = AppHost.launch();
        // Home starts onboarding for a result. The captured intent is used twice: to open
        // onboarding, and later to hand its result back to home.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OnBoardingActivity.class.getName(), next.intent.getComponent().getClassName());

        OnBoardingActivity onBoarding = (OnBoardingActivity) AppHost.open(next.intent);
        // The terms dialog is already showing when onboarding opens. Idling after accepting lets
        // the acceptance be written before the flag is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("pref_lenovo_accepted_terms_and_conditions", false));

        onBoarding.findViewById(R.id.on_boarding_viewgroup_currency).performClick();
        // Row index 1 of the currency list is expected to be euro. The next two asserts check both
        // the stored code and the label onboarding shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("EUR", SettingPrefs.getCurrencyCode(app));
        assertEquals("Euro (EUR)", ((TextView) onBoarding.findViewById(R.id.on_boarding_textview_currency)).getText().toString());

        // The switch is set directly; Continue then writes the consent to the separate gcm
        // preferences file and marks both onboarding and the consent prompt as shown.
        onBoarding.pushConsentSwitch.setChecked(true);
        onBoarding.findViewById(R.id.on_boarding_button_continue).performClick();

        assertTrue(app.getSharedPreferences("gcm", 0).getBoolean("pref_push_notification_consent", false));
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("pref_shown_on_boarding", false));
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("pref_shown_push_notification_consent", false));
        assertEquals(Activity.RESULT_OK, shadowOf(onBoarding).getResultCode());
        assertTrue(onBoarding.isFinishing());

        // Results are handed between activities by hand here. Home, given RESULT_OK, stays open.
        shadowOf(home).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void onBoardingLeftWithoutContinueClosesTheApp() {
        Activity home = AppHost.launch();
        Intent onBoarding = shadowOf(home).getNextStartedActivity();

        // A cancel from onboarding finishes home, so leaving onboarding any way other than
        // Continue closes the app.
        shadowOf(home).receiveResult(onBoarding, Activity.RESULT_CANCELED, null);

        assertTrue(home.isFinishing());
    }

    @Test
    public void termsDialogDeclineOrBackClosesOnBoarding() {
        AppHost.prepare();
        Activity declined = AppHost.open(new Intent(app, OnBoardingActivity.class));
        // Declining finishes onboarding and leaves the acceptance flag false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(declined.isFinishing());
        assertFalse(app.getSharedPreferences("setting", 0).getBoolean("pref_lenovo_accepted_terms_and_conditions", false));

        // A second onboarding in the same test raises a fresh dialog. Pressing back on that dialog
        // finishes the activity without accepting.
        Activity backed = AppHost.open(new Intent(app, OnBoardingActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(backed.isFinishing());
    }

    /**
     * Native graphics gives the TextView a real text layout, which tapFirstLink needs so it can
     * map screen points to character offsets.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void termsLinkOpensAcceptanceModeAndItsResultIsApplied() {
        AppHost.prepare();
        // This is built through a controller instead of AppHost.open so the test can pause and
        // resume the activity around the result below.
        ActivityController<OnBoardingActivity> controller =
                Robolectric.buildActivity(OnBoardingActivity.class, new Intent(app, OnBoardingActivity.class)).setup();
        AppHost.idle();
        OnBoardingActivity onBoarding = controller.get();

        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        tapFirstLink((TextView) shadowOf(terms).getView());
        ShadowActivity.IntentForResult started = shadowOf(onBoarding).getNextStartedActivityForResult();
        assertEquals(TermsAndConditionsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The acceptance screen is started for a result with request code 1 and shows its accept
        // and decline buttons.
        assertEquals(1, started.requestCode);
        Activity acceptance = AppHost.open(started.intent);
        assertEquals(View.VISIBLE, acceptance.findViewById(R.id.terms_and_conditions_viewgroup_accept_and_decline).getVisibility());

        // The result arrives between pause and resume, as it would on a device. Result code 3
        // removes the terms fragment and keeps onboarding open, while code 2 finishes it.
        controller.pause();
        shadowOf(onBoarding).receiveResult(started.intent, 3, null);
        controller.resume();
        AppHost.idle();
        assertNull(onBoarding.getSupportFragmentManager().findFragmentByTag("Lenovo_T_And_C_Fragment"));
        assertFalse(onBoarding.isFinishing());

        shadowOf(onBoarding).receiveResult(started.intent, 2, null);
        assertTrue(onBoarding.isFinishing());
    }

    @Test
    public void theTermsDialogIsRestoredOnceWhenOnBoardingIsRecreated() {
        AppHost.prepare();
        ActivityController<OnBoardingActivity> controller =
                Robolectric.buildActivity(OnBoardingActivity.class, new Intent(app, OnBoardingActivity.class)).setup();
        AppHost.idle();

        // Recreating saves and restores the fragment manager. Counting TermsDialogFragment
        // instances checks that the dialog is restored and not added a second time.
        controller.recreate();
        AppHost.idle();
        int termsDialogs = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            termsDialogs += fragment instanceof TermsDialogFragment ? 1 : 0;
        }
        assertEquals(1, termsDialogs);
        // Accepting the restored dialog still records the acceptance.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("pref_lenovo_accepted_terms_and_conditions", false));
    }

    @Test
    public void walkthroughShowsItsPagesOnceWhenTheConfigurationAsksForIt() {
        // Onboarding is marked done, so the only activity home starts here is the walkthrough.
        AppHost.skipOnBoarding();
        ConfigurationResponse config = ConfigurationStore.load(app);
        // The flag is saved back to the store before home launches, so it is already in place when
        // home starts.
        config.features.closedUserGroupsWalkthrough = true;
        ConfigurationStore.save(app, config);

        Activity home = AppHost.launch();
        Intent walkthroughIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(WalkthroughActivity.class.getName(), walkthroughIntent.getComponent().getClassName());
        // Once the walkthrough has started, the stored walkthrough version is 1; the last line
        // checks that a later launch starts nothing.
        assertEquals(1, app.getSharedPreferences("setting", 0).getInt("pref_walkthrough_version", 0));

        Activity walkthrough = AppHost.open(walkthroughIntent);
        ViewPager pager = (ViewPager) walkthrough.findViewById(R.id.walkthrough_viewpager);
        // The action button pages forward. With this content the first tap moves the pager to page
        // 1 and the second tap finishes the walkthrough.
        walkthrough.findViewById(R.id.walkthrough_button_action).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(walkthrough.isFinishing());
        walkthrough.findViewById(R.id.walkthrough_button_action).performClick();
        assertTrue(walkthrough.isFinishing());

        // A second launch of home starts no activity at all, so the walkthrough does not return.
        assertNull(shadowOf(AppHost.launch()).getNextStartedActivity());
    }

    /** Touches the first link in the text where a finger would, found from the text's layout. */
    static void tapFirstLink(TextView text) {
        // The cast requires text that was set with spans; plain text throws ClassCastException.
        Spanned spanned = (Spanned) text.getText();
        // Only the first URLSpan is tapped. Text with no link fails here with an index error
        // before any scan.
        URLSpan link = spanned.getSpans(0, spanned.length(), URLSpan.class)[0];
        // Scans row by row from the top-left corner and taps the first pixel whose offset lies
        // strictly inside the span. For a span from 10 to 20, offsets 11 to 19 qualify, so the
        // span's edge characters, which can share positions with neighbouring text, are avoided.
        for (int y = 0; y < text.getHeight(); y++) {
            for (int x = 0; x < text.getWidth(); x++) {
                int offset = text.getOffsetForPosition(x, y);
                if (offset > spanned.getSpanStart(link) && offset < spanned.getSpanEnd(link)) {
                    // A down at time 0 and an up at 10 ms at the same point form a short tap on
                    // the link.
                    text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        // This is reached when no pixel maps inside the link, for example when the view has zero
        // width or height.
        throw new AssertionError("link not on screen");
    }
}
