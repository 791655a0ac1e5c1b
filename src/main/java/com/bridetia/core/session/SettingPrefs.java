/*
 * Provides accessors for the "setting" preferences file, which also holds the onboarding-shown
 * flags set by ConsentAcceptClickListener. The currency code defaults to null and the rated flag
 * to false when never written. The registered-user and terms-accepted marks only ever write true,
 * and nothing in this class clears them.
 */
package com.bridetia.core.session;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingPrefs {

    public static void saveCurrencyCode(Context context, String currencyCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).edit();
        // Passing a null code removes the key, so getCurrencyCode then returns null as if it had
        // never been set.
        editor.putString("pref_currency_code", currencyCode);
        editor.apply();
    }

    public static String getCurrencyCode(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
            .getString("pref_currency_code", null);
    }

    public static boolean isAppRated(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
            .getBoolean("pref_app_rated", false);
    }

    public static void markUsedByRegisteredUser(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_used_by_registered_user", true);
        editor.apply();
    }

    public static void markLenovoTermsAccepted(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_lenovo_accepted_terms_and_conditions", true);
        editor.apply();
    }
}
