/*
 * A screen for editing search filters. It reads a SearchFilters from the launching intent and
 * builds star toggles, two price pickers and one or two feature-icon cards from it. The click
 * listeners in this package change that same object through package-private fields, and the
 * setters update both the object and the on-screen state. The apply button returns the edited
 * object as the result, and the clear action swaps in a fresh object that keeps only the price
 * range bounds. When no filters extra is present, the screen finishes at once.
 */
package com.bridetia.core.search.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SearchFiltersActivity extends NetworkActivity {

	/**
	 * The same key serves the incoming extra in createIntent and the result intent built by
	 * ApplyFiltersClickListener.
	 */
	static final String INTENT_EXTRA_FILTERS = "extra_filters";
	/**
	 * Must equal the -1 that SearchFilters uses for an unset price: the price listeners compare
	 * against this constant, while setMinPrice and setMaxPrice compare against the literal.
	 */
	static final int NO_PRICE_SELECTED = -1;
	/**
	 * Shared mutable state that the listeners read and write directly, and that the clear action
	 * replaces as a whole.
	 */
	SearchFilters filters;
	private final List<View> starViews = new ArrayList<View>();

	private ViewGroup starsContainer;
	private TextView priceMinView;
	private TextView priceMaxView;
	FeatureFilterView facilitiesView;
	/**
	 * Stays null when the accommodation-type filter is turned off by resource, which
	 * setAccomTypeIds checks for.
	 */
	FeatureFilterView accomTypeView;

	public static Intent createIntent(final Context context, final SearchFilters searchFilters) {
		final Intent intent = new Intent(context, SearchFiltersActivity.class);
		intent.putExtra(INTENT_EXTRA_FILTERS, searchFilters);
		return intent;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analyticsEnabled = false;

		final Intent intent = getIntent();

		filters = (SearchFilters) intent.getSerializableExtra(INTENT_EXTRA_FILTERS);

		final boolean didProvideFilters = filters != null;
		// Without filters there is nothing to edit, so the screen closes before setContentView,
		// and the return stops the rest of onCreate from reading null filters.
		if (!didProvideFilters) {
			DebugLog.logCaller();
			finish();
			return;
		}

		setActionBarTitle(getString(R.string.search_filters_title));
		setContentView(R.layout.search_filters);

		final View applyButton = findViewById(R.id.search_filters_button_apply);
		applyButton.setOnClickListener(new ApplyFiltersClickListener(this));

		// star ratings

		final boolean[] starRatings = filters.starRatings;

		starsContainer = (ViewGroup) findViewById(R.id.search_filters_viewgroup_stars);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);

		// Adds one toggle per entry of starRatings, labelled i + 1; the tag holds the array index
		// that StarClickListener flips.
		for (int i = 0; i < starRatings.length; i++) {
			final View starRatingViewGroup = layoutInflater.inflate(
					R.layout.search_filter_star, starsContainer, false);
			starViews.add(starRatingViewGroup);
			starRatingViewGroup.setTag(i);
			starRatingViewGroup.setOnClickListener(new StarClickListener(this));
			final TextView numberTextView = (TextView) starRatingViewGroup
					.findViewById(R.id.search_filter_star_textview);
			numberTextView.setText(String.valueOf(i + 1));
			starsContainer.addView(starRatingViewGroup);

			// Zero-size spacers with weight 1 go between toggles but not after the last, which
			// spreads the toggles evenly across the row.
			if (i < starRatings.length - 1) {
				final View spacer = new View(context);
				final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
						0);
				layoutParams.weight = 1;
				spacer.setLayoutParams(layoutParams);
				starsContainer.addView(spacer);
			}
		}


		// Runs after every toggle exists, because setStarsSelected indexes starViews by position.
		setStarsSelected(starRatings);

		// price range

		final int selectedMinPrice = filters.selectedMinPrice;
		final int selectedMaxPrice = filters.selectedMaxPrice;

		final View minPriceViewgroup = findViewById(R.id.search_filters_viewgroup_price_min);
		minPriceViewgroup.setOnClickListener(new MinPriceClickListener(this));
		priceMinView = (TextView) findViewById(R.id.search_filters_textview_price_min);
		// Going through the setter makes a -1 show the no-minimum text instead of a formatted
		// amount.
		setMinPrice(selectedMinPrice);

		final View maxPriceViewgroup = findViewById(R.id.search_filters_viewgroup_price_max);
		maxPriceViewgroup.setOnClickListener(new MaxPriceClickListener(this));
		priceMaxView = (TextView) findViewById(R.id.search_filters_textview_price_max);
		setMaxPrice(selectedMaxPrice);


		// Facilities

		final List<Integer> facilityIds = filters.facilityIds;
		facilitiesView = (FeatureFilterView) findViewById(R.id.search_filters_featurefilterview_facilities);
		facilitiesView.setOnFeatureClickedListener(new FacilityClickListener(this));
		// Hands filters.facilityIds itself to the view, so each FacilityClickListener read refills
		// that same list.
		setFacilityIds(facilityIds);


		// Accommodation Type

		final List<Integer> accomTypeIds = filters.accomTypeIds;
		// A resource flag decides whether the accommodation-type card is shown at all.
		boolean shouldShowAccomTypeFilter = context.getResources().getBoolean(R.bool.feature_show_accommodation_type_filter);

		if (shouldShowAccomTypeFilter) {
			accomTypeView = (FeatureFilterView) findViewById(R.id.search_filters_featurefilterview_accom_type);
			accomTypeView.setOnFeatureClickedListener(new AccomTypeClickListener(this));
			setAccomTypeIds(accomTypeIds);
		} else {
			// Hides the whole group; accomTypeView stays null and filters.accomTypeIds keeps
			// whatever it arrived with.
			findViewById(R.id.search_filters_viewgroup_accom_type).setVisibility(View.GONE);
		}

	}

	/**
	 * Formats an amount in the user's selected currency.
	 */
	String setupDrawer(final int fromAmount) {
		// Formats dialog rows and price labels in one of two ways: a currency with a symbol
		// override gets symbol and value together, and any other currency gets its code, a space,
		// and the formatted number with trailing zeros trimmed.
		final String currencyCode = SettingPrefs.getCurrencyCode(context);

		String currencyString;
		if (CurrencyFormatter.hasSymbolOverride(context, currencyCode)) {
			currencyString = CurrencyFormatter.getSymbolWithValue(currencyCode, fromAmount);
		} else {
			currencyString = currencyCode
					+ " "
					+ CurrencyFormatter.trimTrailingZeros(CurrencyFormatter.formatCurrencyWithoutSymbol(
							currencyCode, new BigDecimal(fromAmount)));
		}

		return currencyString;
	}

	/**
	 * Requires starViews to hold at least starRatings.length views, which onCreate builds.
	 */
	private void setStarsSelected(final boolean[] starRatings) {
		for (int i = 0; i < starRatings.length; i++) {
			starViews.get(i).setSelected(starRatings[i]);
		}
	}

	void setMinPrice(final int price) {
		// Stores the value before rendering it, so the label and the filters always agree after a
		// call.
		filters.selectedMinPrice = price;
		if (price == -1) {
			priceMinView.setText(getString(R.string.search_filters_price_no_min));
		} else {
			priceMinView.setText(setupDrawer(price));
		}
	}

	void setMaxPrice(final int price) {
		// Mirrors setMinPrice: -1 shows the no-maximum text, and any other value shows the
		// formatted amount.
		filters.selectedMaxPrice = price;
		if (price == -1) {
			priceMaxView.setText(getString(R.string.search_filters_price_no_max));
		} else {
			priceMaxView.setText(setupDrawer(price));
		}
	}

	private void setFacilityIds(final List<Integer> facilityIds) {
		facilitiesView.setSelectedFeatureIds(facilityIds);
	}

	private void setAccomTypeIds(final List<Integer> accomTypeIds) {
		if (accomTypeView != null)
			accomTypeView.setSelectedFeatureIds(accomTypeIds);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_filter_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.search_filter_action_clear:
				// Only priceRangeMin and priceRangeMax carry over, because the price dialogs build
				// their steps from them; stars, ids and chosen prices reset to their defaults.
				final SearchFilters newFilters = new SearchFilters();
				newFilters.priceRangeMin = filters.priceRangeMin;
				newFilters.priceRangeMax = filters.priceRangeMax;
				filters = newFilters;

				setStarsSelected(filters.starRatings);
				// The feature views now hold the new empty lists and refill those, not the old
				// object's lists.
				setFacilityIds(filters.facilityIds);
				setAccomTypeIds(filters.accomTypeIds);
				setMinPrice(filters.selectedMinPrice);
				setMaxPrice(filters.selectedMaxPrice);

				ToastUtils.showToastFromResource(this, R.string.search_filters_clear_toast);
				handled = true;
				break;
			default:
				// Any other item, such as home navigation, goes to the base activity.
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

}
