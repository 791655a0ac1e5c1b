/*
 * Base class for search result views. It keeps a running count of results across loaded pages and
 * holds a result click listener. Subclasses call super in onResultsLoaded and clear so that
 * numResults stays correct.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bridetia.core.search.query.SearchQuery;

import java.util.Set;

public abstract class SearchResultsView extends RelativeLayout {
    protected int numResults = 0;
    public ResultClickListener resultClickListener;

    public SearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNumResults() {
        return numResults;
    }

    public void clear() {
        numResults = 0;
    }

    public void onResultsLoaded(SearchQuery searchQuery, SearchResponse searchResponse, Set<Integer> favouriteIds) {
        // Null or empty pages add nothing, e.g. pages of 50 and 12 results give 62.
        if (searchResponse.results != null && !searchResponse.results.isEmpty()) {
            numResults += searchResponse.results.size();
        }
    }

    public interface ResultClickListener {
        void onResultClick(SearchResponse.Result result);
    }

    public void setOnResultsItemClickListener(ResultClickListener listener) {
        resultClickListener = listener;
    }
}
