/*
 * Waits for an animation to end, then binds the given result, with the search query and its
 * favourite status, into the map view's primary item view and tags that view with the result.
 * Until then the view keeps showing whatever it held before.
 */
package com.bridetia.core.search.map;

import android.view.animation.Animation;

import com.bridetia.core.search.SearchResponse;

final class ResultAnimationListener implements Animation.AnimationListener {
    final SearchResultsMapView mapView;
    final SearchResponse.Result result;

    ResultAnimationListener(SearchResultsMapView view, SearchResponse.Result result) {
        this.mapView = view;
        this.result = result;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        mapView.primaryItemView.bind(mapView.searchQuery, this.result, mapView.isFavourite(this.result));
        mapView.primaryItemView.setTag(this.result);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
