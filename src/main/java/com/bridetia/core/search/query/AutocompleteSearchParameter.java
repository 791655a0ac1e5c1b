/*
 * Wraps one autocomplete suggestion as a search parameter: its text serves as label and summary,
 * its type chooses which search service path is built from its id or encoded text, and matches
 * compares it with other autocomplete or plain text parameters.
 */
package com.bridetia.core.search.query;

import android.content.Context;
import android.net.Uri;

import com.asiarooms.R;
import com.google.api.client.util.Key;
import com.bridetia.core.search.AutocompleteResponse;

import java.io.Serializable;

/**
 * A search parameter using an autocomplete suggestion.
 */
public class AutocompleteSearchParameter extends SearchParameter implements Serializable {

    /**
     * Each method except getKey dereferences this field, so it must be set first; the no-argument
     * constructor leaves it null until JSON de-serialization fills it in.
     */
    @Key("Suggestion")
    public AutocompleteResponse.AutocompleteSuggestion mSuggestion;

    /** Default constructor used when de-serializing JSON. */
    @Deprecated
    public AutocompleteSearchParameter() {}

    public AutocompleteSearchParameter(final AutocompleteResponse.AutocompleteSuggestion suggestion) {
        mSuggestion = suggestion;
    }

    @Override
    public final String getLabel(final Context context) {
        return mSuggestion.text;
    }

    @Override
    public final String getDistanceLabel(final float distance, final Context context) {
        // Only exactly 1 picks the singular string, so 1.5 or 0 gives the plural; the distance and
        // then the suggestion text fill the format arguments.
        final int resId = distance == 1 ? R.string.search_mile_from : R.string.search_miles_from;
        return context.getString(resId, distance, mSuggestion.text);
    }

    @Override
    protected final String buildUrlPath(final Context context) {
        // Types are compared ignoring case, so "Region" also matches; a null type throws here. Any
        // other type falls back to a free-text path with the text URI-encoded, because buildUrl
        // appends the path raw.
        if (mSuggestion.type.equalsIgnoreCase("keyword")) {
            return context.getString(R.string.service_search_keyword, mSuggestion.id);
        } else if (mSuggestion.type.equalsIgnoreCase("region")) {
            return context.getString(R.string.service_search_area, mSuggestion.id);
        } else {
            return context.getString(R.string.service_search_text, Uri.encode(mSuggestion.text));
        }
    }

    @Override
    public final boolean matches(final SearchParameter searchParameter) {
        // A null argument or any other parameter type fails both instanceof checks and leaves this
        // false.
        boolean result = false;
        if (searchParameter instanceof AutocompleteSearchParameter) {
            final AutocompleteSearchParameter webSearchParameter = (AutocompleteSearchParameter) searchParameter;
            result = mSuggestion.areSuggestionsEqual(webSearchParameter.mSuggestion);
        }
        else if (searchParameter instanceof TextSearchParameter) {
            final TextSearchParameter textSearchParameter = (TextSearchParameter) searchParameter;
            // A plain text parameter matches when its text equals the suggestion text ignoring
            // case, the same test TextSearchParameter.matches applies in reverse.
            result = mSuggestion.text.equalsIgnoreCase(textSearchParameter.mText);
        }
        return result;
    }

    @Override
    public final String getKey() {
        return "search_autocomplete";
    }

    @Override
    public final String getSummary() {
        return mSuggestion.text;
    }
}
