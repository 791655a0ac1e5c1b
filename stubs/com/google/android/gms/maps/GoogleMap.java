/*
 * getMarkers and performMarkerClick have no counterpart in Play services' GoogleMap, where taps
 * come from the user's touches on the drawn map.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (old API), which no registry serves. Nothing is
 * drawn: the map keeps the markers, camera, padding and listeners it is given and calls
 * the listeners back. Camera moves take effect at once; the camera-change listener and an
 * animation's callback are called when they do. The visible region is worked out from the camera
 * and the size of the host view less the padding. performMarkerClick is what a tap on a marker
 * does.
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), WebMercator.MIN_ZOOM, 0, 0);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            // One info window is open at a time.
            for (Marker other : markers) {
                if (other != marker) {
                    other.hideInfoWindow();
                }
            }
            // The adapter's views are requested but thrown away, since nothing is drawn; Play
            // services renders the returned view as the open window.
            if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
                infoWindowAdapter.getInfoContents(marker);
            }
        }
    };

    GoogleMap(View view) {
        this.view = view;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerHost, options);
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        markers.clear();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition position = update.target.resolve(this);
        cameraPosition = new CameraPosition(position.target, WebMercator.clampZoom(position.zoom),
                position.tilt, position.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The camera jumps and onFinish runs before this returns. Play services animates over time,
     * then calls onFinish, or onCancel if the animation is interrupted.
     */
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * durationMs is ignored; Play services animates over that many milliseconds.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public final Projection getProjection() {
        double scale = WebMercator.scale(cameraPosition.zoom, density());
        double centreX = WebMercator.x(cameraPosition.target.longitude);
        double centreY = WebMercator.y(cameraPosition.target.latitude);
        double halfWidth = paddedWidth() / scale / 2;
        double halfHeight = paddedHeight() / scale / 2;
        double west = centreX - halfWidth;
        double east = centreX + halfWidth;
        if (east - west >= 1.0) {
            west = 0.0;
            east = Math.nextDown(1.0);
        }
        double north = Math.max(0.0, centreY - halfHeight);
        double south = Math.min(1.0, centreY + halfHeight);
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(WebMercator.latitude(south), WebMercator.longitude(west)),
                new LatLng(WebMercator.latitude(north), WebMercator.longitude(east)));
        return new Projection(new VisibleRegion(bounds));
    }

    /** The markers on the map, oldest first. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * A tap on a marker. Unless the listener consumes it, the map opens the marker's info window
     * and moves the camera to it.
     */
    public final void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        }
    }

    final float density() {
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }

    final int paddedWidth() {
        return view == null ? 0 : Math.max(0, view.getWidth() - paddingLeft - paddingRight);
    }

    final int paddedHeight() {
        return view == null ? 0 : Math.max(0, view.getHeight() - paddingTop - paddingBottom);
    }
}
