/*
 * Handles a choice in the primary country list. Choosing the last entry opens a searchable list of
 * all countries. Any other entry is reported as the picked country. The search dialog and its
 * views are created once and stored on the picker, and CountryItemClickListener and
 * CountryFilterWatcher share its adapter. Both branches log an analytics event.
 */
package com.bridetia.core.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.asiarooms.R;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;

import java.util.ArrayList;

final class CountryOtherClickListener implements DialogInterface.OnClickListener {
	final CountryPicker picker;
	final ArrayList items;

	CountryOtherClickListener(CountryPicker picker, ArrayList items) {
		this.picker = picker;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		// The last item is the appended "other" entry. Example: with three primary countries,
		// items holds four names and position 3 opens the search.
		if (position == items.size() - 1) { // last
			CountryPicker picker = this.picker;
			// The search dialog is built on first use and cached. Later openings reuse it after
			// resetting the filter.
			if (picker.searchDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(picker.context);
				builder.setTitle(R.string.card_details_hint_country);

				View view = LayoutInflater.from(picker.context).inflate(R.layout.account_country_picker, null, false);

				// The full name list is loaded here, because CountryFilterWatcher filters against
				// it.
				picker.countryNames = picker.countries.getNames(picker.context);
				picker.countryListView = (ListView) view.findViewById(R.id.account_country_picker_listview_countries);
				// The adapter gets a copy, so filtering can clear and refill it without losing the
				// full list.
				ArrayList<String> copy = new ArrayList<String>(picker.countryNames);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(picker.context, android.R.layout.simple_list_item_1, copy);
				picker.countryListView.setAdapter(adapter);
				picker.countryListView.setOnItemClickListener(new CountryItemClickListener(picker, adapter));

				picker.searchField = (EditText) view.findViewById(R.id.account_country_picker_edittext_country);
				picker.searchField.addTextChangedListener(new CountryFilterWatcher(picker, adapter));

				builder.setView(view);
				picker.searchDialog = builder.create();
			} else {
				// Setting empty text fires CountryFilterWatcher, which restores every name.
				// Selection 0 scrolls back to the top.
				picker.searchField.setText("");
				picker.countryListView.setSelection(0);
			}
			picker.searchDialog.show();
			AnalyticsTracker.trackEvent(
					this.picker.context,
					"country",
					"picked_other",
					new AnalyticsEventBuilder()
							.put("screen", AnalyticsTracker.getCurrentScreen(this.picker.context))
							.build()
			);
		} else {
			// Any other position is a primary country name, resolved back to a country only when a
			// listener is set.
			String countryName = (String) items.get(position);
			if (picker.listener != null) {
				picker.listener.onCountryPicked(picker.countries.getCountryByName(picker.context, countryName));
			}
			AnalyticsTracker.trackEvent(
					this.picker.context,
					"country",
					"picked_country",
					new AnalyticsEventBuilder()
							.put("screen", AnalyticsTracker.getCurrentScreen(this.picker.context))
							.put("country_name", countryName)
							.build()
			);
		}
	}
}
