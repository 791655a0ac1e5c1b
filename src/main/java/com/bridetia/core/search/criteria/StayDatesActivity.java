/*
 * Screen for choosing the arrival and departure dates. It starts from an arrival date and a night
 * count passed as intent extras and shows them in a StayDatesView. It returns the final choice as
 * a result through StayDatesResultListener, under the same extra keys.
 */
package com.bridetia.core.search.criteria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;

import org.joda.time.LocalDate;

public class StayDatesActivity extends NetworkActivity {
	private LocalDate arrivalDate;
	private int nights;
	private StayDatesView stayDatesView;

	/**
	 * These keys must match those read in onCreate and written back by StayDatesResultListener.
	 */
	public static Intent createIntent(Context packageContext, LocalDate arrivalDate, int nights) {
		Intent intent = new Intent(packageContext, StayDatesActivity.class);
		intent.putExtra("extra_arrival_date", arrivalDate);
		intent.putExtra("extra_nights", nights);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analyticsEnabled = false;
		Intent startIntent = getIntent();
		arrivalDate = (LocalDate) startIntent.getSerializableExtra("extra_arrival_date");
		nights = startIntent.getIntExtra("extra_nights", 0);
		// A missing arrival date, or nights of zero or less, ends the screen at once without a
		// result.
		if (arrivalDate != null && nights > 0) {
			setActionBarTitle(getString(R.string.dates_selector_when));
			setContentView(R.layout.stay_dates);
			stayDatesView = (StayDatesView) findViewById(R.id.stay_dates_staydatesview);
			stayDatesView.setStayDatesListener(new StayDatesResultListener(this));
			stayDatesView.updateDates(arrivalDate, arrivalDate.plusDays(nights), stayDatesView.state);
		} else {
			DebugLog.logCaller();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		StayDatesView stayDatesView = this.stayDatesView;
		boolean handled = false;
		// Pressing back during CHOOSE_DEPARTURE returns to arrival selection instead of leaving
		// the screen.
		if (stayDatesView.state == StayDatesView.StayDatesState.CHOOSE_DEPARTURE) {
			stayDatesView.setState(StayDatesView.StayDatesState.UPDATE_ARRIVAL);
			handled = true;
		}
		if (!handled) {
			super.onBackPressed();
		}
	}
}
