/*
 * A paged search results list that appends each loaded page to its adapter and shows a no-results
 * panel when a page is empty. A full-area progress view covers the first load and a footer spinner
 * covers later ones. page, totalPages, loading and pageListener are read by
 * SearchResultsScrollListener, which requests the next page near the end, and loading stops it
 * from asking again while a load is running. clear resets everything for a new search.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.search.query.SearchQuery;

import java.util.Set;

public class SearchResultsListView extends SearchResultsView {
    private ListView listView;
    private View footerView;
    private View progressView;

    private ViewGroup noResultsView;
    private TextView noResultsBody;

    /**
     * page is the last loaded page, 0 before any; totalPages comes from the response meta.
     */
    int page;
    int totalPages;

    private final AbsListView.OnScrollListener scrollListener = new SearchResultsScrollListener(this);

    SearchResultsAdapter adapter;
    PageLoadListener pageListener;
    boolean loading;

    /**
     * True only when every result on the most recently loaded page has a distance; clear resets it
     * to false.
     */
    boolean allHaveDistance = false;

    public SearchResultsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = false;
    }

    @Override
    protected void onFinishInflate() {
        listView = (ListView) findViewById(R.id.search_results_list_listview);
        // The footer holds the paging spinner; it is added as not selectable, and before
        // setAdapter because older Android versions require footers to be added first.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.progress_list_footer, listView, false);
        listView.addFooterView(footerView, null, false);
        setFooterProgressVisible(false);
        adapter = new SearchResultsAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        progressView = findViewById(R.id.search_results_list_progressview);
        setMainProgressVisible(false);

        noResultsView = (ViewGroup) findViewById(R.id.search_results_list_viewgroup_no_results);
        noResultsBody = (TextView) findViewById(R.id.search_results_list_textview_no_results_body);
    }

    @Override
    public final void onResultsLoaded(SearchQuery searchQuery, SearchResponse searchResponse, Set<Integer> favouriteIds) {
        super.onResultsLoaded(searchQuery, searchResponse, favouriteIds);

        // numResults was already increased by the super call, so setLoading sees the new total.
        page = searchResponse.page;
        totalPages = searchResponse.meta.pages;

        // The message depends on whether the filters are at their defaults, so the user knows
        // whether filters could be hiding results.
        if (searchResponse.results == null || searchResponse.results.isEmpty()) {
            noResultsBody.setText(searchQuery.filter.isDefault()
                ? getContext().getString(R.string.search_results_list_no_results_body_filters_off)
                : getContext().getString(R.string.search_results_list_no_results_body_filters_on));
            listView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            adapter.searchQuery = searchQuery;
            adapter.favouriteIds = favouriteIds;
            for (SearchResponse.Result result : searchResponse.results) {
                adapter.add(result);
            }

            // On the last page the footer is removed so its row disappears, e.g. meta.pages 3 and
            // page 3; clear adds it back.
            if (page >= searchResponse.meta.pages) {
                listView.removeFooterView(footerView);
            }

            listView.setVisibility(View.VISIBLE);
            noResultsView.setVisibility(View.GONE);

            allHaveDistance = true;
            for (SearchResponse.Result result : searchResponse.results) {
                // Stops at the first result without a distance, since one missing distance makes
                // the flag false.
                allHaveDistance = allHaveDistance & (result.location.distance != null);
                if (!allHaveDistance) {
                    break;
                }
            }

            // Only the first page jumps back to the top; later pages append without moving the
            // scroll position.
            if (page == 1) {
                listView.setSelectionAfterHeaderView();
            }
        }
    }

    public void setLoading(boolean state) {
        loading = state;
        if (loading) {
            // With no results yet the main progress replaces the list; otherwise the footer
            // spinner shows below the rows already loaded.
            if (getNumResults() <= 0) {
                setFooterProgressVisible(false);
                setMainProgressVisible(true);
            } else {
                setFooterProgressVisible(true);
                setMainProgressVisible(false);
            }
        } else {
            setMainProgressVisible(false);
            setFooterProgressVisible(false);
        }
    }

    /**
     * Showing the main progress hides the list and the no-results panel, but hiding it restores
     * neither; onResultsLoaded sets their visibility.
     */
    private void setMainProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            listView.setVisibility(GONE);
            noResultsView.setVisibility(GONE);
        }
    }

    private void setFooterProgressVisible(boolean visible) {
        footerView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public final void clear() {
        // Also puts the footer back if the last page had removed it, so paging works again for the
        // next search.
        super.clear();
        page = 0;
        totalPages = 0;
        adapter.clear();
        allHaveDistance = false;
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView, null, false);
        }
    }

    @Override
    public void setOnResultsItemClickListener(ResultClickListener listener) {
        // Attaches the listener to the inner ListView through SearchResultsItemClickListener
        // instead of storing it like the base class.
        listView.setOnItemClickListener(new SearchResultsItemClickListener(this, listener));
    }

    public interface PageLoadListener {
        void loadPage(int page);
    }

    public void setSearchResultsViewListener(PageLoadListener listener) {
        pageListener = listener;
    }

    /**
     * Only rows currently attached to the ListView are changed; the footer and any other children
     * fail the type check and are skipped.
     */
    final void setSearchResultsImagesLocked(boolean lock) {
        int i = listView.getChildCount() - 1;
        for ( ; i >= 0; --i) {
            if (listView.getChildAt(i) instanceof SearchResultsItemView) {
                ((SearchResultsItemView) listView.getChildAt(i)).setImageLocked(lock);
            }
        }
    }
}
