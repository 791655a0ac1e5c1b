/*
 * Supplies the whole info window for every marker. The search location marker gets an inflated
 * view showing the search query's label, and any other marker gets an empty zero-size layout, so
 * no visible window appears for it.
 */
package com.bridetia.core.search.map;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    final SearchResultsMapView mapView;

    MapInfoWindowAdapter(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        // Never consulted for content, because getInfoWindow below never returns null.
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        View v = null;
        // Without a query parameter there is no label to show, so the search marker also falls
        // back to the empty view.
        if ((marker.equals(this.mapView.searchLocationMarker)) && (this.mapView.searchQuery.parameter != null)) {
            v = LayoutInflater.from(this.mapView.context).inflate(R.layout.search_location_marker_info, null, false);
            ((TextView)v.findViewById(R.id.search_location_marker_info_textview_search_query)).setText(this.mapView.searchQuery.parameter.getLabel(this.mapView.context));
        }
        if (v == null) {
            v = new LinearLayout(this.mapView.context);
            v.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        return v;
    }
}
