/*
 * Handles a tap in the filtered country search list: reports the country, logs an analytics event,
 * then closes the search dialog.
 */
package com.bridetia.core.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final CountryPicker picker;
	final ArrayAdapter adapter;

	CountryItemClickListener(CountryPicker picker, ArrayAdapter adapter) {
		this.picker = picker;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the name from the adapter, not countryNames, because positions refer to the
		// filtered list.
		String countryName = (String) adapter.getItem(position);
		if (picker.listener != null) {
			// The name is resolved back to a country object. Nothing is reported when no listener
			// is set.
			picker.listener.onCountryPicked(picker.countries.getCountryByName(picker.context, countryName));
		}
		AnalyticsTracker.trackEvent(
				picker.context,
				"country",
				"picked_country",
				new AnalyticsEventBuilder()
						.put("screen", AnalyticsTracker.getCurrentScreen(picker.context))
						.put("country_name", countryName)
						.build()
		);
		// The search dialog closes after the listener and analytics calls.
		picker.searchDialog.dismiss();
	}
}
