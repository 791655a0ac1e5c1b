/*
 * Wraps one search result as a map cluster item, with its fixed position and a favourite flag that
 * later selects the marker icon.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.bridetia.core.search.SearchResponse;

public final class SearchResultClusterItem implements ClusterItem {
	public final SearchResponse.Result result;
	private final LatLng position;
	public final boolean favourite;

	public SearchResultClusterItem(final SearchResponse.Result result, final boolean favourite) {
		this.result = result;
		// The coordinates are read once here, so later changes to the result's geopoint never move
		// the item.
		this.position = new LatLng(result.location.geopoint.latitude, result.location.geopoint.longitude);
		this.favourite = favourite;
	}

	@Override
	public final LatLng getPosition() {
		return this.position;
	}
}
