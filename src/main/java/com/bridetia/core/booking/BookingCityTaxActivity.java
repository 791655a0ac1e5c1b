package com.bridetia.core.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.BrideTiaActivity;
import com.quatetia.DebugLog;

/*
 * Activity for displaying city tax details.
 */
public class BookingCityTaxActivity
		extends BrideTiaActivity
{
	/**
	 * Set from the intent in onCreate; once the view is loaded it is never null, because a missing
	 * extra finishes the activity first.
	 */
	private String cityTax;


	/**
	 * Creates an intent for displaying city tax activity.
	 *
	 * @param context  the context creating the intent
	 * @param cityTax  the city tax text
	 * @return  the intent needed to start an activity
	 */
	public static Intent createIntent(
			final Context context,
			final String cityTax)
	{
		final Intent intent = new Intent(context, BookingCityTaxActivity.class);
		intent.putExtra("extra_city_tax", cityTax);
		return intent;
	}


	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read the intent.
		final Intent intent = getIntent();
		cityTax = intent.getStringExtra("extra_city_tax");

		// Check if the payload is valid.
		if (!(cityTax != null))
		{
			// Warn the developer of a bad intent and abort.
			DebugLog.logCaller();
			finish();
			return;
		}

		// Load the view.
		setContentView(R.layout.booking_city_tax);

		((TextView) findViewById(R.id.booking_city_tax_textview_message)).setText(cityTax);
		findViewById(R.id.booking_city_tax_imageview_close).setOnClickListener(new FinishClickListener(this));
	}


	/**
	 * Called for the bad-intent exit and for the close button alike, so both close without a
	 * transition animation.
	 */
	@Override public void finish()
	{
		super.finish();

		// Disable transition animations.
		overridePendingTransition(0, 0);
	}
}
