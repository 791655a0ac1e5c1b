/*
 * Provides static accessors for the "account" preferences file: name, email, session id and a JSON
 * set of favourite hotel ids. Getters return null when a key was never written, and isLoggedIn
 * needs both the email and the session id to be present. The favourite ids are parsed with the
 * Google API client's Jackson factory, and an unreadable value is removed so that later reads
 * start empty.
 */
package com.bridetia.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetia.DebugLog;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class AccountPrefs {

    public static void saveName(Context context, String first, String last) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "account", Context.MODE_PRIVATE).edit();
        editor.putString("pref_forename", first);
        editor.putString("pref_surname", last);
        editor.apply();
        // A second editor and apply() write the timestamp, so the name and the time are two
        // separate commits; the time is the wall clock in milliseconds when saveName ran.
        editor = context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        editor.putLong("pref_name_updated_time", System.currentTimeMillis());
        editor.apply();
    }

    public static String getForename(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE).getString(
                "pref_forename", null);
    }

    public static String getSurname(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE).getString(
                "pref_surname", null);
    }

    public static void saveEmail(Context context, String email) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account",
                Context.MODE_PRIVATE).edit();
        editor.putString("pref_email", email);
        editor.apply();
    }

    public static String getEmail(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE).getString(
                "pref_email", null);
    }

    public static void saveSessionId(Context context, String sessionId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "account", Context.MODE_PRIVATE).edit();
        editor.putString("pref_session_id", sessionId);
        editor.apply();
    }

    public static String getSessionId(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE).getString(
                "pref_session_id", null);
    }

    public static boolean isLoggedIn(Context context) {
        // Only null is checked, so any stored string counts as present, whatever its content.
        return getEmail(context) != null && getSessionId(context) != null;
    }

    @SuppressWarnings("unchecked")
    public static Set<Integer> getFavouriteHotelIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("account",
                Context.MODE_PRIVATE);
        Set<Integer> ids;
        try {
            String json = prefs.getString("pref_favourite_hotel_ids", null);
            ids = json == null ? null :
                    (Set<Integer>) JacksonFactory.getDefaultInstance()
                            .createJsonParser(json)
                            .parseArray(Set.class, Integer.class);
        } catch (IOException ignored) {
            // A value that fails to parse is deleted so the next call does not fail again, and the
            // caller gets an empty set.
            prefs.edit().remove("pref_favourite_hotel_ids").apply();
            ids = null;

            DebugLog.logCallerForced();
        }
        // Never returns null: a missing key or a parse failure both yield a new, empty, mutable
        // HashSet.
        return ids == null ? new HashSet<Integer>() : ids;
    }
}
