/*
 * Search-results event payload. The constructor stores the search parameter's label as the
 * customer's last search term, then chooses a Search variant by parameter type. A location search
 * adds coordinates. An autocomplete suggestion of type keyword or region adds its id, each under a
 * different key. Any other parameter, or a suggestion of another type, falls back to a plain
 * Search that uses the label as its destination. Every variant shares the stay fields and a
 * comma-separated list of result ids.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.search.AutocompleteResponse;
import com.bridetia.core.search.GeoPoint;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.search.query.AutocompleteSearchParameter;
import com.bridetia.core.search.query.LocationSearchParameter;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.query.SearchParameter;
import com.bridetia.core.util.DateFormatter;

import java.math.BigDecimal;
import java.util.List;

public class HotelSearchResultsEventData extends BrandEventData implements ResponseData {

    @Key("Customer")
    public Customer customer;
    
    @Key("Search")
    public Search search;

    /**
     * Customer section holding only the label of the search that produced these results.
     */
    public static class Customer implements ResponseData {

        @Key("Last Search Term")
        public String lastSearchedTerm;
        
        public Customer (String lastSearchedTerm) {
            this.lastSearchedTerm = lastSearchedTerm;
        }
    }
    
    /**
     * Stay and results summary shared by all search variants; subclasses add only an identifier
     * for what was searched.
     */
    public static class Search implements ResponseData {

        @Key("Adults")
        public final int adults;
        
        @Key("Nights")
        public final int nights;
        
        @Key("Children")
        public final int children;

        @Key("Arrival")
        public final String arrival;
        
        @Key("Destination")
        public final String destination;

        @Key("Results")
        public final String results;

        public Search(SearchCriteria criteria, List<SearchResponse.Result> results, String destination) {
            adults = criteria.adults;
            nights = criteria.nights;
            children = criteria.children;
            // Arrival is the criteria's UTC date, parsed and rendered in yyyy-MM-dd form.
            arrival = DateFormatter.parseDate(criteria.utcDate).toString("yyyy-MM-dd");
            this.destination = destination;
            // Result ids are joined with commas, in list order.
            this.results = createStringFromResultsList(results, ",");
        }

    }

    /**
     * Search from the device location: the destination is the localized current-location label,
     * and the geo point's coordinates are added.
     */
    public static class LocationSearch extends Search implements ResponseData {

       @Key("Longitude")
       public final BigDecimal longitude;
       
       @Key("Latitude")
       public final BigDecimal latitude;
       
       public LocationSearch(Context context, SearchCriteria criteria, List<SearchResponse.Result> results, LocationSearchParameter searchParameter) {
           super(criteria, results, context.getString(R.string.search_current_location));
           GeoPoint point = searchParameter.mGeoPoint;
           latitude = new BigDecimal(point.latitude);
           longitude = new BigDecimal(point.longitude);
       }
        
    }
    
    /**
     * Keyword suggestion search: the destination is the suggestion text, and the suggestion id is
     * sent under "LocationID".
     */
    public static class AutocompleteKeywordSearch extends Search implements ResponseData {

        @Key("LocationID")
        public final Integer keywordId;

        public AutocompleteKeywordSearch(Context context, SearchCriteria criteria, List<SearchResponse.Result> results, AutocompleteSearchParameter searchParameter) {
            super(criteria, results, searchParameter.mSuggestion.text);
            this.keywordId = searchParameter.mSuggestion.id;
        }

    }

    /**
     * Region suggestion search: built the same way as the keyword variant, but the suggestion id
     * is sent under "AreaID".
     */
    public static class AutocompleteAreaSearch extends Search implements ResponseData {

        @Key("AreaID")
        public final Integer areaId;

        public AutocompleteAreaSearch(Context context, SearchCriteria criteria, List<SearchResponse.Result> results, AutocompleteSearchParameter searchParameter) {
            super(criteria, results, searchParameter.mSuggestion.text);
            this.areaId = searchParameter.mSuggestion.id;
        }

    }

    
    public HotelSearchResultsEventData(Context context, SearchCriteria criteria, SearchParameter searchParameter, List<SearchResponse.Result> results) {
        super(context);

        // The label is computed once because it serves both as the last search term and as the
        // fallback destination.
        String lastSearchedTerm = searchParameter.getLabel(context);
        customer = new Customer(lastSearchedTerm);

        if(searchParameter instanceof LocationSearchParameter) {
            search = new LocationSearch(context, criteria, results, (LocationSearchParameter) searchParameter);
        }
        else if(searchParameter instanceof AutocompleteSearchParameter) {
            AutocompleteSearchParameter autocompleteSearch = (AutocompleteSearchParameter) searchParameter;
            AutocompleteResponse.AutocompleteSuggestion suggestion = autocompleteSearch.mSuggestion;
            // The type is compared case-insensitively. A null type, or a type that is neither
            // keyword nor region, leaves search null here.
            if("keyword".equalsIgnoreCase(suggestion.type)) {
                search = new AutocompleteKeywordSearch(context, criteria, results, (AutocompleteSearchParameter) searchParameter);
            }
            else if("region".equalsIgnoreCase(suggestion.type)) {
                search = new AutocompleteAreaSearch(context, criteria, results, (AutocompleteSearchParameter) searchParameter);
            }
        }
        
        // Fallback for any other parameter type or unmatched suggestion: a plain Search whose
        // destination is the label.
        if(search == null) {
            search = new Search(criteria, results, lastSearchedTerm);
        }
    }

    /**
     * Appends each result id and puts the separator only between ids. Ids 4, 7 and 9 give "4,7,9",
     * a single id gives no separator, and an empty list gives an empty string.
     */
    private static String createStringFromResultsList(List<SearchResponse.Result> results, String separator) {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < results.size(); i++) {
            buffer.append(results.get(i).id);
            if(i < results.size() - 1) {
                buffer.append(separator);
            }
            
        }
        return buffer.toString();
    }

}
