package com.bridetia.core.favourites;

import com.google.api.client.util.Key;
import com.bridetia.core.hotel.HotelIdSource;
import com.bridetia.core.net.ResponseData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates the minimal response from the favourites list request that omits details and includes only ids the user
 * has added to their favourites list.
 */
public class FavouriteIdsResponse extends HotelIdSource implements ResponseData {
	/**
	 * Only the id field is expected here, matching the fields=id query sent by
	 * FavouriteIdsRequest.
	 */
	@Key("results")
	public List<FavouriteIdResult> results;

	/**
	 * Returns an empty set when the service omitted results. Duplicate ids collapse into one
	 * entry.
	 */
	@Override
	public Set<Integer> getHotelIds() {
		HashSet<Integer> hotelIds = new HashSet<>(results != null ? results.size() : 0);

		if (results != null) {
			for (FavouriteIdResult result : results) {
				hotelIds.add(result.id);
			}
		}

		return hotelIds;
	}

	/**
	 * ResponseData subclass representing an individual record from the favourites ids response.
	 */
	public static class FavouriteIdResult implements ResponseData {
		@Key("id")
		public int id;
	}
}
