/*
 * Checks that the home banner shows its hook text once the promotion from the stub server arrives.
 * It also checks that a tap starts RegisterActivity for a result, with the promotion carried as a
 * serializable extra under "extra_registration_promotion".
 */
package com.bridetia.core.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home banner shows the registration promotion from the server, and a tap
 * opens RegisterActivity with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationPromotionTest {

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
    }

    @Test
    public void homeBannerShowsThePromotionAndOpensRegistration() {
        Activity home = AppHost.launch();
        View banner = home.findViewById(R.id.home_promotionview);

        // The banner only becomes visible once the promotion has loaded, so the test waits for
        // that before it reads any text.
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The view shows the hook in capitals, while the extra keeps the message in mixed case.
        // The two assertions check each form.
        assertEquals("MEMBERS SAVE UP TO 20% ON SELECTED HOTELS",
                ((TextView) home.findViewById(R.id.home_promotion_textview_hook)).getText().toString());

        banner.performClick();
        // The banner starts the registration screen for a result, so the test reads the for-result
        // record, not the plain started intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        RegistrationPromotion promotion = (RegistrationPromotion) started.intent.getSerializableExtra("extra_registration_promotion");
        assertEquals("Members save up to 20% on selected hotels", promotion.hook.message);
    }
}
