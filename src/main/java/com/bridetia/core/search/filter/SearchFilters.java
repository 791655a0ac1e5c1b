/*
 * Holds the search-filter state passed between screens as a Serializable intent extra, with -1
 * marking an unset price. A filter group is active when any star flag is set, either price is
 * chosen, or an id list is non-empty.
 */
package com.bridetia.core.search.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SearchFilters implements Serializable {

	/**
	 * Index i stands for a rating of i + 1 stars, matching the labels the activity draws.
	 */
	public boolean[] starRatings = new boolean[5];
	public List<Integer> facilityIds = new ArrayList<Integer>();
	public List<Integer> accomTypeIds = new ArrayList<Integer>();

	/**
	 * The bounds for the offered price steps, not a user choice; they never count as an active
	 * filter.
	 */
	public int priceRangeMin = -1;
	public int priceRangeMax = -1;

	public int selectedMinPrice = -1;
	public int selectedMaxPrice = -1;

	public final boolean isDefault() {
		return hasNoStarFilter() && hasNoPriceFilter() && hasNoFacilityFilter() && hasNoAccomTypeFilter();
	}

	public final boolean hasNoStarFilter() {
		for (int i = 0; i < starRatings.length; i++) {
			if (starRatings[i]) {
				return false;
			}
		}

		return true;
	}

	public final boolean hasNoPriceFilter() {
		return selectedMinPrice == -1 && selectedMaxPrice == -1;
	}

	public final boolean hasNoFacilityFilter() {
		return facilityIds.isEmpty();
	}

	public final boolean hasNoAccomTypeFilter() {
		return accomTypeIds.isEmpty();
	}

	/**
	 * Counts groups, not values. For example, two stars and three facilities give 2.
	 */
	public final int countActiveFilters() {
		int numberOfFilters = 0;

		if (!hasNoStarFilter()) {
			numberOfFilters++;
		}

		if (!hasNoPriceFilter()) {
			numberOfFilters++;
		}

		if (!hasNoFacilityFilter()) {
			numberOfFilters++;
		}

		if (!hasNoAccomTypeFilter()) {
			numberOfFilters++;
		}
		return numberOfFilters;
	}

}
