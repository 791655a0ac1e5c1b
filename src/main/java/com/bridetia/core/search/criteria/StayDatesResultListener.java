/*
 * Finishes the stay dates screen with RESULT_OK, returning the chosen arrival and night count
 * under the same extra keys that createIntent uses to start it.
 */
package com.bridetia.core.search.criteria;

import android.app.Activity;
import android.content.Intent;

import org.joda.time.LocalDate;

final class StayDatesResultListener implements StayDatesView.StayDatesListener {
	final StayDatesActivity activity;
	StayDatesResultListener(StayDatesActivity stayDatesActivity) {
		activity = stayDatesActivity;
	}

	@Override
	public final void onStayDatesSelected(LocalDate localDate, int stayCount) {
		Intent intent = new Intent();
		intent.putExtra("extra_arrival_date", localDate);
		intent.putExtra("extra_nights", stayCount);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
