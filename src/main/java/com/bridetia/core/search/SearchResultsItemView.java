/*
 * A list row showing one search result: photo, star and guest ratings, name, offer banner, price
 * or a full notice, distance and a favourite mark. onFinishInflate looks up the child views once.
 * bind refreshes the distance and favourite mark on every call but skips the rest when the same
 * Result object is bound again, which happens because the adapter rebinds on each getView.
 * setOffer and setPrice both switch between base and total prices on the same feature flag, so the
 * banner and the price label stay consistent.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.currency.CurrencyFormatter.FormatStyle;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.widget.HotelPhoto;
import com.bridetia.core.widget.PriceLabelView;
import com.bridetia.core.widget.RatingView;
import com.bridetia.core.widget.UserRating;

import java.math.BigDecimal;

public class SearchResultsItemView extends LinearLayout {

    private UserRating userRating;
    private TextView offerText;
    private TextView nameText;
    private HotelPhoto photo;
    private RatingView ratingView;
    private PriceLabelView priceLabel;
    private TextView exclTaxesText;
    private ViewGroup priceGroup;
    private ImageView distanceDivider;
    private TextView distanceText;
    private TextView fullText;
    private ImageView favouriteIcon;

    /**
     * The result last bound; bind compares it by reference to skip rebinding unchanged content.
     */
    private SearchResponse.Result result;

    public SearchResultsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        photo = (HotelPhoto) findViewById(R.id.search_results_item_hotelphoto_photo);
        ratingView = (RatingView) findViewById(R.id.search_results_item_ratingview);
        userRating = (UserRating) findViewById(R.id.search_results_item_userrating_user_rating);
        offerText = (TextView) findViewById(R.id.search_results_item_textview_offer);
        nameText = (TextView) findViewById(R.id.search_results_item_textview_name);
        distanceText = (TextView) findViewById(R.id.search_results_item_textview_distance);
        distanceDivider = (ImageView) findViewById(R.id.search_results_item_imageview_distance_divider);
        priceGroup = (ViewGroup) findViewById(R.id.search_results_item_viewgroup_price);
        exclTaxesText = (TextView) findViewById(R.id.search_results_item_textview_excltaxesandfees);
        priceLabel = (PriceLabelView) findViewById(R.id.search_results_item_pricelabelview_price);
        fullText = (TextView) findViewById(R.id.search_results_item_textview_full);
        favouriteIcon = (ImageView) findViewById(R.id.search_results_item_imageview_favourite);

        // Measures the row once with unspecified size specs right after its children are found.
        measure(0, 0);
    }

    /**
     * query may be null, which hides the distance; when it is given, its parameter must be
     * non-null because it formats the distance label.
     */
    public final void bind(SearchQuery query, SearchResponse.Result result, boolean isFavourite) {
        SearchResponse.Result.Location.Distance distance = result.location.distance;

        // Distance shows only when the resource flag is on and both a distance and a query exist.
        boolean showDistance = getContext().getResources().getBoolean(R.bool.feature_show_distance_in_search_results);
        if (showDistance && distance != null && query != null) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(query.parameter.getDistanceLabel(distance.miles, getContext()));
        } else {
            distanceText.setVisibility(View.GONE);
        }

        // The favourite mark and distance are set before the early return because they can differ
        // between calls for the same Result object.
        favouriteIcon.setVisibility(isFavourite ? VISIBLE : GONE);

        // Reference equality, so an equal but newly parsed Result is still fully rebound.
        if (this.result == result) {
            return;
        }

        this.result = result;

        setOffer(result);
        nameText.setText(result.name);
        setPrice(result);
        photo.setHotelImageUrl(result.imageUrl);
        ratingView.setValue(result.starRating);
        userRating.setUserRating(this.result.guestRating);
        ViewUtils.tileHorizontally(distanceDivider);
    }

    /**
     * A closed user group offer on a hotel that is not full shows the rounded discount percentage
     * and the non-discounted price; any other offer shows the generic special-offer label;
     * otherwise the banner is hidden.
     */
    private void setOffer(SearchResponse.Result result) {
        if (result.isClosedUserGroupOffer && !result.isFull) {
            PriceBreakdown priceBreakdown = result.priceBreakdown;
            // Uses the same flag and taxes check as setPrice, so the crossed-out price is a base
            // price whenever the label shows a base price and a total otherwise.
            BigDecimal price = FeatureFlags.getShowBasePrices(getContext()) && priceBreakdown.hasTaxesAndFees()
                    ? priceBreakdown.priceInUserCurrency.nonDiscountedBasePrice
                    : priceBreakdown.priceInUserCurrency.nonDiscountedTotal;
            String currency = priceBreakdown.priceInUserCurrency.currency;
            // Shows the currency symbol only when a symbol override exists for that currency,
            // otherwise the currency code.
            FormatStyle style = CurrencyFormatter.hasSymbolOverride(getContext(), currency) ? FormatStyle.SYMBOL : FormatStyle.CODE;
            String formattedPrice = CurrencyFormatter.formatAbbreviated(currency, price, style);

            String offerText = getContext().getString(R.string.search_cug_mobile_offer, priceBreakdown.getRoundedDiscountPercentage(), formattedPrice);
            this.offerText.setText(ViewUtils.applyBoldTypeface(getContext(), offerText));
            this.offerText.setVisibility(VISIBLE);
        } else if (result.isOffer) {
            offerText.setText(ViewUtils.applyBoldTypeface(getContext(), getContext().getString(R.string.search_special_offer)));
            offerText.setVisibility(VISIBLE);
        } else {
            offerText.setVisibility(GONE);
        }
    }

    private void setPrice(SearchResponse.Result result) {
        // A full hotel shows the full notice in place of the whole price group.
        if (result.isFull) {
            fullText.setVisibility(VISIBLE);
            priceGroup.setVisibility(GONE);
        } else {
            fullText.setVisibility(GONE);
            priceGroup.setVisibility(VISIBLE);

            PriceBreakdown priceBreakdown = result.priceBreakdown;
            // The base price plus the excluding-taxes note are shown only when the flag is on and
            // the breakdown has taxes and fees; otherwise the total is shown without the note.
            if (FeatureFlags.getShowBasePrices(getContext()) && priceBreakdown.hasTaxesAndFees()) {
                priceLabel.setValue(priceBreakdown.priceInUserCurrency.basePrice);
                exclTaxesText.setVisibility(VISIBLE);
            } else {
                priceLabel.setValue(priceBreakdown.priceInUserCurrency.total);
                exclTaxesText.setVisibility(GONE);
            }

            // Closed user group offers draw the price in the offer colour so it matches the
            // banner.
            int labelColorResId = result.isClosedUserGroupOffer
                ? R.color.general_offer
                : R.color.price_text;
            priceLabel.setTextColor(getResources().getColor(labelColorResId));
        }
    }

    /**
     * Called by SearchResultsListView for each attached row while the list is flinging and after
     * the fling ends.
     */
    public void setImageLocked(boolean locked) {
        photo.setImageLocked(locked);
    }
}
