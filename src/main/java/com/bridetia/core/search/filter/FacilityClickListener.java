/*
 * Toggles the tapped facility icon, then re-reads every icon's selected flag into the activity's
 * facility id list; reading first would record the state from before the tap.
 */
package com.bridetia.core.search.filter;

import android.view.View;

final class FacilityClickListener implements View.OnClickListener {

	final SearchFiltersActivity activity;

	FacilityClickListener(final SearchFiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		view.setSelected(!view.isSelected());
		activity.filters.facilityIds = activity.facilitiesView.getSelectedFeatureIds();
	}

}
