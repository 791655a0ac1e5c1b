/*
 * Lets the user pick a country in two steps. show builds a short dialog of primary countries from
 * the primary_country_ids resource, ending in an "other" entry. That entry, handled by
 * CountryOtherClickListener, opens a second, filterable dialog of every country. Both dialogs are
 * built lazily and reused. The picked country goes to listener, which may be null.
 */
package com.bridetia.core.account;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.asiarooms.R;
import com.bridetia.core.util.CountryLoader;

import java.util.ArrayList;

public final class CountryPicker {
	public CountryPickedListener listener;

	/**
	 * Full list of country names, set only when the search dialog is first built.
	 */
	ArrayList<String> countryNames;
	public AccountCountries countries;

	ListView countryListView;
	EditText searchField;

	final Context context;
	private AlertDialog listDialog;
	AlertDialog searchDialog;

	public CountryPicker(Context context) {
		this.context = context;
		// Countries are loaded once per picker and shared by both dialogs.
		countries = CountryLoader.loadCountries(this.context);
	}

	public final void show() {
		// The primary dialog is built on the first show, and later calls redisplay the same
		// dialog.
		if (listDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.card_details_hint_country);

			int[] primaryCountryIds = context.getResources().getIntArray(R.array.primary_country_ids);
			AccountCountries countries = this.countries;
			ArrayList<String> countryNames = countries.getNamesByIds(context, primaryCountryIds);
			// "Other" must stay last: CountryOtherClickListener treats the final position as the
			// search entry.
			countryNames.add(context.getString(R.string.general_other));
			CharSequence[] countryNamesArray = countryNames.toArray(new String[countryNames.size()]);

			builder.setItems(countryNamesArray, new CountryOtherClickListener(this, countryNames));
			listDialog = builder.create();
		}
		listDialog.show();
	}

	/**
	 * True when either dialog is on screen. Dialogs not yet built count as not showing.
	 */
	public final boolean isShowing() {
		return listDialog != null && listDialog.isShowing()
				|| searchDialog != null && searchDialog.isShowing();
	}

	public interface CountryPickedListener {
		void onCountryPicked(AccountCountries.AccountCountry country);
	}
}
