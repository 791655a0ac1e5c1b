/*
 * Drives the hotel map under Robolectric. Each test starts on hotel 101's details, taps the static
 * map and lands on the map activity, then checks the camera, the address card, the directions
 * intent, the my-location toggle and the no-location dialog. In setUp the wait for hotelResponse
 * comes before the click, so the map opens only after the details screen has its hotel. The dialog
 * test builds a second map instance under an ActivityController, so that it can recreate that
 * instance and check the dialog's state afterwards.
 */
package com.bridetia.core.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.search.SearchResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The hotel map, opened from the static map of hotel 101's details.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailsMapActivityTest {

    /**
     * The map activity reached in setUp; tests read its fields, such as googleMap and
     * myLocationEnabled, directly.
     */
    private HotelDetailsMapActivity map;

    @Before
    public void setUp() {
        // Only id and name are set here. The coordinates 1.283, 103.859 and the postcode checked
        // later are not in this result, so they come from what the details screen loads.
        SearchResponse.Result result = new SearchResponse.Result();
        result.id = 101;
        result.name = "Marina Lights Hotel";
        final HotelDetailsActivity details = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentFromResult(AppHost.prepare(), result));
        AppHost.waitFor(() -> details.hotelResponse != null);
        details.findViewById(R.id.hotel_details_viewgroup_map).performClick();
        // follow is given the details activity whose click opened the map; the cast fails the test
        // if any other activity comes back.
        map = (HotelDetailsMapActivity) AppHost.follow(details);
    }

    @Test
    public void showsThePinAndAddressAndSendsDirections() {
        assertNotNull(map.googleMap);
        // The camera centres the hotel once the address card is laid out.
        assertEquals(1.283, map.googleMap.getCameraPosition().target.latitude, 1e-6);
        // The name and postcode are read from the address card's own text views, so these checks
        // see what the user sees.
        assertEquals("Marina Lights Hotel",
                ((TextView) map.findViewById(R.id.hotel_details_map_textview_address_card_name)).getText().toString());
        assertEquals("018956",
                ((TextView) map.findViewById(R.id.hotel_details_map_textview_address_card_postcode)).getText().toString());

        // The directions option must start a VIEW intent whose data contains daddr=1.283,103.859,
        // the same latitude the camera centred on, so the destination is the hotel itself.
        map.findViewById(R.id.hotel_details_map_options_viewgroup_directions_root).performClick();
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getData().toString().contains("daddr=1.283,103.859"));
    }

    @Test
    public void myLocationTogglesOnAndOff() {
        TextView sublabel = (TextView) map.findViewById(R.id.hotel_details_map_options_textview_my_location_sublabel);

        // Each click flips myLocationEnabled. The sublabel names the next action: while enabled it
        // offers don't show me, and while disabled, show me.
        map.findViewById(R.id.hotel_details_map_options_viewgroup_my_location_root).performClick();
        assertTrue(map.myLocationEnabled);
        assertEquals(map.getString(R.string.hotel_details_map_my_location_dont_show_me), sublabel.getText().toString());

        map.findViewById(R.id.hotel_details_map_options_viewgroup_my_location_root).performClick();
        assertFalse(map.myLocationEnabled);
        assertEquals(map.getString(R.string.hotel_details_map_my_location_show_me), sublabel.getText().toString());
    }

    @Test
    public void withLocationOffTheLocationDialogOffersSettingsAndOutlivesARecreation() {
        // A separate map activity is built from the same intent and run through setup(), so that
        // the controller can recreate it; map itself is left untouched.
        ActivityController<HotelDetailsMapActivity> controller =
                Robolectric.buildActivity(HotelDetailsMapActivity.class, map.getIntent()).setup();
        LocationManager locationManager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off there is no location source, so the
        // my-location click must show the dialog rather than enable location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        controller.get().findViewById(R.id.hotel_details_map_options_viewgroup_my_location_root).performClick();
        // The dialog is a fragment tagged Hotel Details Map Dialog and may appear only after the
        // click returns, so the test waits on the fragment manager.
        AppHost.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Hotel Details Map Dialog") != null);

        LocationDialogFragment dialog = (LocationDialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("Hotel Details Map Dialog");
        assertEquals(R.string.hotel_details_map_no_location_sources_message, dialog.message);
        assertTrue(dialog.cancelable);

        // A rotation restores the dialog, whose settings button opens the location settings.
        controller.recreate();
        // After recreate, the new activity's fragment manager is searched by the same tag. The
        // restored fragment must still carry the no-location-sources message.
        AppHost.idle();
        LocationDialogFragment restored = (LocationDialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("Hotel Details Map Dialog");
        assertEquals(R.string.hotel_details_map_no_location_sources_message, restored.message);
        ((AlertDialog) restored.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // idle lets the neutral button's click run; the next started activity must then be the
        // location source settings screen.
        AppHost.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(controller.get()).getNextStartedActivity().getAction());
    }
}
