/*
 * Supplies search result rows to a list. Each row is inflated from search_results_item or reused,
 * then bound with the shared query and a flag for whether the result's id is in the favourites
 * set.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.asiarooms.R;
import com.bridetia.core.search.query.SearchQuery;

import java.util.Set;

public final class SearchResultsAdapter extends ArrayAdapter<SearchResponse.Result> {
    SearchQuery searchQuery;
    Set<Integer> favouriteIds;

    public SearchResultsAdapter(Context context) {
        // The -1 layout resource is never used because getView inflates its own rows.
        super(context, -1);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.search_results_item, parent, false);
        } else {
            view = convertView;
        }

        // SearchResultsListView sets searchQuery and favouriteIds before adding results;
        // favouriteIds must be non-null before any row is drawn.
        SearchResponse.Result result = getItem(position);
        ((SearchResultsItemView) view).bind(searchQuery, result, favouriteIds.contains(result.id));

        return view;
    }
}
