/*
 * Applies a country chosen in the country picker to the activity's form.
 */
package com.bridetia.core.booking.payment;

import com.bridetia.core.account.AccountCountries;
import com.bridetia.core.account.CountryPicker;

final class CountrySelectionListener implements CountryPicker.CountryPickedListener {

  final CardDetailsActivity activity;

  CountrySelectionListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onCountryPicked(final AccountCountries.AccountCountry country) {
    // Focus moves to the first address line before the country is set, taking the user on to the
    // next field.
    activity.addressOneField.requestFocus();
    activity.setCountry(country);
  }
}
