/*
 * Returns the edited filters to the launching screen by putting the activity's current
 * SearchFilters into a result intent under the shared extra key with RESULT_OK, then finishing the
 * activity.
 */
package com.bridetia.core.search.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ApplyFiltersClickListener implements View.OnClickListener {

	final SearchFiltersActivity activity;

	ApplyFiltersClickListener(final SearchFiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent();
		intent.putExtra(SearchFiltersActivity.INTENT_EXTRA_FILTERS, activity.filters);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
