/*
 * Runs the home hotel search screen, with an overlay start page, an action-bar search box, a
 * two-page editor in a ViewFlipper, and list and map result views. Every action reads and updates
 * one shared SearchQuery, searchState. A full search goes through runSearch, which cancels the
 * request still in flight, saves the criteria to SearchPrefs and queues a SearchRequest answered
 * through searchResponseCallback. finishSearch then clears the loading state. searchResultsView is
 * null while the home overlay is showing, so many handlers use that null to choose between
 * searching now and first opening the editor. onCreate must load the sort methods before it builds
 * the first SearchQuery. Search parameters that arrive in an intent are held and only run in
 * onResume.
 */
package com.bridetia.core.search;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.OnBoardingActivity;
import com.bridetia.core.account.AccountActivity;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.analytics.AdXUtils;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.booking.BookingListActivity;
import com.bridetia.core.config.ConfigurationCallback;
import com.bridetia.core.config.ConfigurationFetcher;
import com.bridetia.core.config.ConfigurationStore;
import com.bridetia.core.config.UpdateMessageDialog;
import com.bridetia.core.config.UpdateMessagePresenter;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.favourites.FavouritesListActivity;
import com.bridetia.core.favourites.FavouritesManager;
import com.bridetia.core.gcm.GcmRegistrar;
import com.bridetia.core.intilery.GcmTokenReceiver;
import com.bridetia.core.intilery.IntileryDispatcher;
import com.bridetia.core.navigation.LoginOrRegisterActivity;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.promotion.RegistrationPromotionRequest;
import com.bridetia.core.search.criteria.SearchCriteriaIconView;
import com.bridetia.core.search.criteria.SearchCriteriaView;
import com.bridetia.core.search.filter.SearchFilters;
import com.bridetia.core.search.filter.SearchFiltersActivity;
import com.bridetia.core.search.map.SearchResultClusterItem;
import com.bridetia.core.search.map.SearchResultsMapView;
import com.bridetia.core.search.query.AutocompleteSearchParameter;
import com.bridetia.core.search.query.CurrentLocationSearchParameter;
import com.bridetia.core.search.query.LocationSearchParameter;
import com.bridetia.core.search.query.NearbyHotelsSearchParameter;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.query.SearchParameter;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.search.query.TextSearchParameter;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.search.recent.RecentSearchHistory;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.GcmPrefs;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.AssetTextReader;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.ResourceUtils;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.walkthrough.WalkthroughActivity;
import com.newrelic.agent.android.NewRelic;
import com.startup.hook.StartupHook;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * Implements UpdateMessagePresenter.UpdateListener, so onUpdateDismissed is called when the update
 * message added in onCreate is dismissed.
 */
public class HomeActivity extends NetworkActivity implements UpdateMessagePresenter.UpdateListener {
    /**
     * These intent extra keys are written by createIntent and read by handleIntent; the
     * arrival-date and nights keys are also read from the result of GET_ARRIVAL_DATE_CRITERIA.
     */
    private static final String EXTRA_SEARCH_PARAMETER = "extra_search_parameter";
    private static final String EXTRA_ARRIVAL_DATE = "extra_arrival_date";
    private static final String EXTRA_NIGHTS = "extra_nights";

    private static final String BUNDLE_SEARCH_RESULTS_MAP_VIEW_KEY = "SearchResultsMapViewBundle";
    /**
     * onSaveInstanceState always sets this flag, so a recreated activity skips the one-time
     * startup work in onCreate.
     */
    private static final String HAS_RUN_BEFORE = "hasRunBefore";
    /**
     * Tag of the retained UpdateMessagePresenter fragment; dispatchTouchEvent detaches it and
     * onUpdateDismissed removes it.
     */
    private static final String RETAINED_FRAGMENT_TAG = "Update Fragment Tag";

    /**
     * Request codes matched in onActivityResult; the account screens launched by openFavourites,
     * openBookings and openAccount use the literal codes 7, 0 and 1 instead.
     */
    private static final int REQUEST_GET_SEARCH_FILTERS = 3;
    private static final int REQUEST_CONSENT_TO_PUSH_NOTIFICATION = 4;
    private static final int GET_ARRIVAL_DATE_CRITERIA = 6;

    /**
     * editorPage holds the page the editor was first opened on and is reset to this value whenever
     * hideSearchEditor closes the editor; onBackPressed compares against it.
     */
    private static final int EDITOR_PAGE_INVALID = -1;

    HomeOverlayView homeOverlayView;
    private HomePromotionView homePromotionView;
    /**
     * Null while the home overlay is shown (after resetSearch); showListResults and showMapResults
     * point it at whichever results view is active.
     */
    SearchResultsView searchResultsView;
    private View searchResultsDivider;
    private int editorPage = EDITOR_PAGE_INVALID;

    ActionBarSearchView actionBarSearchView;
    SearchSuggestionView searchSuggestionView;

    SearchResultsMapView searchResultsMapView;
    ViewFlipper searchViewFlipper;
    SearchResultsListView searchResultsListView;
    SearchResultsHeaderView searchResultsHeaderView;
    SearchCriteriaView searchCriteriaView;
    SearchCriteriaIconView searchCriteriaIconView;
    private SearchOptionsView searchOptionsView;

    /**
     * Its listener is set to the suggestion view in onCreate, so loading saved queries there
     * updates the suggestions.
     */
    final RecentSearchHistory recentSearches = new RecentSearchHistory();
    private final SearchAnalytics recentSearchesStore = new SearchAnalytics();

    SearchQuery searchState;
    /**
     * The request now running; a new search or a reset marks it cancelled instead of removing it
     * from the queue, and finishSearch sets this back to null.
     */
    SearchRequest currentSearchTask;
    List<SortMethod> sortMethods;
    SortMethod defaultSortMethod;
    /**
     * Set while the sort dialog is open; it stops a second dialog from opening and makes
     * onBackPressed do nothing.
     */
    boolean sortDialogShowing;

    /**
     * One-shot suppression flags: when one is false, the next onResume skips the matching refresh
     * and sets the flag back to true.
     */
    private boolean searchRefreshEnabled = true;
    private boolean resumeRefreshEnabled = true;
    /**
     * Query built from intent extras by handleIntent; onResume runs it and then clears it.
     */
    private SearchQuery pendingSearchState;

    private final SearchCriteriaView.SearchCriteriaListener searchCriteriaListener = new SearchCriteriaListener(this);
    private final ActionBarSearchView.SearchActionListener actionBarSearchListener = new ActionBarSearchListener(this);
    private final ResponseListener<SearchResponse> searchResponseCallback = new SearchResponseCallback(this);

    /**
     * Search options stay visible after an empty result when a non-default filter is set, so the
     * filter count is still shown. A distance sort is only kept if every result has a distance;
     * otherwise the default sort is applied.
     */
    static void finishSearch(HomeActivity activity) {
        activity.setSearchOptionsVisible(activity.searchResultsListView.getNumResults() > 0
                || !activity.searchState.filter.isDefault());
        if (activity.searchState.sortMethod.isDistance() && !activity.searchResultsListView.allHaveDistance) {
            activity.applySortMethod(activity.defaultSortMethod);
        }
        activity.searchResultsListView.setLoading(false);
        activity.actionBarSearchView.setProgressBarVisible(false);
        activity.currentSearchTask = null;
    }

    /**
     * Does nothing when the map has no location yet. While the editor is open the parameter is a
     * CurrentLocationSearchParameter; otherwise it is a NearbyHotelsSearchParameter.
     */
    static void searchCurrentLocation(HomeActivity activity) {
        GeoPoint geoPoint = activity.searchResultsMapView.getGeoPoint();
        if (geoPoint != null) {
            activity.actionBarSearchView.setCurrentLocationVisible(true);
            LocationSearchParameter parameter = activity.searchViewFlipper.getVisibility() == View.VISIBLE
                    ? new CurrentLocationSearchParameter(geoPoint) : new NearbyHotelsSearchParameter(geoPoint);
            activity.searchState.setParameter(parameter);

            // switch to the first sort method that needs a location
            for (SortMethod method : activity.sortMethods) {
                if (method.isDistance()) {
                    activity.applySortMethod(method);
                    break;
                }
            }

            // There are three cases: from the home overlay it switches to the map and searches;
            // with results already shown it searches in place; otherwise it opens editor page 1 so
            // the dates can be chosen first.
            if (activity.isOverlayVisible()) {
                activity.hideResultsAndMap();
                activity.searchCriteriaIconView.setVisibility(View.VISIBLE);
                activity.searchCriteriaIconView.setSelected(true);
                activity.actionBarSearchView.setSelected(false);
                activity.showMapResults();
                activity.runSearch(activity.searchState, 1);
            } else if (activity.searchResultsView != null) {
                activity.runSearch(activity.searchState, 1);
            } else {
                activity.showEditorPageAndHideResults(1);
            }
            activity.actionBarSearchView.setKeyboardVisible(false);
        }
    }

    static void openEditorPage(HomeActivity activity, int targetPage) {
        activity.setupDrawer(targetPage);
    }

    /**
     * With results shown, choosing the suggestion that already produced a non-empty result only
     * refreshes the map and closes the editor, with no new request. Any other suggestion runs a
     * full search. On the home screen the parameter is only stored and page 1 opens for the
     * criteria.
     */
    static void selectSuggestion(HomeActivity activity, AutocompleteResponse.AutocompleteSuggestion suggestion) {
        AutocompleteSearchParameter parameter = new AutocompleteSearchParameter(suggestion);
        if (activity.searchResultsView != null) {
            if (parameter.matches(activity.searchState.parameter) && activity.searchResultsListView.getNumResults() != 0) {
                activity.searchResultsMapView.invalidateResults();
                activity.hideSearchEditor();
            } else {
                activity.searchState.setParameter(parameter);
                activity.runSearch(activity.searchState, 1);
            }
            activity.searchState.parameter.inHistory = true;
            SearchAnalytics.logRepeatedSearch(activity.context, activity.searchState, activity.recentSearches);
        } else {
            activity.searchState.setParameter(parameter);
            activity.setupDrawer(1);
        }
        // Autocomplete is turned off before the chosen text is put in the box; opening editor page
        // 0 turns it back on.
        activity.actionBarSearchView.setAutocompleteEnabled(false);
        activity.actionBarSearchView.setText(suggestion.text.trim());
        activity.actionBarSearchView.setKeyboardVisible(false);
    }

    static void selectSortMethod(HomeActivity activity, SortMethod sortMethod) {
        activity.applySortMethod(sortMethod);
    }

    static void startSearch(HomeActivity activity, SearchQuery searchQuery, int searchScope) {
        activity.runSearch(searchQuery, searchScope);
    }

    /**
     * There are three outcomes. Expired criteria keep only the guest counts and open the dates
     * page, and searchState.criteria is not replaced. An unchanged parameter and unchanged
     * criteria with existing results only close the editor. Anything else applies the criteria,
     * runs a full search and, from the home screen, shows the list.
     */
    static void selectHistoricSearch(HomeActivity activity, HistoricSearchQuery query) {
        boolean hasResults = activity.searchResultsView != null;

        SearchParameter parameter = query.mParameter;
        boolean parameterChanged = false;
        if (!parameter.matches(activity.searchState.parameter)) {
            activity.searchState.setParameter(parameter);
            parameterChanged = true;
        }

        // Works on a copy, so the stored history entry is not changed by later edits to the
        // criteria.
        SearchCriteria criteria = new SearchCriteria(query.mCriteria);
        if (criteria.isExpired()) {
            activity.searchCriteriaView.setAdults(criteria.adults);
            activity.searchCriteriaView.setChildren(criteria.children);
            activity.setupDrawer(1);
        } else if (hasResults && !parameterChanged && criteria.isSameAs(activity.searchState.criteria)
                && activity.searchResultsListView.getNumResults() != 0) {
            activity.searchResultsMapView.invalidateResults();
            activity.hideSearchEditor();
        } else {
            activity.searchState.setCriteria(criteria);
            activity.searchCriteriaView.setSearchCriteria(criteria);
            activity.runSearch(activity.searchState, 1);
            if (!hasResults) {
                activity.showListResults();
            }
        }

        activity.actionBarSearchView.setAutocompleteEnabled(false);
        activity.actionBarSearchView.setText(query.getText(activity.context));
        activity.actionBarSearchView.setKeyboardVisible(false);

        Context context = activity.context;
        // position is -1 when the query is not in the recent list; it is sent both as an event
        // property and as the event value.
        int position = activity.recentSearches.getQueries().indexOf(query);
        boolean invalid = query.mCriteria.isExpired();
        boolean filtered = activity.searchSuggestionView.adapter.hasFilterText();
        SearchQuery searchState = activity.searchState;
        AnalyticsTracker.trackEvent(context, "search_recent", "search_recent_selected",
                new AnalyticsEventBuilder()
                        .put("filtered", Boolean.valueOf(filtered))
                        .put("valid", Boolean.valueOf(!invalid))
                        .put("position", Integer.valueOf(position))
                        .build(),
                Long.valueOf(position));
        AdXUtils.trackSearch(context, searchState);
    }

    /**
     * Follows the same rules as selectSuggestion but with a free-text parameter; the text is
     * trimmed before it is compared with the current parameter, so "Bangkok " and "Bangkok" count
     * as the same search.
     */
    static void searchText(HomeActivity activity, String text) {
        String trimmed = text.trim();
        TextSearchParameter parameter = new TextSearchParameter(trimmed);
        if (activity.searchResultsView != null) {
            if (parameter.matches(activity.searchState.parameter) && activity.searchResultsListView.getNumResults() != 0) {
                activity.searchResultsMapView.invalidateResults();
                activity.hideSearchEditor();
            } else {
                activity.searchState.setParameter(parameter);
                activity.runSearch(activity.searchState, 1);
            }
            activity.searchState.parameter.inHistory = true;
            SearchAnalytics.logRepeatedSearch(activity.context, activity.searchState, activity.recentSearches);
        } else {
            activity.searchState.setParameter(parameter);
            activity.setupDrawer(1);
        }
        activity.actionBarSearchView.setAutocompleteEnabled(false);
        activity.actionBarSearchView.setText(trimmed);
        activity.actionBarSearchView.setKeyboardVisible(false);
    }

    /**
     * Resets the minimum to 0 and sets the maximum to whichever is larger, nights * 600 or the
     * highest price truncated to an int. For example, 3 nights with a highest price of 1250.75
     * gives max(1800, 1250) = 1800, while 3 nights with 2400.90 gives 2400.
     */
    static void updatePriceRange(HomeActivity activity, BigDecimal highestPrice) {
        activity.searchState.filter.priceRangeMin = 0;
        int lowestMaxPrice = activity.searchState.criteria.nights * 600;
        activity.searchState.filter.priceRangeMax = Math.max(lowestMaxPrice, highestPrice.intValue());
    }

    /**
     * Loads the saved criteria. With keepFutureDate they are reset only if the saved arrival date
     * is before today; without it they are always reset. The criteria view is updated in either
     * case.
     */
    static void restoreSearchCriteria(HomeActivity activity, boolean keepFutureDate) {
        SearchCriteria criteria = SearchPrefs.getSearchCriteria(activity.context);
        activity.searchState.setCriteria(criteria);
        if (keepFutureDate) {
            LocalDate today = LocalDate.now();
            if (DateFormatter.parseDate(activity.searchState.criteria.utcDate).isBefore(today)) {
                activity.searchState.criteria.reset();
            }
        } else {
            activity.searchState.criteria.reset();
        }
        activity.searchCriteriaView.setSearchCriteria(activity.searchState.criteria);
    }

    static void openSearchEditor(HomeActivity activity) {
        activity.showEditorPageAndHideResults(0);
    }

    static void openSearchFilters(HomeActivity activity) {
        // The chosen filters come back in onActivityResult under REQUEST_GET_SEARCH_FILTERS.
        activity.startActivityForResult(SearchFiltersActivity.createIntent(activity.context, activity.searchState.filter),
                REQUEST_GET_SEARCH_FILTERS);
    }

    /**
     * The flag is set before the dialog is built, so repeated taps open only one dialog; the
     * cancel listener clears it again.
     */
    static void showSortDialog(HomeActivity activity) {
        if (!activity.sortDialogShowing) {
            activity.sortDialogShowing = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // Works on a copy, so removing the distance sorts here leaves sortMethods complete for
            // later dialogs and for searchCurrentLocation.
            List<SortMethod> methods = new ArrayList<>(activity.sortMethods);
            // location based sort methods only apply to location based results
            if (!activity.searchResultsListView.allHaveDistance) {
                // The loop walks backwards so each removal only shifts entries that have already
                // been checked.
                for (int i = methods.size() - 1; i >= 0; i--) {
                    if (methods.get(i).isDistance()) {
                        methods.remove(i);
                    }
                }
            }

            String[] names = new String[methods.size()];
            for (int i = 0; i < names.length; i++) {
                // Dialog labels are looked up by each method's longName resource name, in the same
                // order as methods, so a tapped index maps straight back to its SortMethod.
                names[i] = ResourceUtils.getStringByName(activity.context, methods.get(i).longName);
            }

            builder.setItems(names, new SortMethodDialogListener(activity, methods));
            builder.setOnCancelListener(new SortDialogCancelListener(activity));
            builder.setTitle(activity.getString(R.string.sort_by));
            builder.create().show();
        }
    }

    static boolean onSortDialogCancelled(HomeActivity activity) {
        activity.sortDialogShowing = false;
        return false;
    }

    /**
     * The extras are not searched straight away: handleIntent stores them, and onResume runs the
     * search and shows the list.
     */
    public static Intent createIntent(Context context, SearchParameter searchParameter, LocalDate arrivalDate, int nights) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_SEARCH_PARAMETER, searchParameter);
        intent.putExtra(EXTRA_ARRIVAL_DATE, arrivalDate);
        intent.putExtra(EXTRA_NIGHTS, nights);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts NewRelic monitoring with the token from string resources, before any other setup.
        NewRelic.withApplicationToken(getString(R.string.new_relic_token)).start(this.getApplication());

        analyticsEnabled = false;

        if (AccountPrefs.isLoggedIn(getApplicationContext())) {
            SettingPrefs.markUsedByRegisteredUser(getApplicationContext());
        }

        // The first SearchQuery needs defaultSortMethod, so failing to load the sort methods ends
        // the activity before any view is set up; onDestroy handles the null views this leaves.
        if (!loadSortMethods()) {
            DebugLog.logCaller();
            finish();
            return;
        }

        StartupHook.install(this);

        searchState = new SearchQuery(defaultSortMethod);
        // This only stores a pending query, so it is safe to call before the views below exist;
        // onResume applies it later.
        handleIntent(getIntent());

        getWindow().setBackgroundDrawableResource(R.color.general_bg);

        actionBarSearchView = (ActionBarSearchView) LayoutInflater.from(this).inflate(R.layout.action_bar_search, null);
        actionBarSearchView.setActionBarSearchListener(actionBarSearchListener);
        actionBarSearchView.setSelected(false);
        setActionBarCustomView(actionBarSearchView);

        setContentView(R.layout.home);
        setupNavigation(NavigationItem.SEARCH);

        homeOverlayView = (HomeOverlayView) findViewById(R.id.home_overlayview);
        homeOverlayView.setHomeOverlayListener(new HomeOverlayListener(this));
        homeOverlayView.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this));

        homePromotionView = (HomePromotionView) findViewById(R.id.home_promotionview);
        homePromotionView.setPromotionClickListener(new HomePromotionListener(this));

        SearchResultsListener searchResultsListener = new SearchResultsListener(this);

        searchResultsHeaderView = (SearchResultsHeaderView) findViewById(R.id.home_search_results_header);
        searchResultsDivider = findViewById(R.id.home_search_results_header_divider);

        searchResultsMapView = (SearchResultsMapView) findViewById(R.id.home_searchresultsmapview);
        // The map view receives its own saved sub-bundle, written by onSaveInstanceState under
        // BUNDLE_SEARCH_RESULTS_MAP_VIEW_KEY.
        searchResultsMapView.mapView.onCreate((savedInstanceState != null) ?
                savedInstanceState.getBundle(BUNDLE_SEARCH_RESULTS_MAP_VIEW_KEY) : null);
        searchResultsMapView.addLocationListener(homeOverlayView);
        searchResultsMapView.setOnResultsItemClickListener(searchResultsListener);

        searchSuggestionView = (SearchSuggestionView) findViewById(R.id.home_suggestions);
        searchSuggestionView.setSearchSuggestionActionListener(new SearchSuggestionListener(this));
        searchResultsMapView.addLocationListener(searchSuggestionView);
        // The listener has to be set before the saved queries are loaded below, so notifyListener
        // reaches the suggestion view.
        recentSearches.listener = searchSuggestionView;
        actionBarSearchView.setAutocompleteAvailabilityListener(searchSuggestionView);

        searchCriteriaIconView = (SearchCriteriaIconView) findViewById(R.id.action_bar_search_searchcriteriaicon);
        searchCriteriaIconView.setOnClickListener(new SearchToggleClickListener(this));

        searchCriteriaView = (SearchCriteriaView) findViewById(R.id.home_searchcriteriaview);
        searchCriteriaView.setSearchCriteriaIconView(searchCriteriaIconView);
        searchCriteriaView.setSearchCriteriaListener(searchCriteriaListener);

        searchViewFlipper = (ViewFlipper) findViewById(R.id.home_viewflipper);
        searchViewFlipper.setOnClickListener(new SearchCancelClickListener(this));

        searchResultsListView = (SearchResultsListView) findViewById(R.id.home_searchresultslistview);
        searchResultsListView.setOnResultsItemClickListener(searchResultsListener);
        searchResultsListView.setSearchResultsViewListener(new SearchResultsListViewListener(this));

        searchOptionsView = (SearchOptionsView) findViewById(R.id.home_searchoptions);
        searchOptionsView.setSearchOptionsListener(new HomeActivityOptionsListener(this));

        setActionBarHome(true);

        RecentSearchHistory recentSearchHistory = recentSearches;
        // The saved list replaces the in-memory history, then duplicates are removed before the
        // suggestion view is notified.
        List<HistoricSearchQuery> savedQueries = SearchPrefs.getRecentSearches(context);
        if (savedQueries != null) {
            recentSearchHistory.queries.clear();
            recentSearchHistory.queries.addAll(savedQueries);
            recentSearchHistory.removeDuplicates();
            recentSearchHistory.notifyListener();
        }
        // Called after searchOptionsView is found, because applySortMethod also writes the sort
        // label into it.
        applySortMethod(defaultSortMethod);

        // Runs only on a fresh start, not after recreation: it tracks the deep link, falls back to
        // the default currency when the stored code has no display name, adds the update-message
        // presenter and queues a configuration fetch.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(HAS_RUN_BEFORE, false)) {
            AdXUtils.trackDeepLink(context, getIntent());

            if (!CurrencyFormatter.hasCurrencyName(context, SettingPrefs.getCurrencyCode(context))) {
                SettingPrefs.saveCurrencyCode(context, getString(R.string.currency_default));
            }

            getFragmentManager().beginTransaction()
                    .add(new UpdateMessagePresenter(), RETAINED_FRAGMENT_TAG).commit();

            networkManager.enqueue(new ConfigurationFetcher(context), new ConfigurationCallback(context));
        }

        // Runs on every create; registerForGcm itself does nothing without push consent.
        registerForGcm();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // handleIntent stores the new pending query and resetSearch returns to the home state.
        // Because onResume always follows onNewIntent, the pending search then runs on top of that
        // clean state.
        handleIntent(intent);
        resetSearch();

        AdXUtils.trackDeepLink(context, intent);
    }

    private void handleIntent(Intent intent) {
        // Any one of the three extras is enough to build a pending query; extras that are absent
        // keep the SearchQuery defaults.
        if (intent.hasExtra(EXTRA_SEARCH_PARAMETER) ||
                intent.hasExtra(EXTRA_ARRIVAL_DATE) ||
                intent.hasExtra(EXTRA_NIGHTS)
                ) {
            SearchQuery pendingSearchState = new SearchQuery(defaultSortMethod);

            if (intent.hasExtra(EXTRA_SEARCH_PARAMETER)) {
                pendingSearchState.setParameter((SearchParameter) intent.getSerializableExtra(EXTRA_SEARCH_PARAMETER));
            }
            if (intent.hasExtra(EXTRA_ARRIVAL_DATE)) {
                pendingSearchState.criteria.setDate((LocalDate) intent.getSerializableExtra(EXTRA_ARRIVAL_DATE));
            }
            if (intent.hasExtra(EXTRA_NIGHTS)) {
                pendingSearchState.criteria.nights = intent.getIntExtra(EXTRA_NIGHTS, 1);
            }

            this.pendingSearchState = pendingSearchState;

            // consume the extras
            intent.removeExtra(EXTRA_SEARCH_PARAMETER);
            intent.removeExtra(EXTRA_ARRIVAL_DATE);
            intent.removeExtra(EXTRA_NIGHTS);
        }
    }

    /**
     * Parses the bundled JSON asset into SortMethods and takes the first entry marked as default.
     * It returns false, and the activity then finishes, when no entry is the default or when
     * reading or parsing throws.
     */
    private boolean loadSortMethods() {
        try {
            String json = AssetTextReader.readAssetText(context, "core/data/sort_methods.json");
            sortMethods = (List<SortMethod>) new JacksonFactory().createJsonParser(json).parseArray(ArrayList.class, SortMethod.class);

            for (SortMethod entry : sortMethods) {
                if (entry.isDefault()) {
                    defaultSortMethod = entry;
                    break;
                }
            }
            if (defaultSortMethod == null) {
                DebugLog.logCaller();
                return false;
            }
        } catch (Exception e) {
            DebugLog.logCallerForced();
            return false;
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch detaches the update-message presenter if it is present.
        // commitAllowingStateLoss lets this work even after the state has been saved.
        Fragment fragment = getFragmentManager().findFragmentByTag(RETAINED_FRAGMENT_TAG);
        if (fragment != null) {
            getFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The map is resumed on every resume, before the suppression flags are checked.
        searchResultsMapView.resumeMap();

        // Clears and hides the current promotion, then requests a registration promotion only if
        // the settings flag for use by a registered user is false. The promotion view is visible
        // only on the home overlay.
        if (resumeRefreshEnabled) {
            HomePromotionView promotionView = homePromotionView;
            NetworkServiceConnector connector = this.networkManager;
            Context promotionContext = promotionView.getContext();
            promotionView.promotion = null;
            promotionView.setVisible(false);
            if (!promotionContext.getSharedPreferences("setting", 0).getBoolean("pref_used_by_registered_user", false)) {
                connector.enqueue(new RegistrationPromotionRequest(promotionContext), promotionView.promotionCallback);
            }
            homePromotionView.setVisible(isOverlayVisible());
        } else {
            resumeRefreshEnabled = true;
        }

        // Refreshes the results screen only; the home overlay has no results to update.
        if (searchRefreshEnabled) {
            if (!isOverlayVisible()) {
                boolean researchAll = false;

                // title holds the currency code that runSearch used last. If the currency has
                // changed since then, any selected price bounds are cleared. A new search runs
                // when a price filter was set or results exist. For example, searching in GBP and
                // then switching to USD clears a 50 to 200 price filter.
                if (searchState.title != null && !searchState.title.equals(SettingPrefs.getCurrencyCode(context))) {
                    SearchFilters searchFilters = searchState.filter;
                    if (!searchFilters.hasNoPriceFilter()) {
                        searchFilters.selectedMinPrice = -1;
                        searchFilters.selectedMaxPrice = -1;
                        searchOptionsView.setFilterCount(searchState.filter.countActiveFilters());
                        researchAll = true;
                    }
                    if (searchResultsListView.getNumResults() > 0) {
                        researchAll = true;
                    }
                }

                // runSearch saves the criteria to SearchPrefs, so criteria changed from another
                // screen show up here and cause a full search.
                SearchCriteria searchCriteria = SearchPrefs.getSearchCriteria(context);
                if (!searchState.criteria.isSameAs(searchCriteria)) {
                    searchCriteriaView.setSearchCriteria(searchCriteria);
                    searchState.setCriteria(searchCriteria);
                    researchAll = true;
                }
                if (researchAll) {
                    runSearch(searchState, 1);
                } else if (homeOverlayView.getVisibility() != View.VISIBLE) {
                    // Without a new search, only the favourite markers are brought up to date.
                    // Changed cluster items are replaced rather than edited. They are redrawn only
                    // while the map is visible; otherwise pendingRefresh stays set.
                    Set<Integer> hotelIds = AccountPrefs.getFavouriteHotelIds(FavouritesManager.getInstance(context).context);

                    SearchResultsAdapter adapter = searchResultsListView.adapter;
                    adapter.favouriteIds = hotelIds;
                    adapter.notifyDataSetChanged();

                    SearchResultsMapView resultsMapView = searchResultsMapView;
                    resultsMapView.setFavouriteHotelIds(hotelIds);
                    for (int i = 0; i < resultsMapView.items.size(); i++) {
                        SearchResultClusterItem item = resultsMapView.items.get(i);
                        boolean favourite = resultsMapView.isFavourite(item.result);
                        if (item.favourite != favourite) {
                            resultsMapView.items.set(i, new SearchResultClusterItem(item.result, favourite));
                            resultsMapView.pendingRefresh = true;
                        }
                    }
                    if (resultsMapView.pendingRefresh && resultsMapView.getVisibility() == View.VISIBLE) {
                        resultsMapView.refreshClusters(true);
                    }
                    // The selected map item is also replaced when its favourite state no longer
                    // matches, and both item views are bound again so their markers match.
                    if (resultsMapView.selectedItem != null
                            && resultsMapView.selectedItem.favourite != resultsMapView.isFavourite(resultsMapView.selectedItem.result)) {
                        resultsMapView.setSelectedItem(new SearchResultClusterItem(resultsMapView.selectedItem.result,
                                resultsMapView.isFavourite(resultsMapView.selectedItem.result)));
                    }
                    resultsMapView.bindItemView(resultsMapView.primaryItemView);
                    resultsMapView.bindItemView(resultsMapView.nextItemView);
                }
            }
        } else {
            searchRefreshEnabled = true;
        }

        // Runs last, so a query from an intent takes precedence over the refresh above. It
        // replaces searchState, updates the views and shows the list with the editor closed.
        if (pendingSearchState != null) {
            searchState = pendingSearchState;
            setSearchState(searchState);
            runSearch(searchState, 1);
            hideSearchEditor();
            hideResultsAndMap();
            showListResults();

            pendingSearchState = null;
        }
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause, the reverse of the order in onResume.
        searchResultsMapView.pauseMap();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        boolean screenUnknown = true;
        // A visible list or map counts as the results screen; otherwise this is the home screen.
        if (isListVisible()) {
            AnalyticsTracker.trackScreen(context, "search_results");
            screenUnknown = false;
        } else if (isMapVisible()) {
            AnalyticsTracker.trackScreen(context, "search_results_map");
            screenUnknown = false;
        }

        if (screenUnknown) {
            // On-boarding is shown until both its flag and the push-consent flag are set. Its
            // result decides in onActivityResult whether to register for push or finish.
            if (!context.getSharedPreferences("setting", 0).getBoolean("pref_shown_on_boarding", false)
                || !context.getSharedPreferences("setting", 0).getBoolean("pref_shown_push_notification_consent", false)) {
                Intent intent = new Intent(context, OnBoardingActivity.class);
                startActivityForResult(intent, REQUEST_CONSENT_TO_PUSH_NOTIFICATION);

                // onResume follows straight after onStart, so this flag skips the promotion
                // refresh while another screen is opened on top.
                resumeRefreshEnabled = false;
            }
            else if (ConfigurationStore.load(context).features.closedUserGroupsWalkthrough
                    && context.getSharedPreferences("setting", 0).getInt("pref_walkthrough_version", 0) <= 0) {
                Intent intent = new Intent(this, WalkthroughActivity.class);
                startActivity(intent);
                SharedPreferences.Editor editor = context.getSharedPreferences("setting", 0).edit();
                editor.putInt("pref_walkthrough_version", 1);
                editor.apply();

                resumeRefreshEnabled = false;
            }

            AnalyticsTracker.trackScreen(context, "homepage");
            AdXUtils.trackAppStart(context);
        }
    }

    @Override
    public void onDestroy() {
        HomeOverlayView overlayView = homeOverlayView;
        // homeOverlayView is null only when onCreate finished early, so the view cleanup below is
        // skipped in that case.
        if (overlayView == null) {
            super.onDestroy();
            return;
        }
        if (overlayView.overlayBitmap != null) {
            overlayView.overlayBitmap.recycle();
            overlayView.overlayBitmap = null;
        }
        overlayView.destroyDrawingCache();
        System.gc();

        searchResultsMapView.mapView.onDestroy();

        // Cancels any autocomplete request still running and drops the listener, so a late reply
        // cannot reach this destroyed activity.
        ActionBarSearchView searchView = actionBarSearchView;
        if (searchView.autocompleteTask != null) {
            searchView.autocompleteTask.cancel();
            searchView.autocompleteTask = null;
        }
        searchView.actionBarSearchListener = null;

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        searchResultsMapView.mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle mapState = new Bundle();
        // The map keeps its state in a separate bundle, which onCreate passes back to
        // mapView.onCreate.
        searchResultsMapView.mapView.onSaveInstanceState(mapState);
        outState.putBundle(BUNDLE_SEARCH_RESULTS_MAP_VIEW_KEY, mapState);
        outState.putBoolean(HAS_RUN_BEFORE, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchResultsMapView.placeholder();

        // A result code of 1 is checked before the request code, so any screen can ask to move to
        // another top-level screen by naming it in "extra_to_activity_name". searchRefreshEnabled
        // stays true only when that screen is this one, so going elsewhere skips the next onResume
        // refresh.
        if (resultCode == 1) {
            String screenName = data.getStringExtra("extra_to_activity_name");
            searchRefreshEnabled = screenName.equals(HomeActivity.class.getSimpleName());
            if (screenName.equals(FavouritesListActivity.class.getSimpleName())) {
                openFavourites();
            } else if (screenName.equals(BookingListActivity.class.getSimpleName())) {
                openBookings();
            } else if (screenName.equals(AccountActivity.class.getSimpleName())) {
                openAccount();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_GET_SEARCH_FILTERS) {
            if (resultCode == RESULT_OK) {
                SearchFilters filters = (SearchFilters) data.getSerializableExtra("extra_filters");
                SearchFilters existing = searchState.filter;

                // Star ratings are compared index by index, and the price bounds by value.
                boolean same = true;
                for (int i = 0; i < existing.starRatings.length && same; i++) {
                    same = existing.starRatings[i] == filters.starRatings[i];
                }
                if (same) {
                    same = filters.selectedMinPrice == existing.selectedMinPrice;
                }
                if (same) {
                    same = filters.selectedMaxPrice == existing.selectedMaxPrice;
                }

                // Facility and accommodation type ids are each checked in both directions, so
                // order does not count: existing [2, 5] and new [5, 2] are the same.
                for (int i = 0; i < existing.facilityIds.size() && same; i++) {
                    same = filters.facilityIds.contains(existing.facilityIds.get(i));
                }
                for (int i = 0; i < filters.facilityIds.size() && same; i++) {
                    same = existing.facilityIds.contains(filters.facilityIds.get(i));
                }
                for (int i = 0; i < existing.accomTypeIds.size() && same; i++) {
                    same = filters.accomTypeIds.contains(existing.accomTypeIds.get(i));
                }
                for (int i = 0; i < filters.accomTypeIds.size() && same; i++) {
                    same = existing.accomTypeIds.contains(filters.accomTypeIds.get(i));
                }

                // search again if the filters changed or there are no results
                if (!same || searchResultsListView.getNumResults() == 0) {
                    searchState.setFilter(filters);
                    searchOptionsView.setFilterCount(searchState.filter.countActiveFilters());
                    runSearch(searchState, 1);
                }
            }
        } else if (requestCode == REQUEST_CONSENT_TO_PUSH_NOTIFICATION) {
            // Any result other than RESULT_OK means on-boarding was not completed, and the
            // activity finishes.
            if (resultCode == RESULT_OK) {
                registerForGcm();
            } else {
                // on-boarding was not completed
                finish();
            }
        } else if (requestCode == GET_ARRIVAL_DATE_CRITERIA) {
            if (resultCode == RESULT_OK) {
                LocalDate arrivalDate = (LocalDate) data.getSerializableExtra(EXTRA_ARRIVAL_DATE);
                int nights = data.getIntExtra(EXTRA_NIGHTS, -1);
                searchCriteriaView.showStayDates(arrivalDate, nights);
            }
            // Stops the next onResume from overwriting the dates just shown in the editor with the
            // saved criteria.
            searchRefreshEnabled = false;
        }
    }

    /**
     * Home mode uses the home background colour, logo and navigation icon; results mode uses the
     * standard ones. The search box is told which mode applies.
     */
    private void setActionBarHome(boolean isHome) {
        if (isHome) {
            setActionBarStyle(getResources().getColor(R.color.action_bar_home_background),
                    R.drawable.action_bar_home_logo, R.drawable.navigation_home_icon);
        } else {
            setActionBarStyle(getResources().getColor(R.color.action_bar_background),
                    R.drawable.action_bar_logo, R.drawable.navigation_icon);
        }
        actionBarSearchView.setActionBarStyleAsHome(isHome);
    }

    /**
     * Copies a whole query into the views: box text, arrival date icon, stay dates, sort label and
     * active filter count.
     */
    private void setSearchState(SearchQuery searchState) {
        actionBarSearchView.setText(searchState.parameter.getLabel(context));

        SearchCriteria criteria = searchState.criteria;
        LocalDate arrivalDate = DateFormatter.parseDate(criteria.utcDate);
        searchCriteriaIconView.setDate(arrivalDate);
        searchCriteriaView.showStayDates(arrivalDate, criteria.nights);

        searchOptionsView.setSortMethodText(ResourceUtils.getStringByName(getApplicationContext(), searchState.sortMethod.shortName));
        searchOptionsView.setFilterCount(searchState.filter.countActiveFilters());
    }

    /**
     * Keeps the query's sort method and the options bar label in step; the label comes from the
     * method's shortName resource.
     */
    private void applySortMethod(SortMethod sortMethod) {
        searchState.setSortMethod(sortMethod);
        searchOptionsView.setSortMethodText(ResourceUtils.getStringByName(this, sortMethod.shortName));
    }

    private void setupDrawer(int targetPage) {
        // Only the first page opened after the editor was hidden is recorded; later page changes
        // leave editorPage as it is.
        if (editorPage == EDITOR_PAGE_INVALID) {
            editorPage = targetPage;
        }

        int currentPage = searchViewFlipper.getDisplayedChild();
        if (searchViewFlipper.getVisibility() == View.VISIBLE) {
            if (currentPage == targetPage) {
                // if we are requesting the same page we are already open onto then
                // either the user clicked it twice or we already opened this page ready
                if (currentPage == 0) {
                    // force focus back to the search text box
                    actionBarSearchView.requestFocus();
                    actionBarSearchView.setKeyboardVisible(true);
                }
            } else {
                // The slide direction follows the page index, so moving from page 0 to 1 slides
                // right-in and left-out, and 1 to 0 the reverse.
                if (currentPage < targetPage) {
                    searchViewFlipper.setInAnimation(context, R.anim.search_editor_slide_right_in);
                    searchViewFlipper.setOutAnimation(context, R.anim.search_editor_slide_left_out);
                    searchViewFlipper.showNext();
                } else {
                    searchViewFlipper.setInAnimation(context, R.anim.search_editor_slide_left_in);
                    searchViewFlipper.setOutAnimation(context, R.anim.search_editor_slide_right_out);
                    searchViewFlipper.showPrevious();
                }
                updateEditorPageControls(targetPage, true);
            }
        } else {
            // we have to clear the animation, just in case we've just been firing the editor
            // animation. If we don't the setDisplayedChild will also be animated!!
            searchViewFlipper.setInAnimation(null);
            searchViewFlipper.setOutAnimation(null);
            searchViewFlipper.setDisplayedChild(targetPage);
            searchViewFlipper.setVisibility(View.VISIBLE);
            updateEditorPageControls(targetPage, false);
        }
    }

    /**
     * Page 0 selects the search box, enables autocomplete and hides the criteria icon; page 1
     * shows the icon as selected. Other page numbers change nothing.
     */
    private void updateEditorPageControls(int editorPage, boolean animate) {
        switch (editorPage) {
            case 0:
                // With an animation, an EditorPageAnimationListener is attached to the
                // in-animation in place of the direct focus and keyboard call made in the else
                // branch.
                if (animate) {
                    searchViewFlipper.getInAnimation().setAnimationListener(new EditorPageAnimationListener(this));
                } else {
                    actionBarSearchView.requestFocus();
                    actionBarSearchView.setKeyboardVisible(true);
                }
                actionBarSearchView.setSelected(true);
                actionBarSearchView.setAutocompleteEnabled(true);
                searchCriteriaIconView.setVisibility(View.GONE);
                break;

            case 1:
                searchCriteriaIconView.setVisibility(View.VISIBLE);
                searchCriteriaIconView.setSelected(true);
                actionBarSearchView.setSelected(false);
                break;
        }
    }

    final void hideSearchEditor() {
        // Clearing editorPage here means the next setupDrawer call records a new starting page.
        editorPage = EDITOR_PAGE_INVALID;
        searchViewFlipper.setVisibility(View.GONE);
        searchCriteriaIconView.setVisibility(View.VISIBLE);
        searchCriteriaIconView.setSelected(false);
        actionBarSearchView.setSelected(false);
        actionBarSearchView.setKeyboardVisible(false);
    }

    private void resetSearch() {
        // The running request is only marked cancelled; nulling searchResultsView afterwards puts
        // every handler back into home-screen mode.
        if (currentSearchTask != null) {
            currentSearchTask.cancelled = true;
        }

        searchResultsView = null;

        ActionBarSearchView searchView = actionBarSearchView;
        searchView.resetSearch();
        searchView.showCurrentLocation = false;
        searchView.savedSearchText = null;
        searchView.setProgressBarVisible(false);
        searchResultsListView.setVisibility(View.GONE);
        searchResultsListView.clear();
        searchCriteriaIconView.setVisibility(View.GONE);

        setSearchOptionsVisible(false);

        // A fresh query drops the parameter, criteria, filters and sort. The filter count and sort
        // label are refreshed to match.
        searchState = new SearchQuery(defaultSortMethod);
        searchOptionsView.setFilterCount(searchState.filter.countActiveFilters());
        applySortMethod(defaultSortMethod);

        // The map stays visible but not navigable, under the overlay; isMapVisible therefore also
        // checks that the overlay is gone.
        searchResultsMapView.setNavigable(false);
        searchResultsMapView.clear();
        searchResultsMapView.setVisibility(View.VISIBLE);

        homeOverlayView.setVisibility(View.VISIBLE);
        searchViewFlipper.setVisibility(View.GONE);
        actionBarSearchView.setKeyboardVisible(false);
        actionBarSearchView.setSelected(false);

        homePromotionView.setVisible(true);
        setActionBarHome(true);

        String currentScreen = AnalyticsTracker.getCurrentScreen(context);
        // The homepage screen and app start are tracked only when the current screen is not
        // already "homepage", so repeated resets are not counted twice.
        if (currentScreen == null ||
                !currentScreen.equals("homepage")) {
            AnalyticsTracker.trackScreen(context, "homepage");
            AdXUtils.trackAppStart(context);
        }
    }

    /**
     * Hiding the overlay and map first means the editor opens over an empty area, not over the
     * home page.
     */
    private void showEditorPageAndHideResults(final int targetPage) {
        hideResultsAndMap();
        setupDrawer(targetPage);
    }

    final void hideResultsAndMap() {
        homeOverlayView.setVisibility(View.GONE);
        homePromotionView.setVisible(false);
        searchResultsMapView.setVisibility(View.GONE);
        setActionBarHome(false);
    }

    final void showListResults() {
        // The screen is tracked only when the list was not already visible; showMapResults does
        // the same for the map.
        if (!isListVisible()) {
            AnalyticsTracker.trackScreen(context, "search_results");
        }
        searchResultsView = searchResultsListView;
        searchOptionsView.setScreenOption(2);
        searchResultsMapView.setVisibility(View.GONE);
        searchResultsListView.setVisibility(View.VISIBLE);
        searchResultsHeaderView.setHotelCountVisible(true);
    }

    final boolean isListVisible() {
        return searchResultsListView.getVisibility() == View.VISIBLE;
    }

    final boolean isOverlayVisible() {
        return homeOverlayView.getVisibility() == View.VISIBLE;
    }

    final void showMapResults() {
        if (!isMapVisible()) {
            AnalyticsTracker.trackScreen(context, "search_results_map");
        }
        searchResultsView = searchResultsMapView;
        searchOptionsView.setScreenOption(3);
        searchResultsMapView.setNavigable(true);
        searchResultsMapView.setVisibility(View.VISIBLE);
        searchResultsListView.setVisibility(View.GONE);
        searchResultsHeaderView.setHotelCountVisible(false);
    }

    private boolean isMapVisible() {
        // At home the map is visible under the overlay, so it only counts as shown when the
        // overlay is gone.
        return searchResultsMapView.getVisibility() == View.VISIBLE && homeOverlayView.getVisibility() == View.GONE;
    }

    private void runSearch(SearchQuery searchQuery, int searchScope) {
        // A scope of 1 is a full search; other scopes skip the saving, clearing, tracking and
        // editor closing below.
        final boolean isFullSearch = searchScope == 1;

        if (currentSearchTask != null) {
            currentSearchTask.cancelled = true;
        }

        if (isFullSearch) {
            // Saving here is what lets onResume and restoreSearchCriteria read the same criteria
            // back later.
            SearchPrefs.saveSearchCriteria(context, searchQuery.criteria);

            searchResultsListView.clear();
            searchResultsMapView.clear();
            // The search options stay hidden until finishSearch decides from the results whether
            // to show them.
            setSearchOptionsVisible(false);

            SearchParameter parameter = searchQuery.parameter;
            if (parameter != null) {
                AnalyticsTracker.trackEvent(context, parameter.getKey(), parameter.getSummary(),
                        AnalyticsTracker.joinFirstThree(DateFormatter.parseDate(searchQuery.criteria.utcDate)
                                .toString("yyyy-MM-dd"), Integer.valueOf(searchQuery.criteria.adults),
                                Integer.valueOf(searchQuery.criteria.children)),
                        Long.valueOf(searchQuery.criteria.nights));
            }
            AdXUtils.trackSearch(context, searchQuery);

            if (searchViewFlipper.getVisibility() == View.VISIBLE) {
                hideSearchEditor();
            }
        }

        searchResultsListView.setLoading(true);
        actionBarSearchView.setProgressBarVisible(true);
        searchCriteriaIconView.setSelected(false);

        String currencyCode = SettingPrefs.getCurrencyCode(context);
        // A missing currency code throws NullPointerException before any loading state is left
        // pending on the network queue.
        if (currencyCode == null) {
            throw new NullPointerException();
        }
        // The currency code is stored in title so onResume can detect a currency change since this
        // search.
        searchQuery.title = currencyCode;
        currentSearchTask = new SearchRequest(context, searchQuery, searchScope);
        networkManager.enqueue(currentSearchTask, searchResponseCallback);
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing while the sort dialog is open.
        if (!sortDialogShowing) {
            if (isOverlayVisible()) {
                super.onBackPressed();
            } else if (searchResultsView != null) {
                // With results shown and the editor open, page 0 restores the saved search text
                // and the criteria view goes back to searchState, dropping unsaved edits. The
                // editor closes unless it was opened on page 0 and now shows page 1; in that case
                // it falls through and returns to page 0.
                if (searchViewFlipper.getVisibility() == View.VISIBLE) {
                    // restore the saved search if the autocomplete page is being viewed
                    if (searchViewFlipper.getDisplayedChild() == 0) {
                        actionBarSearchView.restoreSavedSearch();
                    }
                    searchCriteriaView.setSearchCriteria(searchState.criteria);
                    if (editorPage != 0 ||
                            searchViewFlipper.getDisplayedChild() != 1) {
                        hideSearchEditor();
                        AnalyticsTracker.trackEvent(context, "search",
                                "update_criteria",
                                new AnalyticsEventBuilder()
                                        .put("screen", AnalyticsTracker.getCurrentScreen(context))
                                        .put("button", "top")
                                        .put("result", "cancelled")
                                        .build());
                        return;
                    }
                } else {
                    // With results shown and the editor closed, back returns to the home state.
                    resetSearch();
                    return;
                }
            } else {
                // With no results and the overlay hidden, back does nothing if the editor is
                // closed and resets from page 0. From page 1 it hides the current-location marker
                // and falls through to page 0; other pages do nothing.
                if (searchViewFlipper.getVisibility() != View.VISIBLE) {
                    return;
                }

                final int displayedChild = searchViewFlipper.getDisplayedChild();
                switch (displayedChild) {
                    case 0:
                        resetSearch();
                        return;

                    case 1:
                        if (actionBarSearchView.currentLocationVisible) {
                            actionBarSearchView.setCurrentLocationVisible(false);
                        }
                        break;

                    default:
                        return;
                }
            }

            setupDrawer(0);
        }
    }

    final void setSearchOptionsVisible(boolean isVisible) {
        searchOptionsView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Tells the map how much of its bottom the options bar covers: the options view height
        // while shown, 0 while hidden.
        searchResultsMapView.setMapBottomCoveredHeight(isVisible ?
                context.getResources().getDimensionPixelSize(R.dimen.search_options_view_height) : 0);
        searchResultsHeaderView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        searchResultsDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void openFavourites() {
        Intent intent = LoginOrRegisterActivity.createIntent(context, LoginPoint.FAVOURITES);
        startActivityForResult(intent, 7);
    }

    @Override
    public final void openBookings() {
        Intent intent = LoginOrRegisterActivity.createIntent(context, LoginPoint.MY_BOOKINGS);
        startActivityForResult(intent, 0);
    }

    @Override
    public final void openAccount() {
        Intent intent = LoginOrRegisterActivity.createIntent(context, LoginPoint.MY_ACCOUNT);
        startActivityForResult(intent, 1);
    }

    private void registerForGcm() {
        String registrationId = null;
        // Nothing happens without push consent; onActivityResult calls this again once on-boarding
        // returns RESULT_OK.
        if (GcmPrefs.isPushNotificationConsented(context)) {
            Context appContext = this.context;
            NetworkServiceConnector connector = this.networkManager;

            // reuse the stored registration id when it belongs to this app version
            GcmRegistrar registrar = GcmRegistrar.getInstance(appContext);
            // The stored registration id is reused only when the stored app version equals 15, the
            // same value passed to register below.
            if (15 == GcmPrefs.getRegisteredAppVersion(registrar.context)) {
                registrationId = registrar.context.getSharedPreferences("gcm", 0).getString("pref_registration_id", null);
            }

            if (registrationId != null) {
                IntileryDispatcher.registerGcm(appContext, connector, registrationId);
            } else {
                GcmRegistrar gcmRegistrar = GcmRegistrar.getInstance(appContext);
                GcmTokenReceiver tokenReceiver = new GcmTokenReceiver(appContext, connector);
                // A new token is requested only when Google Play services reports 0 (success);
                // otherwise registration is skipped and only logged.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(gcmRegistrar.context) == 0) {
                    gcmRegistrar.register(tokenReceiver, 15);
                } else {
                    DebugLog.logCaller();
                }
            }
        }
    }

    @Override
    public final void onUpdateDismissed() {
        // Skips the promotion refresh on the next resume, then removes the retained presenter
        // fragment if it is still present.
        this.resumeRefreshEnabled = false;

        FragmentManager fragmentManager = getFragmentManager();
        Fragment retainedFragment = fragmentManager.findFragmentByTag(RETAINED_FRAGMENT_TAG);
        if (retainedFragment != null) {
            fragmentManager.beginTransaction().remove(retainedFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // onUserLeaveHint runs when the user moves the activity to the background, for example
        // with Home; an open update message dialog is then told to close the app.
        Fragment updateDialog = getFragmentManager().findFragmentByTag("update_message_dialog");
        if (updateDialog != null) {
            ((UpdateMessageDialog) updateDialog).closeApp();
        }
    }
}
