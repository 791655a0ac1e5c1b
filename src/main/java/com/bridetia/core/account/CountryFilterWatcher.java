/*
 * Filters the country search list as the user types by rebuilding the shared adapter from
 * picker.countryNames. Only afterTextChanged does work.
 */
package com.bridetia.core.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class CountryFilterWatcher implements TextWatcher {
	final CountryPicker picker;
	final ArrayAdapter adapter;

	CountryFilterWatcher(CountryPicker picker, ArrayAdapter adapter) {
		this.picker = picker;
		this.adapter = adapter;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		ArrayList<String> matches = new ArrayList<String>();
		for (String countryName : picker.countryNames) {
			// Case-insensitive prefix match, trimming only the typed text. Typing "af" matches
			// "Afghanistan" but not "South Africa". Empty text matches every name.
			if (countryName.toLowerCase().startsWith(s.toString().toLowerCase().trim())) {
				matches.add(countryName);
			}
		}
		// The adapter holds a copy of the names, so clearing it leaves the full list in
		// countryNames.
		adapter.clear();
		for (String countryName : matches) {
			adapter.add(countryName);
		}
		adapter.notifyDataSetChanged();
	}
}
