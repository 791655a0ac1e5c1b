/*
 * Routes a list row click to a ResultClickListener with the SearchResponse.Result at that
 * position.
 */
package com.bridetia.core.search;

import android.view.View;
import android.widget.AdapterView;

final class SearchResultsItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultsListView listView;
    final SearchResultsView.ResultClickListener listener;

    SearchResultsItemClickListener(SearchResultsListView listView, SearchResultsView.ResultClickListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the ListView's footer-wrapping adapter, so position maps straight
        // to the result; the footer is added as not selectable, so it never reaches here.
        SearchResponse.Result result = (SearchResponse.Result) parent.getAdapter().getItem(position);
        listener.onResultClick(result);
    }
}
