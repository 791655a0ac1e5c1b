/*
 * Screen that shows one hotel's details, price, reviews, map and favourite state. onCreate reads
 * the hotel id, optional name, full flag, price breakdown and stay date or nights from the intent
 * extras, then checks the shared search criteria. If the id is valid it inflates the views and
 * enqueues the hotel details request; otherwise it finishes without inflating anything. showHotel,
 * showPrice, showFullHotel and trackHotelView fill the page from a loaded HotelResponse, using the
 * PriceState and hotelFull flag taken from the intent. A favourite toggle starts a progress
 * animation and records its time, and setFavouriteStateDelayed keeps that animation up for at
 * least 1440 ms before setFavouriteState shows the end state.
 */
package com.bridetia.core.hotel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.analytics.AdXUtils;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.favourites.AddFavouriteRequest;
import com.bridetia.core.favourites.FavouritesManager;
import com.bridetia.core.hotel.review.RatingUtils;
import com.bridetia.core.hotel.room.RoomsRequest;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.intilery.IntileryDispatcher;
import com.bridetia.core.intilery.event.IntileryEventRequest;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.intilery.model.ViewHotelEventData;
import com.bridetia.core.navigation.LoginOrRegisterActivity;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.search.criteria.SearchCriteriaIconView;
import com.bridetia.core.search.criteria.SearchCriteriaView;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.FeatureParser;
import com.bridetia.core.util.JoinHelper;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.cache.ImageLoader;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.EllipsisTypefaceTextView;
import com.bridetia.core.widget.ObservableScrollView;
import com.bridetia.core.widget.PriceLabelView;
import com.bridetia.core.widget.RatingView;
import com.reporting.log.Reporter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Shows the details of a single hotel.
 */
public class HotelDetailsActivity extends NetworkActivity {

    /**
     * The search criteria used for this hotel.
     */
    SearchCriteria searchCriteria;

    /**
     * If true, this hotel is full for the searched stay.
     */
    boolean hotelFull;

    /**
     * Immutable bundle of the price breakdown and the two offer flags from the intent, built only
     * when a breakdown was passed.
     */
    final static class PriceState {
        final PriceBreakdown priceBreakdown;
        final boolean isOffer;
        final boolean isClosedUserGroupOffer;


        PriceState(PriceBreakdown priceBreakdown, boolean isOffer, boolean isClosedUserGroupOffer) {
            this.priceBreakdown = priceBreakdown;
            this.isOffer = isOffer;
            this.isClosedUserGroupOffer = isClosedUserGroupOffer;
        }
    }

    /**
     * State related to the price of the hotel, which was passed in via the intent, or null if the
     * intent didn't contain a price breakdown.
     */
    PriceState priceState;

    /**
     * The date and nights extras set here make onCreate override the stored search criteria and
     * then check that the result is still valid.
     */
    public static Intent createIntent(Context packageContext, int id, LocalDate date, int nights) {
        Intent intent = new Intent(packageContext, HotelDetailsActivity.class);
        intent.putExtra("extra_hotel_id", id);
        intent.putExtra("extra_search_date", date);
        intent.putExtra("extra_search_nights", nights);
        return intent;
    }

    /**
     * Passing the name lets the title show at once; without it the action bar reads "loading"
     * until showHotel supplies the response name.
     */
    public static Intent createIntentWithName(Context packageContext, int id, String name) {
        Intent intent = new Intent(packageContext, HotelDetailsActivity.class);
        intent.putExtra("extra_hotel_id", id);
        intent.putExtra("extra_hotel_name", name);
        return intent;
    }

    /**
     * Carries no date or nights, so the stored search criteria stay in use. The offer flags have
     * an effect only because the breakdown is passed too: onCreate ignores them when the breakdown
     * extra is null.
     */
    public static Intent createIntentFromResult(Context packageContext, SearchResponse.Result result) {
        Intent intent = createIntentWithName(packageContext, result.id, result.name);
        intent.putExtra("extra_price_is_offer", result.isOffer);
        intent.putExtra("extra_price_is_closed_user_group_offer", result.isClosedUserGroupOffer);
        intent.putExtra("extra_hotel_full", result.isFull);
        intent.putExtra("extra_hotel_price_breakdown", result.priceBreakdown);
        return intent;
    }

    private ActionBarHotelView actionBarView;

    SearchCriteriaView searchCriteriaView;

    private SearchCriteriaIconView searchCriteriaIcon;
    PriceInfoHeaderView priceInfoHeader;
    View priceInfoDivider;
    private ViewGroup searchCriteriaContainer;
    /**
     * Read with a default of -1; any negative value makes onCreate finish without inflating views.
     */
    int hotelId;
    /**
     * Null until it comes from the intent or from the first showHotel call, which also sets the
     * title at that point.
     */
    String hotelName;
    // Name of the button that opened the criteria update, tracked when it is cancelled
    String updateButton;
    View normalStickyBar;
    View fullHotelStickyBar;
    private ViewGroup stickyBarProgressContainer;
    private View stickyBarProgressSpace;
    private ViewGroup fullHotelStickyLabels;
    private ViewGroup normalStickyLabels;
    HotelResponse hotelResponse;
    ViewGroup offerLayout;
    TextView offerTextView;
    /**
     * Non-null while a rooms fetch is running; setSearchCriteriaVisible reads it to show the
     * sticky-bar progress, and it is cleared by onRoomsRequestFinished or cancelRequests.
     */
    RoomsRequest roomsRequest;
    HotelDetailsGallery gallery;

    /**
     * When we need to check if the gallery intersects the hitRect, we can reuse this instance so
     * we do not have to allocate new objects every time.
     */
    private final Rect drawingRect = new Rect();
    /**
     * Filled with the gallery's hit rectangle in updateGalleryAutoPaging and reused on every call.
     */
    private final Rect hitRect = new Rect();

    /**
     * The scroll view that enables us to scroll the content of the page
     */
    ObservableScrollView scrollView;


    private View favouritesAddView;
    private View favouritesAddedView;
    private View favouritesAddingView;
    private ImageView favouritesAddingImage;
    /**
     * The time of the last favourite toggle, obtained with {@link System#currentTimeMillis()}.
     */
    private long lastFavouriteToggleTime = 0;

    /**
     * Handed to FavouritesManager on both add and remove so the result of the server call comes
     * back to this activity.
     */
    private FavouritesManager.FavouriteChangeListener favouriteListener = new FavouriteCallback(this);

    /**
     * Intent indicator to get date and nights
     */
    public static final int UPDATE_SEARCH_REQUEST = 1;

    /**
     * Intent indicator to get log in
     */
    public static final int GET_LOGGED_IN_REQUEST = 2;

    /**
     * The request for all our hotel information
     */

    private final LoggedHttpRequest<HotelResponse> hotelCallback = new HotelDetailsRequest(
            this);


    /**
     * The listener that gets notified of responses from the hotel request API
     */
    private final ResponseListener<HotelResponse> hotelResponseCallback = new HotelDetailsCallback(this);

    private final SearchCriteriaView.SearchCriteriaListener criteriaListener = new SearchCriteriaCallbacks(this);


    /**
     * Listener for the rooms response
     */
    final ResponseListener<RoomsResponse> roomsCallback = new RoomsCallback(this);

    /**
     * Clears the finished rooms request and hides the search criteria
     */
    void onRoomsRequestFinished() {
        // The field must be cleared before setSearchCriteriaVisible runs, because that method
        // reads it to decide whether to keep the progress bar and the criteria container shown.
        roomsRequest = null;
        setSearchCriteriaVisible(false);
    }

    /**
     * Fills the screen with the loaded hotel details
     */
    void showHotel(HotelResponse response) {
        // The id is overwritten with the intent's id, so the response object always refers to the
        // hotel this screen was opened for.
        hotelResponse = response;
        hotelResponse.id = hotelId;
        // The title is only refreshed here when no name came with the intent, so a name passed in
        // stays in place.
        if (hotelName == null) {
            hotelName = response.name;
            updateTitle(hotelName, searchCriteria);
        }

        // facilities
        HotelFacilitiesView facilitiesView = (HotelFacilitiesView) findViewById(R.id.hotel_details_facilitiesview);
        // Each facility id goes to visibleFeatures if its feature has an icon, to pendingFeatures
        // if it has none, and is only reported if the id is unknown to featuresById.
        List<Integer> facilities = response.facilities;
        // Both lists are cleared first so that a second response does not duplicate features.
        facilitiesView.visibleFeatures.clear();
        facilitiesView.pendingFeatures.clear();
        for (Integer facilityId : facilities) {
            FeatureParser.Feature feature = facilitiesView.featuresById.get(facilityId);
            if (feature != null) {
                if (feature.icon != null) {
                    facilitiesView.visibleFeatures.add(feature);
                    continue;
                }
                facilitiesView.pendingFeatures.add(feature);
                continue;
            }
            new StringBuilder("Unrecognised hotel facility id: ").append(facilityId);
            Reporter.log();
        }
        // needsReload is set before the global layout listener is added and the layout is
        // requested, so the pending flag is already in place when that layout pass runs.
        facilitiesView.needsReload = true;
        facilitiesView.getViewTreeObserver().addOnGlobalLayoutListener(new FacilitiesLayoutListener(facilitiesView));
        facilitiesView.requestLayout();
        // The whole facilities group is hidden when neither list got an entry, e.g. when every id
        // in the response was unrecognised.
        boolean hasFacilities = !(facilitiesView.visibleFeatures.isEmpty() && facilitiesView.pendingFeatures.isEmpty());
        findViewById(R.id.hotel_details_viewgroup_facilities).setVisibility(hasFacilities ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(R.id.hotel_details_textview_check_in)).setText(response.checkInOut.checkIn);
        ((TextView) findViewById(R.id.hotel_details_textview_check_out)).setText(response.checkInOut.checkOut);

        // gallery
        List<HotelResponse.ImageUrl> galleryUrls = response.images.gallery;
        // The gallery gets its images, auto-paging and the scroll listener only for a non-empty
        // list; a null or empty gallery leaves all three untouched.
        if (galleryUrls != null && galleryUrls.size() > 0) {
            gallery.setImageUrls(galleryUrls);
            gallery.setAutoPaging(true);
            scrollView.setOnScrollListener(new ScrollEndListener(this));
        }

        // description
        String description = response.description;
        EllipsisTypefaceTextView descriptionView = (EllipsisTypefaceTextView) findViewById(
                R.id.hotel_details_textview_description);
        descriptionView.setText(description);
        // previewLines is the collapsed line count, used both to decide whether to show the toggle
        // and by the click listener that expands the text.
        int previewLines = context.getResources().getInteger(R.integer.card_preview_text_line_count);
        View descriptionGroup = findViewById(R.id.hotel_details_viewgroup_description);
        // The width given is the description group's inner width, e.g. a 400 px group with 16 px
        // padding on each side measures against 368 px. The show-more toggle is visible only when
        // the text would be cut at previewLines.
        boolean ellipsized = descriptionView.willEllipsize(description,
                descriptionGroup.getWidth() - descriptionGroup.getPaddingLeft() - descriptionGroup.getPaddingRight(),
                previewLines);
        findViewById(R.id.hotel_details_viewgroup_description_toggle).setVisibility(ellipsized ? View.VISIBLE : View.GONE);
        TextView showMoreView = (TextView) findViewById(R.id.hotel_details_textview_description_show_more);
        showMoreView.setOnClickListener(new ExpandTextClickListener(this, descriptionView, previewLines, showMoreView));

        // reviews
        HotelResponse.Review review = response.review;
        // A spotlight review picks the reviews card; without one, only the no-reviews section and
        // its divider are shown.
        if (review.spotlight != null) {
            findViewById(R.id.hotel_details_viewgroup_reviews).setVisibility(View.VISIBLE);
            ViewUtils.tileHorizontally((ImageView) findViewById(R.id.hotel_details_imageview_reviews_divider));
            View viewAllReviews = findViewById(R.id.hotel_details_textview_view_all_reviews);
            viewAllReviews.setVisibility(View.VISIBLE);
            ReviewClickListener reviewsClickListener = new ReviewClickListener(this, response);
            viewAllReviews.setOnClickListener(reviewsClickListener);
            findViewById(R.id.hotel_details_viewgroup_reviews_card).setOnClickListener(reviewsClickListener);
            ((TextView) findViewById(R.id.hotel_details_textview_review)).setText(review.spotlight.text);
            TextView reviewDateView = (TextView) findViewById(R.id.hotel_details_textview_review_date);
            // If formatMonthYear returns null, the date line is hidden instead of showing an empty
            // format.
            String reviewDate = DateFormatter.formatMonthYear(review.spotlight.date);
            // formatMonthYear may return null. In that case the date line is hidden instead of
            // showing an empty format.
            if (reviewDate != null) {
                reviewDateView.setText(getString(R.string.hotel_details_most_recent_review_date, reviewDate));
            } else {
                reviewDateView.setVisibility(View.GONE);
            }
            int ratingIcon;
            // Bands 1, 2 and 3 select the bad, good and excellent icons; any other band value
            // falls back to the sleep icon.
            switch (RatingUtils.getRatingBand(review.overall, review.count)) {
                case 1:
                    ratingIcon = R.drawable.hotel_details_review_icon_bad;
                    break;
                case 2:
                    ratingIcon = R.drawable.hotel_details_review_icon_good;
                    break;
                case 3:
                    ratingIcon = R.drawable.hotel_details_review_icon_excellent;
                    break;
                default:
                    ratingIcon = R.drawable.hotel_details_review_icon_sleep;
                    break;
            }
            ((ImageView) findViewById(R.id.hotel_details_imageview_rating_icon)).setImageResource(ratingIcon);
            ((TextView) findViewById(R.id.hotel_details_textview_rating_score))
                    .setText((int) review.overall + "%");
        } else {
            findViewById(R.id.hotel_details_viewgroup_no_reviews).setVisibility(View.VISIBLE);
            ViewUtils.tileHorizontally((ImageView) findViewById(R.id.hotel_details_imageview_no_reviews_divider));
        }

        ((RatingView) findViewById(R.id.hotel_details_ratingview)).setValue(response.starRating.number);

        // location & map
        HotelResponse.Location location = response.location;
        // Captured for the map click listener, which gets the hotel name together with its
        // location.
        String name = response.name;
        ((TextView) findViewById(R.id.hotel_details_textview_address))
                .setText(JoinHelper.join(", ", location.address, location.city, location.postcode));
        ImageView mapView = (ImageView) findViewById(R.id.hotel_details_imageview_map);
        // The map image is requested at half the ImageView's current pixel size, e.g. a 720 by 400
        // view asks for 360 by 200.
        int mapWidth = mapView.getWidth() / 2;
        int mapHeight = mapView.getHeight() / 2;
        String mapUrl = getString(R.string.google_static_map_url, String.valueOf(location.latitude),
                String.valueOf(location.longitude), Integer.valueOf(15), Integer.valueOf(mapWidth),
                Integer.valueOf(mapHeight), Integer.valueOf(2));
        ImageLoader imageLoader = ImageLoader.getInstance();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        MapPinImageCallback mapCallback = new MapPinImageCallback(this, mapView);
        // LoadTask is an inner class of the loader instance, so it is created through that
        // instance. It runs on the loader's executor and hands the bitmap to the map callback for
        // mapView.
        ImageLoader.LoadTask loadTask = imageLoader.new LoadTask(this, mapUrl, config, mapCallback);
        imageLoader.executor.execute(loadTask);
        findViewById(R.id.hotel_details_viewgroup_map).setOnClickListener(new MapClickListener(this, name, location));

        // The root group is made visible and the progress hidden only after every section has been
        // filled.
        findViewById(R.id.hotel_details_viewgroup_root).setVisibility(View.VISIBLE);
        setProgressVisible(false);
    }

    /**
     * Shows the price of the hotel in the sticky bar, the price header and the offer layout
     */
    void showPrice(HotelResponse response, int nights, PriceState state) {
        PriceLabelView pricesFromView = (PriceLabelView) normalStickyBar.findViewById(
                R.id.hotel_details_pricelabelview_prices_from);
        // The sticky bar shows the base price or the total depending on the base-price flag.
        if (FeatureFlags.getShowBasePrices(this)) {
            pricesFromView.setValue(state.priceBreakdown.priceInUserCurrency.basePrice);
        } else {
            pricesFromView.setValue(state.priceBreakdown.priceInUserCurrency.total);
        }
        // Only a closed-user-group offer colours the price; a plain offer keeps the body colour.
        int colorId = state.isClosedUserGroupOffer ? R.color.general_offer : R.color.card_text_body;
        pricesFromView.setTextColor(getResources().getColor(colorId));
        // The full-hotel bar is hidden and the normal bar shown, the reverse of showFullHotel.
        fullHotelStickyBar.setVisibility(View.GONE);
        normalStickyBar.setVisibility(View.VISIBLE);
        PriceBreakdown breakdown = state.priceBreakdown;
        priceInfoHeader.updatePrice(nights, breakdown);
        priceInfoHeader.setVisibility(View.VISIBLE);
        priceInfoDivider.setVisibility(View.VISIBLE);
        // The breakdown is passed on so the important-information text can add the matching
        // price-type suffix.
        showImportantInformation(response, state.priceBreakdown);
        // A closed-user-group offer takes priority over a plain offer; with neither flag set, the
        // offer layout is hidden.
        if (state.isClosedUserGroupOffer) {
            PriceBreakdown offerBreakdown = state.priceBreakdown;
            // The struck-through original price is the non-discounted base price only when base
            // prices are shown and the breakdown has taxes and fees; otherwise it is the
            // non-discounted total.
            BigDecimal originalPrice = FeatureFlags.getShowBasePrices(context) && offerBreakdown.hasTaxesAndFees()
                    ? offerBreakdown.priceInUserCurrency.nonDiscountedBasePrice
                    : offerBreakdown.priceInUserCurrency.nonDiscountedTotal;
            String currency = offerBreakdown.priceInUserCurrency.currency;
            // Abbreviated formatting uses the currency symbol when a symbol override exists for
            // that currency, else the currency code.
            String formattedPrice = CurrencyFormatter.formatAbbreviated(currency, originalPrice,
                    CurrencyFormatter.hasSymbolOverride(context, currency) ? CurrencyFormatter.FormatStyle.SYMBOL
                    : CurrencyFormatter.FormatStyle.CODE);
            // The offer text combines the rounded discount percentage with the formatted original
            // price.
            String offerText = context.getString(R.string.search_cug_mobile_offer,
                    Integer.valueOf(offerBreakdown.getRoundedDiscountPercentage()), formattedPrice);
            offerTextView.setText(ViewUtils.applyBoldTypeface(context, offerText));
            offerLayout.setVisibility(View.VISIBLE);
        } else if (state.isOffer) {
            offerTextView.setText(ViewUtils.applyBoldTypeface(context,
                    context.getString(R.string.search_special_offer)));
            offerLayout.setVisibility(View.VISIBLE);
        } else {
            hideOfferPrice();
        }
    }

    /**
     * Reports the hotel view to AdX and Intilery
     */
    void trackHotelView(HotelResponse response, PriceState state) {
        Context context = this.context;
        // Throwable is caught so that any failure in the AdX calls cannot stop the Intilery event
        // below from being sent.
        try {
            AdXUtils.applyPartnerId(context);
            com.AdX.tag.a.a(2, Integer.toString(response.id));
            com.AdX.tag.a.a(2);
        } catch (Throwable ignored) {}
        NetworkServiceConnector networkManager = this.networkManager;
        // The price is null when no PriceState exists, such as for a full hotel or an intent
        // without a breakdown.
        PriceBreakdown.Price price = state != null ? state.priceBreakdown.priceInUserCurrency : null;
        // The criteria sent are read fresh from SearchPrefs, not taken from this activity's
        // searchCriteria field.
        SearchCriteria criteria = SearchPrefs.getSearchCriteria(context);
        ViewHotelEventData viewHotelData = new ViewHotelEventData(context, response, criteria, price);
        IntileryEventData eventData = new IntileryEventData<>(context, IntileryEventType.VIEW_HOTEL, viewHotelData);
        networkManager.enqueue(new IntileryEventRequest<>(context, eventData),
                new IntileryDispatcher.SendCallback(IntileryEventType.VIEW_HOTEL.analyticsAction));
    }

    /**
     * Shows the sticky bar for a full hotel
     */
    void showFullHotel(HotelResponse response) {
        // Mirrors showPrice: the full bar, no price header, no offer layout, and important
        // information without a breakdown.
        fullHotelStickyBar.setVisibility(View.VISIBLE);
        normalStickyBar.setVisibility(View.GONE);
        priceInfoHeader.setVisibility(View.GONE);
        priceInfoDivider.setVisibility(View.GONE);
        showImportantInformation(response, null);
        hideOfferPrice();
    }

    /**
     * Records whether the hotel was full when the user changed the criteria.
     */
    void trackCriteriaUpdated(boolean full) {
        AnalyticsTracker.trackEvent(context, "hotel_details", "criteria_updated",
                new AnalyticsEventBuilder().add("is_full", String.valueOf(full)).build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the stored criteria; intent extras below may then override the date and
        // nights.
        searchCriteria = SearchPrefs.getSearchCriteria(context);
        Intent intent = getIntent();
        boolean outOfBoundsSearchCriteria = false;

        hotelId = intent.getIntExtra("extra_hotel_id",
                -1);
        hotelName = intent.getStringExtra("extra_hotel_name");
        hotelFull = intent.getBooleanExtra("extra_hotel_full",
                false);
        // Null when the intent has no breakdown, which leaves priceState null and makes
        // hasPriceOrFullHotel depend on hotelFull alone.
        PriceBreakdown priceBreakdown = (PriceBreakdown) intent.getSerializableExtra("extra_hotel_price_breakdown");
        if (null != priceBreakdown) {
            boolean priceIsOffer = intent.getBooleanExtra("extra_price_is_offer", false);
            boolean priceIsClosedUserGroupOffer = intent.getBooleanExtra(
                    "extra_price_is_closed_user_group_offer", false
            );
            priceState = new PriceState(priceBreakdown, priceIsOffer, priceIsClosedUserGroupOffer);
        }



        // An explicit date overrides the stored one and marks the criteria for validation.
        if (intent.hasExtra("extra_search_date")) {
            LocalDate searchDate = (LocalDate) intent
                    .getSerializableExtra("extra_search_date");
            searchCriteria.setDate(searchDate);
            outOfBoundsSearchCriteria = true;
        }

        if (intent.hasExtra("extra_search_nights")) {
            int nights = intent.getIntExtra("extra_search_nights",
                    1);
            searchCriteria.nights = nights;
            outOfBoundsSearchCriteria = true;
        }

        // Check user has a valid search criteria. If not then reset.
        if (outOfBoundsSearchCriteria) {
            SearchCriteria searchCriteria = this.searchCriteria;
            Context context = getApplicationContext();
            boolean validDate = !searchCriteria.isExpired()
                    && DateFormatter.parseDate(searchCriteria.utcDate).isBefore(LocalDate.now().plusYears(1));
            boolean validNights = searchCriteria.nights > 0 && searchCriteria.nights <= FeatureFlags
                    .getMaxStayDuration(context);
            if (!(validDate && validNights)) {
                this.searchCriteria.reset();
            }
        }


        if (hotelId >= 0) {

            /*
            * reset the search criteria if there is no price state and the search criteria has expired
            */
            if(!hasPriceOrFullHotel() && searchCriteria.isExpired()){
                searchCriteria.reset();
            }

            onCreateInflateViews();

        } else {
            // A missing or negative id is reported and the activity finishes, so none of the view
            // fields are ever assigned.
            Reporter.log();
            finish();
        }
    }

    private void onCreateInflateViews() {


        // The action bar view must be set before searchCriteriaIcon is looked up, since the icon
        // lives in that action bar layout.
        setActionBarCustomView(actionBarView = (ActionBarHotelView) LayoutInflater.from(this).inflate(
                R.layout.action_bar_hotel,
                null
        ));
        setContentView(R.layout.hotel_details);


        searchCriteriaIcon = (SearchCriteriaIconView) findViewById(R.id.action_bar_hotel_searchcriteriaicon);
        searchCriteriaIcon.setOnClickListener(new ToggleClickListener(this));

        // updateTitle needs searchCriteriaIcon already assigned because it changes the icon's
        // visibility.
        updateTitle(hotelName, searchCriteria);

        priceInfoHeader = (PriceInfoHeaderView) findViewById(R.id.hotel_details_price_info_header);
        priceInfoDivider = findViewById(R.id.hotel_details_price_info_divider);

        searchCriteriaContainer = (ViewGroup) findViewById(R.id.hotel_details_viewgroup_searchcriteriaview);
        searchCriteriaContainer.setOnClickListener(new HideClickListener(this));

        searchCriteriaView = (SearchCriteriaView) findViewById(R.id.hotel_details_searchcriteriaview);
        searchCriteriaView.setSearchCriteriaIconView(searchCriteriaIcon);
        searchCriteriaView.setSearchCriteriaListener(criteriaListener);
        searchCriteriaView.setSearchCriteria(searchCriteria);
        searchCriteriaView.setConfirmText(R.string.general_update);

        // scroll view
        scrollView = (ObservableScrollView) findViewById(R.id.hotel_details_scrollview);


        gallery = (HotelDetailsGallery) findViewById(R.id.hotel_details_gallery);

        normalStickyBar = findViewById(R.id.hotel_details_layout_normal_sticky_bar);
        fullHotelStickyBar = findViewById(R.id.hotel_details_layout_full_hotel_sticky_bar);

        stickyBarProgressContainer = (ViewGroup) findViewById(R.id.hotel_details_viewgroup_sticky_bar_progressbar);
        stickyBarProgressSpace = findViewById(R.id.hotel_details_view_sticky_bar_progressbar_space);

        fullHotelStickyLabels = (ViewGroup) findViewById(R.id.hotel_details_viewgroup_full_hotel_sticky_bar_labels);
        normalStickyLabels = (ViewGroup) findViewById(R.id.hotel_details_viewgroup_normal_sticky_bar_labels);

        // update criteria button
        findViewById(R.id.hotel_details_button_update_criteria).setOnClickListener(new ShowBottomClickListener(this));

        // choose room button
        findViewById(R.id.hotel_details_button_choose_room).setOnClickListener(new RoomsListClickListener(this));

        offerLayout = (ViewGroup) findViewById(R.id.hotel_details_layout_offer);
        offerTextView = (TextView) findViewById(R.id.hotel_details_textview_offer);

        favouritesAddView = findViewById(R.id.hotel_details_viewgroup_favourites_add);
        favouritesAddedView = findViewById(R.id.hotel_details_viewgroup_favourites_added);
        favouritesAddingView = findViewById(R.id.hotel_details_viewgroup_favourites_adding);
        favouritesAddingImage = (ImageView) findViewById(R.id.hotel_details_imageview_adding_to_favourites);
        favouritesAddView.setOnClickListener(new ShowFooterClickListener(this));
        favouritesAddedView.setOnClickListener(new HideFooterClickListener(this));

        // The initial favourite state comes from the stored favourite ids. With animate false and
        // lastFavouriteToggleTime still 0, it is applied at once rather than after a delay.
        FavouritesManager instance = FavouritesManager.getInstance(context);
        int hotelId = this.hotelId;
        boolean isFavourite = AccountPrefs.getFavouriteHotelIds(instance.context).contains(Integer.valueOf(hotelId));
        showFavouriteProgress(isFavourite, false);

        // Progress is shown before the request is enqueued; showHotel hides it again once the
        // content is filled.
        setProgressVisible(true);

        // request the hotel details
        networkManager.enqueue(hotelCallback, hotelResponseCallback);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // stop paging the gallery
        if (gallery != null) {
            gallery.setAutoPaging(false);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (gallery != null) {
            // Paging restarts only if the gallery is on screen, not unconditionally.
            updateGalleryAutoPaging();
        }
    }

    @Override
    public void onDestroy() {
        // Cached bitmaps are recycled and the map cleared so it holds no recycled bitmaps, and
        // this happens before super.onDestroy.
        if (this.gallery != null) {
            HotelDetailsGallery gallery = this.gallery;
            for (Map.Entry<String, Bitmap> entry : gallery.bitmapCache.entrySet()) {
                entry.getValue().recycle();
            }
            gallery.bitmapCache.clear();
        }
        super.onDestroy();
    }


    void updateTitle(String title,
                             SearchCriteria searchCriteria) {
        // A null title shows the loading text and makes the criteria icon INVISIBLE, which keeps
        // its space in the bar; a real title adds the stay summary from the criteria date and
        // nights.
        if (title != null) {

            setActionBarTitle(title,
                    DateFormatter.formatStaySummary(context,
                            DateFormatter.parseDate(searchCriteria.utcDate),
                            searchCriteria.nights)
            );
            searchCriteriaIcon.setVisibility(View.VISIBLE);
        } else {
            setActionBarTitle(getString(R.string.hotel_details_loading));
            searchCriteriaIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the hotel details menu to whatever the superclass menu already holds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.hotel_details_menu, menu);
        return true;
    }


    /* Adds or removes this hotel from the favourites, or asks the user to log in first */
    final void toggleFavourite(boolean addToFavourites) {
        // A logged-out user is sent to login with GET_LOGGED_IN_REQUEST, and onActivityResult
        // retries the add once login succeeds.
        if (AccountPrefs.isLoggedIn(this)) {
            if (addToFavourites) {

                FavouritesManager instance = FavouritesManager.getInstance(context);
                NetworkServiceConnector networkManager = this.networkManager;
                //try to add to the account
                int hotelId = this.hotelId;
                FavouritesManager.FavouriteChangeListener favouriteListener = this.favouriteListener;
                AddFavouriteRequest request = new AddFavouriteRequest(instance.context, hotelId);
                // The server add is enqueued and the id is then added locally right away, so
                // stored favourites show it before the response arrives.
                networkManager.enqueue(request, instance.new AddFavouriteCallback(hotelId,
                        favouriteListener
                ));
                //add it locally for performance
                instance.addHotelId(hotelId);
            } else {
                FavouritesManager instance = FavouritesManager.getInstance(context);
                NetworkServiceConnector networkManager = this.networkManager;
                int hotelId = this.hotelId;
                FavouritesManager.FavouriteChangeListener favouriteListener = this.favouriteListener;
                // Removal is left wholly to the manager, which receives the network connector and
                // this activity's listener.
                instance.removeFavourite(networkManager, hotelId, favouriteListener);
            }

            AnalyticsTracker.trackEvent(this,
                    "favourites",
                    addToFavourites ? "add_favourite" : "remove_favourite",
                    screenAnalyticsData().build());

            // The progress animation starts and the toggle time is recorded; the final state is
            // applied later through the favourite listener.
            showFavouriteProgress(addToFavourites, true);
        } else {
            startActivityForResult(LoginOrRegisterActivity.createIntent(context,
                    LoginPoint.HOTEL_DETAILS_ADD_FAVOURITE), GET_LOGGED_IN_REQUEST);
        }
    }


    /**
     * Show favourite progress, and animate if indicated
     *
     * @param animate if TRUE we will animate the result
     */
    private void showFavouriteProgress(boolean toggleResult, boolean animate) {
        // With animate true, only the adding view stays visible and the animation restarts from
        // frame 0. With animate false, the state is applied through the delay check.
        if (animate) {
            favouritesAddView.setVisibility(View.GONE);
            favouritesAddedView.setVisibility(View.GONE);
            favouritesAddingView.setVisibility(View.VISIBLE);

            AnimationDrawable anim = getFavouriteAnimation();
            anim.selectDrawable(0);
            anim.start();

            lastFavouriteToggleTime = System.currentTimeMillis();
        } else {
            setFavouriteStateDelayed(toggleResult);
        }
    }

    /**
     * Delayed response to set the progress animation to its end state. This way the user is aware of the change.
     */
    final void setFavouriteStateDelayed(boolean toggleResult) {
        //favourites button times how long the animations have taken
        long time = System.currentTimeMillis() - lastFavouriteToggleTime;
        // Example: toggled 500 ms ago gives a time of 500, so the state is posted to run after 940
        // ms; at 1440 ms or more it is applied at once.
        long animationTime = 1440L - time;

        // delay to ensure the user has witnessed the progress
        if (time < 1440L) {
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(
                    new DelayedUpdateRunnable(HotelDetailsActivity.this, toggleResult),
                    animationTime);
        } else {
            setFavouriteState(toggleResult);
        }
    }


    /**
     * Sets the state of the favourites button
     *
     * @param toggleResult the result to set
     */
    final void setFavouriteState(boolean toggleResult) {
        // The time is reset so the next delay check with no fresh toggle applies its state
        // immediately.
        lastFavouriteToggleTime = 0;
        ImageView addedImage = (ImageView) findViewById(R.id.hotel_details_imageview_favourite_adding);
        if (toggleResult) {
            // we have added the favourite
            favouritesAddedView.setVisibility(View.VISIBLE);
            favouritesAddingView.setVisibility(View.GONE);
            addedImage.setImageResource(R.drawable.hotel_detail_favourite_icon_active);

            // The added view fades in over the add view; the else branch does the reverse.
            crossFadeViews(favouritesAddedView, favouritesAddView);
        } else {
            // we have removed the favourite
            favouritesAddView.setVisibility(View.VISIBLE);
            favouritesAddingView.setVisibility(View.GONE);
            addedImage.setImageResource(R.drawable.hotel_detail_favourite_icon_default);

            crossFadeViews(favouritesAddView, favouritesAddedView);
        }

        // The adding animation is stopped once the end state is shown.
        AnimationDrawable anim = getFavouriteAnimation();
        anim.stop();
    }

    /**
     * @return the animation on the ImageView used when adding to favourites
     */
    private AnimationDrawable getFavouriteAnimation() {
        // The cast holds only while the adding image's drawable is an AnimationDrawable.
        return (AnimationDrawable) favouritesAddingImage.getDrawable();
    }

    /**
     * Swap views with a simple cross fade. If the SDK is too old, it just sets the out view to GONE.
     *
     * @param in  the view to fade in (must be GONE or INVISIBLE currently)
     * @param out the view to fade out (must be VISIBLE currently)
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void crossFadeViews(final View in, final View out) {
        // On Honeycomb and later, the in view starts at alpha 0 and fades to 1 over 300 ms.
        // setListener(null) clears any hide-on-end listener left on that view's animator from an
        // earlier fade-out, which would otherwise hide it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            in.setAlpha(0f);
            in.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(null);

            // The out view fades to 0 over 300 ms, and its listener is given the out view to act
            // on when the fade ends.
            out.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new HideOnAnimationEndListener(
                            HotelDetailsActivity.this, out
                    ));
        } else {
            out.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks that the user cancelled updating the search criteria
     */
    final void trackCriteriaCancelled() {
        // Nothing is tracked unless updateButton names the button that opened the criteria.
        if (updateButton != null) {
            AnalyticsTracker.trackEvent(context, "search", "update_criteria",
                    screenAnalyticsData().add("button", updateButton).add("result", "cancelled").build());
        }
    }

    /**
     * Lets the gallery page automatically only while it is visible in the scroll view
     */

    final void updateGalleryAutoPaging() {
        // The scroll view's visible drawing area is tested against the gallery's hit rectangle.
        // Rect.intersect also changes drawingRect, which is harmless because it is refilled on
        // each call.
        scrollView.getDrawingRect(drawingRect);
        gallery.getHitRect(hitRect);
        boolean visible = drawingRect.intersect(hitRect);
        gallery.setAutoPaging(visible);
    }


    /**
     * Hides the offer layout
     */
    final void hideOfferPrice() {
        offerLayout.setVisibility(View.GONE);
    }


    private void showImportantInformation(HotelResponse hotel, PriceBreakdown priceBreakdown) {
        // important information & max child age
        String importantInformation = hotel.importantInfo;
        // The price-type suffix is appended only when the resource flag allows it.
        if (getResources().getBoolean(
                R.bool.feature_should_append_price_type_to_hotel_details_important_information)) {
            int stringId;
            if (FeatureFlags.getShowBasePrices(this)) {
                // In base-price mode the suffix needs a breakdown: "excl taxes and fees" if it has
                // them, else "total". showFullHotel passes null, so no suffix is added there.
                if (priceBreakdown != null) {
                    stringId = priceBreakdown.hasTaxesAndFees()
                            ? R.string.hotel_details_important_information_price_type_excl_taxes_and_fees
                            : R.string.hotel_details_important_information_price_type_total;
                    importantInformation += " " + getText(stringId);
                }
            } else {
                // Outside base-price mode the "total" suffix is always appended, with or without a
                // breakdown.
                importantInformation += " "
                        + getText(R.string.hotel_details_important_information_price_type_total);
            }
        }
        ((TextView) findViewById(R.id.hotel_details_textview_information)).setText(importantInformation);
        // The child age line is shown only for a positive age and is never hidden again by a later
        // call.
        if (hotel.maxChildAge > 0) {
            TextView childAgeView = (TextView) findViewById(
                    R.id.hotel_details_textview_max_child_age);
            childAgeView.setText(getString(R.string.hotel_details_child_age, hotel.maxChildAge));
            childAgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the search criteria view to visible or invisible
     */
    final void setSearchCriteriaVisible(boolean visible) {
        searchCriteriaIcon.setSelected(visible);
        // The view is refreshed from the field and the title redrawn, so any date or nights change
        // shows both in the view and in the action bar.
        searchCriteriaView.setSearchCriteria(searchCriteria);

        //update title in case of date or nights change
        updateTitle(hotelName, searchCriteria);

        searchCriteriaView.setVisibility(visible ? View.VISIBLE : View.GONE);

        boolean fetchingRooms = roomsRequest != null;
        // The container stays up while rooms are loading even when the criteria view is closed,
        // and gallery paging stops whenever the container is shown.
        boolean showCriteriaView = visible || fetchingRooms;
        searchCriteriaContainer.setVisibility(showCriteriaView ? View.VISIBLE : View.GONE);
        gallery.setAutoPaging(!showCriteriaView);
        // The labels turn INVISIBLE, not GONE, while fetching, so the sticky bar keeps its size
        // under the progress bar.
        fullHotelStickyLabels.setVisibility(fetchingRooms ? View.INVISIBLE : View.VISIBLE);
        normalStickyLabels.setVisibility(fetchingRooms ? View.INVISIBLE : View.VISIBLE);
        stickyBarProgressContainer.setVisibility(fetchingRooms ? View.VISIBLE : View.GONE);
        // The spacer is dropped only while fetching rooms for a hotel with neither a price nor a
        // full flag; e.g. fetching with priceState null and hotelFull false gives GONE.
        stickyBarProgressSpace.setVisibility(hasPriceOrFullHotel() || !fetchingRooms ? View.VISIBLE : View.GONE);
    }

    /**
     * True when the intent supplied a price breakdown or marked the hotel full.
     */
    final boolean hasPriceOrFullHotel() {
        return priceState != null || hotelFull;
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open criteria view and records the cancel; a later one
        // cancels requests and leaves the screen.
        if (searchCriteriaView.getVisibility() == View.VISIBLE) {
            setSearchCriteriaVisible(false);
            trackCriteriaCancelled();
        } else {
            cancelRequests();
            super.onBackPressed();
        }
    }

    /**
     * Cancel the requests for the rooms and the hotel details
     */
    final void cancelRequests() {
        // Flags the rooms request as cancelled and drops the reference, so
        // setSearchCriteriaVisible no longer treats rooms as loading.
        if (roomsRequest != null && !roomsRequest.cancelled) {
            roomsRequest.cancelled = true;
            roomsRequest = null;
        }

        // The hotel details request is marked cancelled only if it was not already.
        if (!hotelCallback.cancelled) {
            hotelCallback.cancelled = true;
        }
    }

    /**
     * @return a basic event builder with the screen set which you can add
     * more attributes to before tracking.
     */
    final AnalyticsEventBuilder screenAnalyticsData() {
        // Starts every event with the current screen so callers only add their own attributes.
        return new AnalyticsEventBuilder().add("screen",
                AnalyticsTracker.getCurrentScreen(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // We have left the screen to update the search criteria
        if (requestCode == UPDATE_SEARCH_REQUEST) {

            // check for result for update criteria, and if so store that as the
            // new criteria
            if (resultCode == RESULT_OK) {
                // The new arrival date is read from the returned intent, then shown in the
                // criteria view together with the nights.
                LocalDate date = (LocalDate) result
                        .getSerializableExtra("extra_arrival_date");

                // A missing "extra_nights" extra yields -1, which is passed on to showStayDates as is.
                int nights = result.getIntExtra("extra_nights",
                        -1);
                searchCriteriaView.showStayDates(date, nights);

                //if we've updated ensure the action bar is updated
                updateTitle(hotelName, searchCriteriaView.getSearchCriteria());

            }
        } else if (requestCode == GET_LOGGED_IN_REQUEST) {
            // Make sure this hotel can be added as favourite now the user is
            // logged in
            if (AccountPrefs.isLoggedIn(this)) {
                // Trigger flow as if user had just clicked add to favourites
                toggleFavourite(true);
            }
        } else {
            // Request codes other than the two handled here go to the superclass.
            super.onActivityResult(requestCode, resultCode, result);
        }
    }
}
