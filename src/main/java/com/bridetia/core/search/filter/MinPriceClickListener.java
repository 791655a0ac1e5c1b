/*
 * Opens a dialog of minimum-price choices from priceRangeMin up to an upper bound, labels each
 * step in the user's currency, and passes the tapped step to the activity through
 * MinPriceOptionListener.
 */
package com.bridetia.core.search.filter;

import android.app.AlertDialog;
import android.view.View;

import com.asiarooms.R;

import java.util.List;

final class MinPriceClickListener implements View.OnClickListener {

	final SearchFiltersActivity activity;

	MinPriceClickListener(SearchFiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// The upper bound is the chosen maximum when one is set, capped at priceRangeMax. Unlike
		// the maximum dialog, the first step is never dropped, so priceRangeMin 130 offers 125
		// first.
		final int maxAmountForSteps = Math.min(
				activity.filters.selectedMaxPrice != SearchFiltersActivity.NO_PRICE_SELECTED
				? activity.filters.selectedMaxPrice : activity.filters.priceRangeMax,
				activity.filters.priceRangeMax);

		List<Integer> steps = PriceBuckets.getPriceSteps(activity.filters.priceRangeMin, maxAmountForSteps);

		final AlertDialog.Builder dateBuilder = new AlertDialog.Builder(activity);
		dateBuilder.setTitle(activity.getString(R.string.search_filters_price_from_title));

		String[] stepStrings = new String[steps.size()];
		for (int i = 0; i < steps.size(); i++) {
			stepStrings[i] = activity.setupDrawer(steps.get(i));
		}

		dateBuilder.setItems(stepStrings, new MinPriceOptionListener(this, steps));
		final AlertDialog dateDialog = dateBuilder.create();
		dateDialog.show();
	}

}
