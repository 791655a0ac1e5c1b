/*
 * Robolectric tests of the hotel details screen. Each opens it from a hand-built
 * SearchResponse.Result and waits until the hotel has loaded and any rooms request has finished.
 * They check what the result and the stub's answer decide: which sticky bar shows, whether
 * priceState holds a price and where that price comes from, offer text, gallery paging,
 * facilities, the reviews cards, the map pin, the not-found error and repricing after the dates
 * change. Many checks read package-visible fields of the activity and its views rather than only
 * what is drawn.
 */
package com.bridetia.core.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.hotel.review.ReviewDetailsActivity;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.search.criteria.StayDatesActivity;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.widget.RatingView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.Duration;

/**
 * Hotel details opened from a search result, against the stub server (hotel 101 has rooms,
 * facilities and reviews; 999 is closed).
 */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailsActivityTest {

    @Before
    public void setUp() {
        // open also calls prepare, to get the Context for its intent.
        AppHost.prepare();
    }

    /**
     * Only id and name are set, so price, full and offer fields are left for each test to set.
     */
    private static SearchResponse.Result result(int id, String name) {
        SearchResponse.Result result = new SearchResponse.Result();
        result.id = id;
        result.name = name;
        return result;
    }

    private static HotelDetailsActivity open(SearchResponse.Result result) {
        final HotelDetailsActivity activity = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentFromResult(AppHost.prepare(), result));
        // Ready means the hotel response is in, roomsRequest is back to null and
        // hasPriceOrFullHotel holds. A test therefore sees either a price or the full state, never
        // the screen partway through loading.
        AppHost.waitFor(() -> activity.hotelResponse != null && activity.roomsRequest == null
                && activity.hasPriceOrFullHotel());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHotelWithItsPriceGalleryFacilitiesAndSpotlight() {
        final HotelDetailsActivity activity = open(result(101, "Marina Lights Hotel"));

        // Without a price in the result, the rooms request prices the stay.
        assertNotNull(activity.priceState);
        assertEquals(View.VISIBLE, activity.normalStickyBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hotel_details_viewgroup_root).getVisibility());
        // Stub hotel 101 has a rating of 5, a 15:00 check-in, a description starting "A glass
        // tower" and four gallery image URLs.
        assertEquals(5, ((RatingView) activity.findViewById(R.id.hotel_details_ratingview)).getValue());
        assertEquals("15:00", text(activity, R.id.hotel_details_textview_check_in));
        assertTrue(text(activity, R.id.hotel_details_textview_description).startsWith("A glass tower"));
        assertEquals(4, activity.gallery.imageUrls.size());
        // Photos come through ImageLoader from the image host, and the gallery pages on by itself.
        AppHost.waitFor(() -> activity.gallery.getChildCount() > 0
                && ((ImageView) activity.gallery.getChildAt(0)).getDrawable() != null);
        // Records the page once the first photo has its drawable. After 4000 ms of main-looper
        // time, the gallery must have moved exactly one page on.
        int page = activity.gallery.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(page + 1, activity.gallery.getCurrentItem());
        HotelFacilitiesView facilities = (HotelFacilitiesView) activity.findViewById(R.id.hotel_details_facilitiesview);
        // Waits until the facilities view no longer needs a reload, so its feature maps are filled
        // before they are read.
        AppHost.waitFor(() -> !facilities.needsReload);
        // Facility 10 has no icon and is listed as text; the others have icons.
        assertTrue(facilities.pendingFeatures.contains(facilities.featuresById.get(10)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hotel_details_viewgroup_reviews).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hotel_details_viewgroup_no_reviews).getVisibility());
        // The static map comes through ImageLoader from the map host.
        AppHost.waitFor(() -> activity.findViewById(R.id.hotel_details_viewgroup_map_pin).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFullResultShowsTheFullBarWithoutPricing() {
        SearchResponse.Result result = result(101, "Marina Lights Hotel");
        // A result already marked full must show the full bar, hide the normal bar and price
        // header, and leave priceState null.
        result.isFull = true;
        HotelDetailsActivity activity = open(result);

        assertEquals(View.VISIBLE, activity.fullHotelStickyBar.getVisibility());
        assertEquals(View.GONE, activity.normalStickyBar.getVisibility());
        assertEquals(View.GONE, activity.priceInfoHeader.getVisibility());
        assertNull(activity.priceState);
    }

    /**
     * Result 101 with a USD price of 99.00 and zero tax and service charge, so the screen can use
     * the result's own price instead of the rooms request's.
     */
    private static SearchResponse.Result pricedResult() {
        SearchResponse.Result result = result(101, "Marina Lights Hotel");
        result.priceBreakdown = new PriceBreakdown();
        result.priceBreakdown.taxPercentage = BigDecimal.ZERO;
        result.priceBreakdown.serviceChargePercentage = BigDecimal.ZERO;
        result.priceBreakdown.priceInUserCurrency = new PriceBreakdown.Price();
        result.priceBreakdown.priceInUserCurrency.currency = "USD";
        result.priceBreakdown.priceInUserCurrency.basePrice = new BigDecimal("99.00");
        result.priceBreakdown.priceInUserCurrency.total = new BigDecimal("99.00");
        return result;
    }

    @Test
    public void aPricedResultShowsItsOwnPriceAndOffer() {
        SearchResponse.Result result = pricedResult();
        result.isOffer = true;
        HotelDetailsActivity activity = open(result);

        assertEquals(View.VISIBLE, activity.normalStickyBar.getVisibility());
        // The held total must be the result's own 99.00.
        assertEquals(new BigDecimal("99.00"), activity.priceState.priceBreakdown.priceInUserCurrency.total);
        assertEquals(View.VISIBLE, activity.offerLayout.getVisibility());
        assertEquals(activity.getString(R.string.search_special_offer), activity.offerTextView.getText().toString());
    }

    @Test
    public void aMembersOfferShowsTheOriginalPriceAbbreviatedWithoutAnExtraCent() {
        SearchResponse.Result result = pricedResult();
        result.isClosedUserGroupOffer = true;
        // A 10% members' discount with an original total of 1100.00. The offer text has to show
        // that original abbreviated as exactly "USD 1.10K".
        result.priceBreakdown.discountPercentage = new BigDecimal("10");
        result.priceBreakdown.priceInUserCurrency.nonDiscountedTotal = new BigDecimal("1100.00");
        HotelDetailsActivity activity = open(result);

        String offer = activity.offerTextView.getText().toString();
        assertTrue(offer, offer.contains("USD 1.10K"));
    }

    @Test
    public void aHotelWithNoRoomForTheSearchIsFull() {
        // Hotel 302's only room needs three nights; the search is for one.
        HotelDetailsActivity activity = open(result(302, "Central Peak Apartments"));

        // hotelFull is set from the stub's room answer, since the result itself was not marked
        // full.
        assertTrue(activity.hotelFull);
        assertNull(activity.priceState);
        assertEquals(View.VISIBLE, activity.fullHotelStickyBar.getVisibility());
        assertEquals(View.GONE, activity.normalStickyBar.getVisibility());
    }

    @Test
    public void withoutASpotlightTheNoReviewsCardShows() {
        HotelDetailsActivity activity = open(result(101, "Marina Lights Hotel"));
        HotelResponse response = activity.hotelResponse;
        // Clears the spotlight on the loaded response and calls showHotel again directly, so the
        // missing spotlight alone decides which card shows.
        response.review.spotlight = null;

        activity.showHotel(response);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hotel_details_viewgroup_no_reviews).getVisibility());
    }

    @Test
    public void aHotelTheServerCannotFindShowsTheErrorAndCloses() {
        // open is not used here because hotel 999 never loads and its wait would not end, so the
        // test waits for the error dialog instead.
        final HotelDetailsActivity activity = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentFromResult(AppHost.prepare(), result(999, "Old Quay Hotel")));
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.hotel_details_error_message),
                shadowOf(dialog).getMessage().toString());
        // The dialog's positive button must finish the activity, and idling lets the click run
        // first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changedDatesArePricedAgainThroughTheRoomsRequest() {
        final HotelDetailsActivity activity = open(result(101, "Marina Lights Hotel"));
        // The one-night total from the first rooms request is kept to compare with the repriced
        // stay.
        BigDecimal oneNight = activity.priceState.priceBreakdown.priceInUserCurrency.total;

        activity.findViewById(R.id.action_bar_hotel_searchcriteriaicon).performClick();
        assertEquals(View.VISIBLE, activity.searchCriteriaView.getVisibility());
        activity.findViewById(R.id.home_search_criteria_viewgroup_stay_dates).performClick();
        Intent datesIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StayDatesActivity.class.getName(), datesIntent.getComponent().getClassName());
        // The dates result is built by hand with the extras the screen reads: arrival a week ahead
        // and 3 nights.
        Intent dates = new Intent().putExtra("extra_arrival_date", LocalDate.now().plusDays(7))
                .putExtra("extra_nights", 3);
        shadowOf(activity).receiveResult(datesIntent, Activity.RESULT_OK, dates);
        activity.findViewById(R.id.home_search_criteria_button_confirm).performClick();
        // Confirm starts a new rooms request, and roomsRequest returning to null means its answer
        // has been applied.
        AppHost.waitFor(() -> activity.roomsRequest == null);

        assertEquals(3, activity.searchCriteria.nights);
        assertEquals(View.GONE, activity.searchCriteriaView.getVisibility());
        // compareTo returns 1 only when the new total is larger, so three nights must cost more
        // than one. The nights must also be saved to SearchPrefs.
        assertEquals(1, activity.priceState.priceBreakdown.priceInUserCurrency.total.compareTo(oneNight));
        assertEquals(3, SearchPrefs.getSearchCriteria(activity).nights);
    }

    @Test
    public void theReviewCardOpensTheReviews() {
        HotelDetailsActivity activity = open(result(101, "Marina Lights Hotel"));

        activity.findViewById(R.id.hotel_details_viewgroup_reviews_card).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("extra_hotel_id", -1));
    }

    @Test
    public void theDescriptionTogglesBetweenPreviewAndFullText() {
        HotelDetailsActivity activity = open(result(101, "Marina Lights Hotel"));
        TextView toggle = (TextView) activity.findViewById(R.id.hotel_details_textview_description_show_more);
        // The preview line count is read from a resource rather than hard-coded. Expanded means
        // getMaxLines is Integer.MAX_VALUE and the toggle reads "show less".
        int previewLines = activity.getResources().getInteger(R.integer.card_preview_text_line_count);

        toggle.performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) activity.findViewById(R.id.hotel_details_textview_description)).getMaxLines());
        assertEquals(activity.getString(R.string.general_show_less), toggle.getText().toString());
        toggle.performClick();
        assertEquals(previewLines, ((TextView) activity.findViewById(R.id.hotel_details_textview_description)).getMaxLines());
    }
}
