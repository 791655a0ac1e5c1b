package com.bridetia.core.util.location;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.quatetia.DebugLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.bridetia.core.search.map.SearchResultsMapView;

public final class LocationUtils {

    /**
     * Any failure to start the settings screen is swallowed and only logged.
     */
    public static void openLocationSettings(Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Throwable t) {
            t.getMessage();
            DebugLog.logIfDebuggable();
        }
    }

    /**
     * Providers are checked first, so NO_SOURCES wins whatever the client holds. getLastLocation
     * is called only when GPS or the network provider is on.
     */
    public static LocationStatus getLocationStatus(Context context, LocationClient locationClient) {
        LocationStatus result;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (locationClient.getLastLocation() != null) {
                result = LocationStatus.AVALIABLE;
            } else {
                result = LocationStatus.UNAVALIABLE;
            }
        } else {
            result = LocationStatus.NO_SOURCES;
        }

        return result;
    }

    /**
     * Checks Google Play services and shows an error dialog if they are not available.
     * 
     * @return true if an error dialog was shown.
     */
    public static boolean checkPlayServices(FragmentActivity activity) {

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (status != ConnectionResult.SUCCESS) {
            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 9000);
            // If Google Play services can provide an error dialog
            if (errorDialog != null) {
                // Create a new DialogFragment for the error dialog
                SearchResultsMapView.DialogHostFragment dialogFragment = new SearchResultsMapView.DialogHostFragment();
                // Set the dialog in the DialogFragment
                dialogFragment.dialog = errorDialog;
                // Show the error dialog in the DialogFragment
                dialogFragment.show(activity.getSupportFragmentManager(), "Location Updates");
                return true;
            }
        }
        // Also reached when services are unavailable but no dialog exists, so false doesn't mean
        // services are available.
        return false;
    }

}
