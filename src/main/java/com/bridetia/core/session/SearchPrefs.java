/*
 * Persists search state as JSON in the "search" preferences file: the current SearchCriteria, a
 * list of recent HistoricSearchQuery entries, and a last search that this class reads but never
 * writes. Writers serialize into a StringWriter and store the text; on an IOException nothing is
 * stored and the caller is logged. Readers parse the stored text and delete the key when parsing
 * fails.
 */
package com.bridetia.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetia.DebugLog;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.recent.HistoricSearchQuery;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public final class SearchPrefs {

    public static void saveSearchCriteria(Context context, SearchCriteria
            criteria) {
        try {
            StringWriter writer = new StringWriter();
            JsonGenerator generator = JacksonFactory.getDefaultInstance()
                    .createJsonGenerator(writer);
            generator.serialize(criteria);
            // flush() must come before writer.toString(), because the generator may buffer output
            // and the string would otherwise be short or empty.
            generator.flush();
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "search", Context.MODE_PRIVATE).edit();
            // The JSON text replaces any earlier criteria under "search_criteria", which
            // getSearchCriteria parses back.
            editor.putString("search_criteria", writer.toString());
            editor.apply();
        } catch (IOException ignored) { DebugLog.logCallerForced(); }
    }

    public static SearchCriteria getSearchCriteria(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("search",
                Context.MODE_PRIVATE);
        SearchCriteria criteria;
        try {
            String json = prefs.getString("search_criteria", null);
            criteria = json == null ? null :
                    JacksonFactory.getDefaultInstance()
                            .createJsonParser(json)
                            .parse(SearchCriteria.class);
        } catch (IOException ignored) {
            prefs.edit().remove("search_criteria").apply();
            criteria = null;

            DebugLog.logCallerForced();
        }
        // Callers always get criteria: a missing or unreadable value yields a new default
        // SearchCriteria rather than null.
        return criteria == null ? new SearchCriteria() : criteria;
    }

    public static void saveRecentSearches(Context context,
            List<HistoricSearchQuery> queries) {
        try {
            StringWriter writer = new StringWriter();
            JsonGenerator generator = JacksonFactory.getDefaultInstance()
                    .createJsonGenerator(writer);
            generator.serialize(queries);
            generator.flush();
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "search", Context.MODE_PRIVATE).edit();
            editor.putString("recent_searches", writer.toString());
            editor.apply();
        } catch (IOException ignored) { DebugLog.logCallerForced(); }
    }

    @SuppressWarnings("unchecked")
    public static List<HistoricSearchQuery> getRecentSearches(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("search",
                Context.MODE_PRIVATE);
        List<HistoricSearchQuery> queries;
        try {
            String json = prefs.getString("recent_searches", null);
            // parseArray with List.class builds the list and fills it with HistoricSearchQuery
            // elements; the cast to the generic list type is unchecked.
            queries = json == null ? null :
                    (List<HistoricSearchQuery>) JacksonFactory.getDefaultInstance()
                            .createJsonParser(json)
                            .parseArray(List.class, HistoricSearchQuery.class);
        } catch (IOException ignored) {
            prefs.edit().remove("recent_searches").apply();
            queries = null;

            DebugLog.logCallerForced();
        }
        // Unlike getSearchCriteria, this returns null when no list is stored or the stored list
        // cannot be parsed, so callers must check for null.
        return queries;
    }

    public static HistoricSearchQuery getLastSearch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("search",
                Context.MODE_PRIVATE);
        HistoricSearchQuery query;
        try {
            String json = prefs.getString("last_search", null);
            // A missing "last_search" key gives null without touching the file, while a parse
            // failure deletes the key and also gives null.
            query = json == null ? null :
                    JacksonFactory.getDefaultInstance()
                            .createJsonParser(json)
                            .parse(HistoricSearchQuery.class);
        } catch (IOException ignored) {
            prefs.edit().remove("last_search").apply();
            query = null;

            DebugLog.logCallerForced();
        }
        return query;
    }
}
