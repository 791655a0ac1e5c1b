package com.bridetia.core.favourites;

import com.google.api.client.util.Key;
import com.bridetia.core.hotel.HotelIdSource;
import com.bridetia.core.net.ResponseData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates the response from the service with a list of the favourite hotels for a given user.
 */
public class FavouriteDetailsResponse extends HotelIdSource implements ResponseData {
	/**
	 * Items the service returned with full details; their ids are merged with unavailableResults
	 * in getHotelIds.
	 */
	@Key("results")
	public List<FavouriteDetailsResult> results;

	@Key("unavailableResults")
	public List<FavouriteIdsResponse.FavouriteIdResult> unavailableResults;

	/**
	 * Stored ids include favourites the service listed as unavailable, so those are not dropped
	 * locally. A null list adds nothing, and duplicate ids collapse into one entry.
	 */
	@Override
	public Set<Integer> getHotelIds() {
		HashSet<Integer> ids = new HashSet<>(results != null ? results.size() : 0);

		if (results != null) {
			for (FavouriteDetailsResult result : results) {
				ids.add(result.id);
			}
		}

		if (unavailableResults != null) {
			for (FavouriteIdsResponse.FavouriteIdResult result : unavailableResults) {
				ids.add(result.id);
			}
		}

		return ids;
	}

	/**
	 * ResponseData subclass representing an individual favourite from the favourites list response.
	 */
	public static class FavouriteDetailsResult implements ResponseData {
		@Key("id")
		public int id;

		@Key("name")
		public String name;

		@Key("guest_rating")
		public float guestRating;

		@Key("star_rating")
		public int starRating;

		@Key("img")
		public String imageUrl;
	}
}
