/*
 * Builds the view intent from the store URI in the stored configuration. Only when an app has
 * taken that intent does the activity record "pref_app_rated" in the "setting" preferences and
 * hide the block.
 */
package com.bridetia.core.booking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.asiarooms.R;
import com.bridetia.core.config.ConfigurationStore;

/**
 * Opens the store page, marks the app as rated and hides the rate-app block, so it is offered
 * once.
 */
final class RateAppClickListener implements View.OnClickListener {

	final BookingConfirmationActivity activity;

	RateAppClickListener(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(ConfigurationStore.load(activity.context).configurationURLs.getStoreUri());
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no installed app can open the store URI, a toast is shown and the method returns.
			// The flag stays unset and the block stays visible.
			Toast.makeText(activity.context, R.string.update_app_error, Toast.LENGTH_LONG).show();
			return;
		}
		// apply() writes the flag without blocking the click.
		activity.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("pref_app_rated", true).apply();
		activity.setRateAppVisible(false);
	}

}
