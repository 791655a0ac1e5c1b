/*
 * Follows a currency change through the app and the stub backend: launches home, moves to
 * settings, picks a currency in the dialog, and checks that it is stored in SettingPrefs, shown on
 * the row and used for a hotel price fetched afterwards. setUp resets TestSingletons and skips
 * onboarding before each run, so launch lands on the home screen. hotelPrice opens hotel details
 * for hotel 101 and waits until the price label is filled; it is called once before the change and
 * once after, and the two prices are compared.
 */
package com.bridetia.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.session.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings currency row opens CurrencyPickerDialog and stores the choice, and
 * later prices come from the server in it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
    }

    @Test
    public void thePickedCurrencyIsStoredAndLaterPricesComeInIt() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = AppHost.launch();
        String priceBefore = hotelPrice(app);
        home.findViewById(R.id.navigation_viewgroup_settings).performClick();
        // The settings screen is the activity the click on the navigation row started, and follow
        // picks it up.
        Activity settings = AppHost.follow(home);
        TextView code = (TextView) settings.findViewById(R.id.settings_textview_currency_code);
        // Before any choice the row shows the code already stored in SettingPrefs.
        assertEquals(SettingPrefs.getCurrencyCode(app), code.getText().toString());

        settings.findViewById(R.id.settings_viewgroup_currency).performClick();
        // Item index 1 of the currency list is EUR, as the next assertions check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals("EUR", SettingPrefs.getCurrencyCode(app));
        assertEquals("EUR", code.getText().toString());
        String priceAfter = hotelPrice(app);
        assertTrue(priceAfter.startsWith("\u20AC"));
        // Keeping only digits removes the symbol and separators, so this checks that the amount
        // itself changed, not just its symbol.
        assertNotEquals(priceBefore.replaceAll("[^0-9]", ""), priceAfter.replaceAll("[^0-9]", ""));
    }

    /** The price that hotel details fetches for hotel 101. */
    private static String hotelPrice(Application app) {
        SearchResponse.Result result = new SearchResponse.Result();
        result.id = 101;
        Activity hotel = AppHost.open(HotelDetailsActivity.createIntentFromResult(app, result));
        TextView price = (TextView) hotel.findViewById(R.id.hotel_details_pricelabelview_prices_from)
                .findViewById(R.id.price_label_textview_value);
        // The price arrives from the network after the screen opens, so the label is polled until
        // it has text instead of being read at once.
        AppHost.waitFor(() -> price.getText().length() > 0);
        return price.getText().toString();
    }
}
