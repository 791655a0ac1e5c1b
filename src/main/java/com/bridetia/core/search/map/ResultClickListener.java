/*
 * Turns a click on a result view into the map view's result callback, reading the result from the
 * clicked view's tag; that tag must be a SearchResponse.Result, or the cast fails.
 */
package com.bridetia.core.search.map;

import android.view.View;

import com.bridetia.core.search.SearchResponse;

final class ResultClickListener implements View.OnClickListener {
    final SearchResultsMapView mapView;

    ResultClickListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void onClick(View view) {
        this.mapView.resultClickListener.onResultClick((SearchResponse.Result) view.getTag());
    }
}
