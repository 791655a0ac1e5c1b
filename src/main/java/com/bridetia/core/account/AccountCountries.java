package com.bridetia.core.account;

import android.content.Context;

import com.quatetia.DebugLog;
import com.google.api.client.util.Key;
import com.google.api.client.util.Value;
import com.bridetia.core.util.ResourceUtils;
import com.bridetia.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * This class represents the list of country objects for the user to choose from.
 */
public class AccountCountries {

	/*Members*/
	@Key("countries")
	private List<AccountCountry> mCountries;

	/*Public methods*/
	/**
	 * Gets the names of the countries with the given ids.
	 *
	 * @param context
	 * 		The context from which to search for string resources.
	 * @param countryIds
	 * 		The ids of the countries.
	 * @return An ArrayList of the names.
	 */
	public final ArrayList<String> getNamesByIds(Context context, int[] countryIds) {
		// Every id must exist in the list, because getCountryById returns null for an unknown id.
		// The result keeps the order of countryIds.
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < countryIds.length; i++) {
			names.add(getCountryById(countryIds[i]).getLocalizedName(context));
		}
		return names;
	}

	/**
	 * Gets the names of all the countries in the list.
	 *
	 * @param context
	 * 		The context from which to search for string resources.
	 * @return An ArrayList of the names.
	 */
	public final ArrayList<String> getNames(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < mCountries.size(); i++) {
			names.add(mCountries.get(i).getLocalizedName(context));
		}
		return names;
	}

	/**
	 * Returns the country with the specified id.
	 *
	 * @param id
	 * 		The id of the country to return.
	 * @return The country with the specified id.
	 */
	public final AccountCountry getCountryById(int id) {
		// Linear scan. If ids repeat, the first match wins and null means no match.
		for (AccountCountry country : mCountries) {
			if (country.id == id) {
				return country;
			}
		}
		
		return null;
	}

	/**
	 * Returns the country with the specified ISO 3166-1 Alpha-2 code.
	 *
	 * @param code
	 * 		The code of the country to return.
	 * @return The country with the specified ISO 3166-1 Alpha-2 code.
	 */
	public final AccountCountry getCountryByCode(String code) {
		for (AccountCountry country : mCountries) {
			// Case-insensitive, so "gb" and "GB" both match. A null code never matches and gives
			// null.
			if (country.code.equalsIgnoreCase(code)) {
				return country;
			}
		}

		return null;
	}

	/**
	 * Gets a country object by looking up the names of all countries in the list.
	 *
	 * @param context
	 * 		The context from which to search for string resources.
	 * @param name
	 * 		The name of the country to return the object for.
	 * @return The country object, if found, otherwise null.
	 */
	public final AccountCountry getCountryByName(Context context, String name) {
		for (AccountCountry country : mCountries) {
			String localisedName = country.getLocalizedName(context);
			// Compares against the name in the device's current language, so the same input can
			// match in one locale and not in another.
			if (localisedName.equalsIgnoreCase(name)) {
				return country;
			}
		}

		return null;
	}

    /**
     * Converts an ISO 3166-1 alpha-2 code to alpha-3, for example "GB" to "GBR". Returns null for
     * blank input, for input that is not exactly two characters, and for codes Locale cannot map.
     */
    public static String toIso3Code(String iso2Code) {
        String iso3Code = null;

        if (!StringUtils.isBlank(iso2Code) && iso2Code.length() == 2) {

            // English is only used to build the Locale. The alpha-3 country code does not depend
            // on the language.
            Locale locale = new Locale(Locale.ENGLISH.getLanguage(), iso2Code);

            try {

                iso3Code = locale.getISO3Country();
                if (StringUtils.isBlank(iso3Code)) {
                    iso3Code = null;
                }

            }
            catch (MissingResourceException e) {
                // An unknown code is logged and null is returned instead of the exception.
                DebugLog.logCallerForced();
            }

        }

        return iso3Code;
    }

	/*Inner classes*/
	/**
	 * An internal class that represents a country.
	 */
	public static class AccountCountry {

		public enum PostcodeRule {
			@Value("optional")
			OPTIONAL,

			@Value("required")
			REQUIRED,

			@Value("not_required")
			NOT_REQUIRED
		}

		/*Members*/
		/** The internal id for this country. */
		@Key("id")
		public int id;

        /**
         * Holds a string resource name rather than display text. getLocalizedName resolves it.
         */
        @Key("name")
		private String stringResourceName;

		/** The ISO 3166-1 alpha-2 code for this country. */
		@Key("code")
		public String code;

		/**
		 * OPTIONAL is kept when parsing does not set the field.
		 */
		@Key("postcode_rule")
		public PostcodeRule postcodeRule = PostcodeRule.OPTIONAL;

		/**
		 * Also a string resource name. The editor uses it as the postcode field hint.
		 */
		@Key("postcode_name")
		public String postcodeName;

		/*Public methods*/
		/**
		 * Gets the name of this country from the matching string resource.
		 * @param context
		 * 		The context used to look up the string resource.
		 * @return The name of the country as a string.
		 */
		public final String getLocalizedName(Context context) {
			return ResourceUtils.getStringByName(context, stringResourceName);
		}
	}
}
