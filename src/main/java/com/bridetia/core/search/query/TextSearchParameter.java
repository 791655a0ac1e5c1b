package com.bridetia.core.search.query;

import android.content.Context;
import android.net.Uri;

import com.asiarooms.R;
import com.google.api.client.util.Key;

import java.io.Serializable;

/**
* A basic search parameter using just a text query.
*/
public class TextSearchParameter extends SearchParameter implements Serializable {

    /**
     * Package-private so AutocompleteSearchParameter can compare against it in matches().
     */
    @Key("Text")
    String mText;

    /** Default constructor required for JSON de-serialization. */
    @Deprecated
    public TextSearchParameter() {}

    /**
     * Creates a new object from a (user-entered) text query string.
     * @param searchText    The user-entered text query.
     */
    public TextSearchParameter(final String searchText) {
        // Trimmed so surrounding spaces affect neither matching nor the URL. A null search text
        // throws here.
        mText = searchText.trim();
    }

    @Override
    public final String getLabel(final Context context) {
        return mText;
    }

    @Override
    public final String getDistanceLabel(final float distance, final Context context) {
        final int resId = distance == 1 ? R.string.search_mile_from : R.string.search_miles_from;
        return context.getString(resId, distance, mText);
    }

    @Override
    protected final String buildUrlPath(final Context context) {
        // The text is encoded before being placed into the path, as buildUrl appends the path raw.
        return context.getString(R.string.service_search_text, Uri.encode(mText));
    }

    @Override
    public final boolean matches(final SearchParameter searchParameter) {
        // Stays null for location parameters; equalsIgnoreCase(null) returns false, so those never
        // match.
        String text = null;
        if (searchParameter instanceof TextSearchParameter) {
            final TextSearchParameter webSearchParameter = (TextSearchParameter) searchParameter;
            text = webSearchParameter.mText;
        } else if (searchParameter instanceof AutocompleteSearchParameter) {
            final AutocompleteSearchParameter autocompleteSearchParameter = (AutocompleteSearchParameter) searchParameter;
            text = autocompleteSearchParameter.mSuggestion.text;
        }
        return mText.equalsIgnoreCase(text);
    }

    @Override
    public final String getKey() {
        return "search_text";
    }

    @Override
    public final String getSummary() {
        return mText;
    }
}
