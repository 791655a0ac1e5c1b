/*
 * Compact summary of the search criteria that shows only the day of month of the stay date and the
 * total number of occupants.
 */
package com.bridetia.core.search.criteria;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;

import org.joda.time.LocalDate;

public class SearchCriteriaIconView extends LinearLayout {
	/**
	 * Both text views are looked up in onFinishInflate, so the setters can only be used after
	 * inflation.
	 */
	private TextView dateTextView;
	private TextView occupantsTextView;

	public SearchCriteriaIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		dateTextView = (TextView) findViewById(R.id.search_criteria_icon_textview_date);
		occupantsTextView = (TextView) findViewById(R.id.search_criteria_icon_textview_occupants);
	}

	public void setDate(LocalDate date) {
		dateTextView.setText(String.valueOf(date.getDayOfMonth()));
	}

	public final void updateOccupants(int adults, int children) {
		// Shows the sum of both counts; for example, 2 adults and 1 child display as 3.
		occupantsTextView.setText(String.valueOf(adults + children));
	}
}
