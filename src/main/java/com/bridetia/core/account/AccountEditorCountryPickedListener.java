/*
 * Bridges the country picker to the account editor by passing each picked country straight to the
 * editor's setCountry.
 */
package com.bridetia.core.account;

final class AccountEditorCountryPickedListener implements CountryPicker.CountryPickedListener {
	final AccountEditorActivity activity;

	AccountEditorCountryPickedListener(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountryPicked(AccountCountries.AccountCountry country) {
		activity.setCountry(country);
	}
}
