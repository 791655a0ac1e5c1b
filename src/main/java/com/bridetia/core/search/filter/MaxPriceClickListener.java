/*
 * Opens a dialog of maximum-price choices. Steps run from an effective lower bound up to
 * priceRangeMax, and each is labelled in the user's currency. Tapping a row hands the value to the
 * activity through MaxPriceOptionListener.
 */
package com.bridetia.core.search.filter;

import android.app.AlertDialog;
import android.view.View;

import com.asiarooms.R;

import java.util.List;

final class MaxPriceClickListener implements View.OnClickListener {

	final SearchFiltersActivity activity;

	MaxPriceClickListener(SearchFiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// The lower bound is the chosen minimum when one is set, but never below priceRangeMin;
		// with no minimum chosen it is priceRangeMin.
		final int minAmountForSteps = Math.max(
				activity.filters.selectedMinPrice != SearchFiltersActivity.NO_PRICE_SELECTED
				? activity.filters.selectedMinPrice : activity.filters.priceRangeMin,
				activity.filters.priceRangeMin);

		List<Integer> steps = PriceBuckets.getPriceSteps(minAmountForSteps, activity.filters.priceRangeMax);

		// a maximum below the chosen minimum or of zero makes no sense
		if (steps.get(0) < minAmountForSteps || steps.get(0) <= 0) {
			// Only the first step can fall below the bound, because getPriceSteps rounds its start
			// down. For example, a minimum of 130 starts the steps at 125, which is removed, as is
			// a first step of 0.
			steps.remove(0);
		}

		final AlertDialog.Builder dateBuilder = new AlertDialog.Builder(activity);
		dateBuilder.setTitle(activity.getString(R.string.search_filters_price_to_title));
		String[] stepStrings = new String[steps.size()];
		for (int i = 0; i < steps.size(); i++) {
			stepStrings[i] = activity.setupDrawer(steps.get(i));
		}
		dateBuilder.setItems(stepStrings, new MaxPriceOptionListener(this, steps));
		final AlertDialog dateDialog = dateBuilder.create();
		dateDialog.show();
	}
	
}
