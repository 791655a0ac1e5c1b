/*
 * Toggles the tapped accommodation-type icon, then rebuilds the activity's accommodation-type id
 * list from every icon's selected flag, so the toggle has to come first.
 */
package com.bridetia.core.search.filter;

import android.view.View;

final class AccomTypeClickListener implements View.OnClickListener {

    final SearchFiltersActivity activity;

    AccomTypeClickListener(final SearchFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        view.setSelected(!view.isSelected());
        activity.filters.accomTypeIds = activity.accomTypeView.getSelectedFeatureIds();
    }

}
