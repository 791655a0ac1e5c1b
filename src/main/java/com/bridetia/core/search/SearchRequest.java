/*
 * Builds the GET request for one page of search results from a SearchQuery and parses the JSON
 * reply into a SearchResponse. createRequest starts from the URL that the query's search parameter
 * builds, then adds the date, stay, occupancy, paging, brand, filter and non-default sort
 * parameters. parseResponse rejects non-success statuses and stamps this request's page and query
 * onto the parsed response, which is where the list view reads them back.
 */
package com.bridetia.core.search;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;

import org.json.JSONException;

public final class SearchRequest extends LoggedHttpRequest {
    private final Context context;
    private final SearchQuery searchQuery;
    private final int page;

    public SearchRequest(Context context, SearchQuery searchQuery, int page) {
        this.context = context;
        this.searchQuery = searchQuery;
        this.page = page;
    }

    @Override
    public final HttpRequest createRequest() throws IOException, JSONException {
        // Without a search parameter there is no base URL, so this fails before any request is
        // sent.
        if (searchQuery.parameter == null) {
            throw new IllegalStateException("SearchQuery has no search method");
        } else {
            GenericUrl url = searchQuery.parameter.buildUrl(context);
            // The stored UTC date string is parsed and reformatted as yyyy-MM-dd for the d
            // parameter.
            url.set("d", DateFormatter.parseDate(searchQuery.criteria.utcDate).toString("yyyy-MM-dd"));
            url.set("n", searchQuery.criteria.nights);
            // Occupancy goes out as adults-children, e.g. 2 adults and 1 child give o=2-1.
            url.set("o", searchQuery.criteria.adults + "-" + searchQuery.criteria.children);
            url.set("p", page);
            // Page size is fixed at 50, so page p covers results 50*(p-1)+1 to 50*p.
            url.set("ps", 50);
            url.set("cur", searchQuery.title);
            url.set("b", context.getString(R.string.brand_name));
            addFilterParams(url);

            // Sort parameters are only sent for a non-default sort, and sd carries the descending
            // flag.
            if (!searchQuery.sortMethod.isDefault()) {
                url.set("s", searchQuery.sortMethod.key);
                url.set("sd", searchQuery.sortMethod.descending);
            }

            return HttpConfig.getJsonRequestFactory().buildGetRequest(url);
        }
    }

    @Override
    public final Object parseResponse(HttpResponse httpResponse) throws Throwable {
        if (!httpResponse.isSuccessStatusCode()) {
            throw new ErrorResponseException(httpResponse);
        } else {
            SearchResponse response = httpResponse.parseAs(SearchResponse.class);
            // Copying the page and query here lets SearchResultsListView read response.page and
            // know which query produced the results.
            response.page = page;
            response.searchQuery = searchQuery;

            return response;
        }
    }

    /**
     * Adds star, price, facility and accommodation-type parameters, leaving out each one that has
     * no selection.
     */
    private void addFilterParams(GenericUrl url) {
        StringBuffer stringBuffer = new StringBuffer();

        int i;
        // Index i of starRatings stands for star value i+1, so flags [false, true, true] give
        // star=2,3.
        for (i = 0; i < searchQuery.filter.starRatings.length; ++i) {
            if (searchQuery.filter.starRatings[i]) {
                stringBuffer.append(i + 1);
                stringBuffer.append(",");
            }
        }

        // Removes the trailing comma; if no star is flagged the buffer is empty and the star
        // parameter is not set.
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            url.set("star", stringBuffer.toString());
        }

        int minPrice;
        int maxPrice;
        if (!searchQuery.filter.hasNoPriceFilter()) {
            // A selected bound of -1 falls back to the range bound, e.g. selected -1 and 150 with
            // range 10 to 200 send minprice=10 and maxprice=150.
            minPrice = searchQuery.filter.selectedMinPrice == -1 ? searchQuery.filter.priceRangeMin : searchQuery.filter.selectedMinPrice;
            maxPrice = searchQuery.filter.selectedMaxPrice == -1 ? searchQuery.filter.priceRangeMax : searchQuery.filter.selectedMaxPrice;
            url.set("minprice", minPrice);
            url.set("maxprice", maxPrice);
        }

        if (!searchQuery.filter.hasNoFacilityFilter()) {
            stringBuffer = new StringBuffer();

            // Ids are joined with commas and no trailing comma, e.g. [3, 7] gives fac=3,7.
            for (i = 0; i < searchQuery.filter.facilityIds.size(); ++i) {
                stringBuffer.append(searchQuery.filter.facilityIds.get(i));
                if (i < searchQuery.filter.facilityIds.size() - 1) {
                    stringBuffer.append(",");
                }
            }

            url.set("fac", stringBuffer.toString());
        }

        if (!searchQuery.filter.hasNoAccomTypeFilter()) {
            stringBuffer = new StringBuffer();

            // Joined the same way as the facility ids, e.g. [2] gives accomTypes=2.
            for (i = 0; i < searchQuery.filter.accomTypeIds.size(); ++i) {
                stringBuffer.append(searchQuery.filter.accomTypeIds.get(i));
                if (i < searchQuery.filter.accomTypeIds.size() - 1) {
                    stringBuffer.append(",");
                }
            }

            url.set("accomTypes", stringBuffer.toString());
        }

    }
}
