package com.bridetia.core.account;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.util.CountryLoader;
import com.bridetia.core.util.FormValidator;

public final class AccountAddressFormatter {
	/**
	 * Joins with one space, skipping empty parts: ("Ann", "") gives "Ann", ("", "") gives "".
	 */
	public static String joinNonEmpty(String firstName, String lastName) {
		return !FormValidator.isEmpty(firstName)
				? (!FormValidator.isEmpty(lastName) ? firstName + " " + lastName : firstName)
				: (!FormValidator.isEmpty(lastName) ? lastName : "");
	}

	/**
	 * Joins non-empty lines, city, county and postcode with delimiter, then appends a country
	 * name, "Other" for an unknown id; a null address gives "". E.g. lines ["1 High St", ""], city
	 * "York", delimiter ", " gives "1 High St, York, " plus the country.
	 */
	public static String formatAddress(Context context, UserResponse.Address address, String delimiter) {
		String formatted = "";
		if (address != null) {
			boolean hasValidPart = false;
			// Append address lines to the address.
			if (address.addressLines != null) {
				for (String addressLine : address.addressLines) {
					// Add delimiter if we already have a valid part.
					if (!FormValidator.isEmpty(addressLine)) {
						formatted += (hasValidPart ? delimiter : "") + addressLine;
						hasValidPart = true;
					}
				}
			}
			// Append city to the address.
			if (!FormValidator.isEmpty(address.city)) {
				// Add delimiter if we already have a valid part.
				formatted += (hasValidPart ? delimiter : "") + address.city;
				hasValidPart = true;
			}
			// Append county to the address.
			if (!FormValidator.isEmpty(address.county)) {
				// Add delimiter if we already have a valid part.
				formatted += (hasValidPart ? delimiter : "") + address.county;
				hasValidPart = true;
			}
			// Append postcode to the address.
			if (!FormValidator.isEmpty(address.postcode)) {
				// Add delimiter if we already have a valid part.
				formatted += (hasValidPart ? delimiter : "") + address.postcode;
				hasValidPart = true;
			}
			// Append country name to the address.
			try {
				AccountCountries countries = CountryLoader.loadCountries(context);
				AccountCountries.AccountCountry country = countries.getCountryById(address.countryId);
				String countryName = country != null ? country.getLocalizedName(context) : context.getString(R.string.general_other);
				if (hasValidPart) {
					formatted += delimiter;
				}
				formatted += countryName;
			} catch (Exception e) {
				new StringBuilder("Error setting name for user's country. Id=").append(address.countryId);
				DebugLog.logCallerForced();
			}
		}
		return formatted;
	}
}
