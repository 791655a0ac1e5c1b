/*
 * Shows the hotel's position on a Google map, with an address card, a directions option and an
 * optional "my location" mode. onCreate reads the name, location and starting zoom put in the
 * intent by newIntent, and finishes if any of them is missing. onResume sets up the map fragment
 * and hotel marker once, and restarts location tracking if it was enabled; onPause stops tracking.
 * The static helpers take the activity explicitly and change its package-private fields.
 * updateMapLocation brings the map's my-location layer and camera in line with myLocationEnabled
 * and the latest fix.
 */
package com.bridetia.core.hotel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.util.JoinHelper;
import com.bridetia.core.util.location.LocationStatus;
import com.bridetia.core.util.location.LocationUtils;

/**
 * Shows a map of the Hotel Details location.
 */
public class HotelDetailsMapActivity extends NetworkActivity {
    private String hotelName;
    private HotelResponse.Location hotelLocation;
    LatLng hotelLatLng;

    boolean myLocationEnabled;
    LatLng  myLatLng;
    float   startingZoom;

    final LocationTracker locationTracker = new LocationTracker();

    // Keeps the hotel in view above the address card that overlaps the map.
    static void fitMapAboveAddressCard(final HotelDetailsMapActivity activity) {
        // Both are null until onResume has set up the map. The bottom padding is the fragment
        // height minus the card's top. For example, a 1000 px map with the card top at 800 px
        // gives 200 px, so the camera centres the hotel within the visible 800 px.
        if (activity.googleMap != null && activity.mapFragment != null) {
            activity.googleMap.setPadding(0, 0, 0, activity.mapFragment.getView().getHeight() - activity.addressCard.getTop());
            activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(activity.hotelLatLng, activity.startingZoom));
        }
    }

    static void onMyLocationChanged(final HotelDetailsMapActivity activity, final LatLng myLatLng) {
        // Stores the fix first, because updateMapLocation reads myLatLng.
        activity.myLatLng = myLatLng;
        activity.updateMapLocation();
    }

    static void onLocationStateChanged(final HotelDetailsMapActivity activity, final LocationStatus state) {
        // UNAVALIABLE and NO_SOURCES each map to their own message, with forceShow false and true
        // respectively. Any other status shows nothing.
        if (state == LocationStatus.UNAVALIABLE) {
            activity.showErrorDialog(R.string.hotel_details_map_no_location_unavailable_message, false);
        } else if (state == LocationStatus.NO_SOURCES) {
            activity.showErrorDialog(R.string.hotel_details_map_no_location_sources_message, true);
        }
    }

    static void setMyLocationEnabled(final HotelDetailsMapActivity activity, final boolean myLocationEnabled) {
        activity.myLocationEnabled = myLocationEnabled;
        // Tracking is started or stopped before updateMapLocation runs. Disabling keeps the old
        // myLatLng, but the map still hides it because myLocationEnabled is false.
        if (myLocationEnabled) {
            activity.locationTracker.start();
        } else {
            activity.locationTracker.stop();
        }
        activity.updateMapLocation();
        // optionsView stays null if onCreate finished early on invalid extras.
        if (activity.optionsView != null) {
            activity.optionsView.setMyLocationEnabled(myLocationEnabled);
        }
    }

    static void openDirections(final HotelDetailsMapActivity activity) {
        // The Maps URL carries the hotel's latitude and longitude as the driving destination.
        // ACTION_VIEW lets any app that handles the URL open it.
        StringBuilder builder = new StringBuilder("https://maps.google.com/maps?");
        builder.append("f=d&");
        builder.append("&daddr=").append(activity.hotelLatLng.latitude).append(',').append(activity.hotelLatLng.longitude).append('&');
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(builder.toString()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, the failure is only logged.
            DebugLog.logCallerForced();
        }
    }

    public static Intent newIntent(final Context context, final String hotelName, final HotelResponse.Location hotelLocation) {

        // Must be non-zero, because onCreate treats a zero zoom as a missing extra.
        float startingZoom = 15;

        Intent intent = new Intent(context, HotelDetailsMapActivity.class);
        intent.putExtra("extra_hotel_name", hotelName);
        intent.putExtra("extra_hotel_location", hotelLocation);
        intent.putExtra("extra_starting_zoom", startingZoom);

        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        hotelName = intent.getStringExtra("extra_hotel_name");
        hotelLocation = (HotelResponse.Location) intent.getSerializableExtra("extra_hotel_location");
        // The default of 0 marks the extra as absent for the validity check below.
        startingZoom = intent.getFloatExtra("extra_starting_zoom", 0);
        if (hotelLocation != null) {
            hotelLatLng = new LatLng(hotelLocation.latitude, hotelLocation.longitude);
        }
        // All four values must be present; otherwise the activity finishes without setContentView,
        // and every view field stays null.
        boolean extrasValid = hotelName != null && hotelLocation != null && hotelLatLng != null && startingZoom != 0;
        if (!extrasValid) {
            DebugLog.logCaller();
            finish();
        } else {
            setContentView(R.layout.hotel_details_map);

            // Address card.
            addressCard = findViewById(R.id.hotel_details_map_viewgroup_address_card);
            addressCard.getViewTreeObserver().addOnGlobalLayoutListener(new AddressCardLayoutListener(this));
            ((TextView) findViewById(R.id.hotel_details_map_textview_address_card_name)).setText(hotelName);
            ((TextView) findViewById(R.id.hotel_details_map_textview_address_card_address)).setText(
                    JoinHelper.join(", ", hotelLocation.address, hotelLocation.city));
            ((TextView) findViewById(R.id.hotel_details_map_textview_address_card_postcode)).setText(hotelLocation.postcode);

            // Map options.
            optionsView = (HotelDetailsMapOptionsView) findViewById(R.id.hotel_details_map_hoteldetailsmapoptionsview);
            optionsView.setListener(new MapOptionsListener(this));

            viewHider = findViewById(R.id.hotel_details_map_view_hider);

            setActionBarTitle(hotelName);

        }
    }

    View addressCard;
    HotelDetailsMapOptionsView optionsView;

    SupportMapFragment mapFragment;
    GoogleMap googleMap;

    private View viewHider;

    @Override
    public void onResume() {
        super.onResume();

        if (googleMap == null) {
            // MapsInitializer returns 0 (ConnectionResult.SUCCESS) when Play Services is usable.
            // Only then is the map fetched and the hotel marker added.
            boolean mapInitialized = MapsInitializer.initialize(context) == 0;
            if (mapInitialized) {
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.hotel_details_map_mapfragment);
                googleMap = mapFragment.getMap();
                MapsInitializer.initialize(getApplicationContext());
                // The map's built-in zoom controls, compass and my-location button are turned off.
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.addMarker(new MarkerOptions().position(hotelLatLng)
                                                       .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_details_map_pin)));
            } else {
                // Without Play Services, viewHider is made visible and googleMap stays null, so
                // the next onResume tries the setup again.
                viewHider.setVisibility(View.VISIBLE);
                LocationUtils.checkPlayServices(this);
                DebugLog.logCaller();
            }
        }

        // Tracking resumes on return only if the user had turned it on; onPause disconnects
        // unconditionally.
        if (myLocationEnabled) {
            locationTracker.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        locationTracker.stop();
    }

    /**
     * Owns a LocationClient that is created on the first start and kept afterwards. Its request
     * asks for high-accuracy updates every 5000 ms, with a fastest interval of 16 ms.
     */
    final class LocationTracker {
        final HotelDetailsMapActivity mapActivity = HotelDetailsMapActivity.this;
        LocationClient locationClient;
        LocationRequest locationRequest;
        Location lastLocation;
        final LocationListener locationListener = new MapLocationListener(this);
        private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new MapConnectionCallbacks(this);
        private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new MapConnectionFailedListener(this);

        public final void start() {
            if (locationClient == null) {
                locationRequest = LocationRequest.create().setInterval(5000);
                locationRequest.setFastestInterval(16);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationClient = new LocationClient(HotelDetailsMapActivity.this, connectionCallbacks, connectionFailedListener);
            }

            if (locationClient != null && !locationClient.isConnected()) {
                locationClient.connect();
            }

            // Replays the stored lastLocation, if any, through the listener, so the map can update
            // before a new fix arrives.
            if (lastLocation != null) {
                locationListener.onLocationChanged(lastLocation);
            }
        }

        public final void stop() {
            // stop only disconnects; the client is kept, so a later start reconnects the same
            // instance.
            if (locationClient != null) {
                locationClient.disconnect();
            }
        }
    }

    final void updateMapLocation() {
        if (googleMap != null) {
            // The result is compared with the map's current state, so the camera moves only on a
            // change. The first fix after enabling flips false to true and zooms out to fit both
            // points; later fixes leave the camera alone.
            boolean showMyLocation = myLocationEnabled && myLatLng != null;
            if (showMyLocation != googleMap.isMyLocationEnabled()) {
                googleMap.setMyLocationEnabled(showMyLocation);
                if (showMyLocation) {
                    LatLngBounds bounds = new LatLngBounds.Builder().include(hotelLatLng).include(myLatLng).build();
                    // Converts 30 dp to pixels; at a density of 2.0 that is 60 px of padding
                    // around the two points.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                } else {
                    // Turning my-location off returns the camera to the hotel at the starting
                    // zoom.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(hotelLatLng, startingZoom));
                }
            }
        }
    }

    private void showErrorDialog(final int errorCode, final boolean forceShow) {
        LocationDialogFragment locationDialogFragment = new LocationDialogFragment(this, errorCode, forceShow);
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, instead of throwing; the dialog is then not restored if the activity is
        // recreated.
        getSupportFragmentManager().beginTransaction()
                                   .add(locationDialogFragment, "Hotel Details Map Dialog")
                                   .commitAllowingStateLoss();
    }
}
