/*
 * Holds the autocomplete suggestions parsed from the results array of a JSON reply. The parser
 * does not fill the text the request was made for; the autocomplete request sets it on the result
 * afterwards. Each suggestion returns its text from getText, so it can be used wherever a
 * ContextTextProvider is expected.
 */
package com.bridetia.core.search;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.io.Serializable;
import java.util.List;

public class AutocompleteResponse implements ResponseData {

    /**
     * Search text entered when autocomplete request was made
     */
    public String searchText;

    @Key("results") public List<AutocompleteSuggestion> suggestions;

    public static class AutocompleteSuggestion implements ResponseData, ContextTextProvider, Serializable {

        public static final String REGION = "region";
        public static final String KEYWORD = "keyword";

        @Key("id") public int id;
        @Key("type") public String type;
        @Key("text") public String text;
        @Key("hotel_count") public Integer hotelCount;

        public AutocompleteSuggestion(int id, String type, String text) {
            this.id = id;
            this.type = type;
            this.text = text;
        }

        /**
         * Compares the two search suggestions.
         *
         * @param suggestion the suggestion to be compared.
         * @return true if they are equal else false.
         */
        public boolean areSuggestionsEqual(AutocompleteSuggestion suggestion) {
            // Compares id, type and text and ignores hotelCount. This suggestion's type and text
            // must be non-null, or a NullPointerException is thrown. Null fields in the argument
            // just give false.
            return (this.id == suggestion.id && this.type.equals(
                    suggestion.type) && this.text.equals(suggestion.text));
        }

        @Deprecated
        public AutocompleteSuggestion() {
        }

        @Override
        public String getText(Context context) {
            return text;
        }
    }
}
