/*
 * Flips the star flag whose index is the tapped view's tag in the activity's filters, then sets
 * the view's selected state from that flag, so the view and the filters stay in step.
 */
package com.bridetia.core.search.filter;

import android.view.View;

final class StarClickListener implements View.OnClickListener {

	final SearchFiltersActivity activity;

	StarClickListener(final SearchFiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final int ratingIndex = (Integer) view.getTag();
		activity.filters.starRatings[ratingIndex] = !activity.filters.starRatings[ratingIndex];
		view.setSelected(activity.filters.starRatings[ratingIndex]);
	}

}
