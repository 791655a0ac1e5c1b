/*
 * Suggestion panel under the search box, listing a current-location header and then recent
 * searches and autocomplete suggestions. The location, recent-search and autocomplete callbacks
 * each update the header or the RecentAndSuggestionsAdapter and then call updateBackground, so the
 * card background shows only when something is listed. Clicks on the header, adapter actions and
 * list touches are passed through helper listener classes to the SuggestionActionListener.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.asiarooms.R;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.search.recent.RecentSearchHistory;
import com.bridetia.core.util.location.LocationStatus;
import com.bridetia.core.util.location.LocationStatusListener;

import java.util.List;

public class SearchSuggestionView extends FrameLayout implements ActionBarSearchView.AutocompleteAvailabilityListener, RecentSearchHistory.RecentSearchListener, LocationStatusListener {

    RecentAndSuggestionsAdapter adapter;
    SuggestionActionListener actionListener;
    private ListView listView;
    private final Context context;
    private View currentLocationView;

    public SearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        listView = (ListView) findViewById(R.id.home_search_suggestions_listview);

        // The header is inflated into the list so it scrolls with the suggestions; it starts
        // hidden until a location status says otherwise.
        View currentLocation = LayoutInflater.from(context).inflate(R.layout.home_search_suggestions_current_location, listView, false);
        currentLocation.setOnClickListener(new SuggestionViewClearListener(this));
        listView.addHeaderView(currentLocation);
        // Only this inner view is toggled, because the header row itself stays attached to the
        // list.
        currentLocationView = currentLocation.findViewById(R.id.home_search_suggestions_location);
        setCurrentLocationVisible(false);

        adapter = new RecentAndSuggestionsAdapter(context, new SuggestionViewActionAdapter(this));
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new SuggestionViewTouchListener(this));
    }

    private void updateBackground() {
        // Card background when the location row is visible or the adapter has items; transparent
        // otherwise, so an empty panel draws nothing.
        if (currentLocationView.getVisibility() == VISIBLE || !adapter.isEmpty()) {
            listView.setBackgroundResource(R.drawable.shared_card_background);
        } else {
            listView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void setSearchSuggestionActionListener(SuggestionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void setCurrentLocationVisible(boolean show) {
        if (show) {
            currentLocationView.setVisibility(VISIBLE);
            // Header dividers follow the row's visibility so a hidden header leaves no stray
            // divider.
            listView.setHeaderDividersEnabled(true);
        } else {
            currentLocationView.setVisibility(GONE);
            listView.setHeaderDividersEnabled(false);
        }
    }

    // LocationStatusListener
    @Override
    public final void onLocationStatusChanged(LocationStatus locationStatus) {
        // Statuses other than AVALIABLE, UNAVALIABLE and NO_SOURCES leave the row as it is, but
        // the background is still recomputed.
        if (locationStatus == LocationStatus.AVALIABLE) {
            setCurrentLocationVisible(true);
        } else if (locationStatus == LocationStatus.UNAVALIABLE
            || locationStatus == LocationStatus.NO_SOURCES) {
            setCurrentLocationVisible(false);
        }
        updateBackground();
    }

    @Override
    public final void onQueriesChanged(List<HistoricSearchQuery> searches) {
        // Replaces the recent searches wholesale and rebuilds the list.
        adapter.recentSearches = searches;
        adapter.refresh();

        updateBackground();
    }

    @Override
    public final void onAutocompleteText(String searchText) {
        adapter.setFilterText(searchText);
        // Suggestions for earlier text are dropped as soon as the text changes and stay empty
        // until a response arrives.
        adapter.suggestions = null;
        adapter.refresh();

        updateBackground();
    }

    @Override
    public final void onAutocompleteResponse(AutocompleteResponse results) {
        // The filter text is taken from the response, so the suggestions are filtered against the
        // text they were fetched for.
        adapter.setFilterText(results.searchText);
        adapter.suggestions = results.suggestions;
        adapter.refresh();

        updateBackground();
    }

    public interface SuggestionActionListener {
        void onCurrentLocationClicked();
        void onSuggestionSelected(ContextTextProvider destination);
        void onSuggestionsTouched();
        void onSuggestionDeleted(ContextTextProvider suggestion);
    }
}
