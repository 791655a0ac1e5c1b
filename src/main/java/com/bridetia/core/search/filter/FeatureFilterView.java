/*
 * A card of tappable feature icons whose list is parsed from a JSON asset named by a styled
 * attribute, with each icon view carrying its Feature as its tag. On each changed layout the
 * features are split into rows by how many icons fit the card width, and then the click listener
 * and selected flags are applied again to featureViews. Selection lives in two places: each view's
 * selected flag and the selectedFeatureIds list. setSelectedFeatureIds pushes the list to the
 * views, and getSelectedFeatureIds rebuilds the list from them.
 */
package com.bridetia.core.search.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.StyleableIds;
import com.bridetia.core.util.AssetTextReader;
import com.bridetia.core.util.FeatureParser.Feature;
import com.bridetia.core.widget.feature.FeatureCardView;

import java.util.ArrayList;
import java.util.List;

public class FeatureFilterView extends FeatureCardView {

	private List<Feature> features = new ArrayList<Feature>();
	private OnClickListener onFeatureClickedListener;
	private List<Integer> selectedFeatureIds = new ArrayList<Integer>();

	public FeatureFilterView(final Context context) {
		this(context, null);
	}

	public FeatureFilterView(final Context context, final AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public FeatureFilterView(final Context context, final AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet);

		TypedArray a = context.obtainStyledAttributes(attributeSet,
				StyleableIds.FormStyleables.FeatureFilter, defStyle, 0);

		try {
			// attribute index 1 holds the name of the asset file with the feature list
			String featureAssetFile = a.getString(1);
			String featureJson = AssetTextReader.readAssetText(getContext(), featureAssetFile);
			final JacksonFactory jacksonFactory = new JacksonFactory();
			final JsonParser parser = jacksonFactory.createJsonParser(featureJson);

			// parseArray fills an ArrayList with Feature elements, and the raw cast lets it be
			// stored as List<Feature>.
			features = (List) parser.parseArray(ArrayList.class, Feature.class);
		} catch (Exception e) {
			// A failure while reading or parsing the asset is only logged, and features keeps its
			// empty initial list, so the card has no icons.
			DebugLog.logCallerForced();
		}

		// Runs whether parsing succeeded or threw an Exception, so the styled attributes are
		// released on both paths.
		a.recycle();
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top,
			final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			final int cardContentWidth = cardContentView.getMeasuredWidth() - cardPadding * 2;
			final int facilityIconWidth = getResources().getDimensionPixelSize(
					R.dimen.facility_icon_width);
			final int facilityIconPaddingRight = getResources().getDimensionPixelSize(
					R.dimen.facility_icon_padding_right);

			// Padding is added to the width because the last icon needs no trailing gap, and
			// integer division drops any partial column. For example, a 300px content width with a
			// 40px icon and 10px padding gives (300 + 10) / (40 + 10) = 6 columns.
			final int numberOfColumns = (cardContentWidth + facilityIconPaddingRight)
					/ (facilityIconWidth + facilityIconPaddingRight);

			featureRows.clear();
			featureRows.addAll(splitIntoRows(features, numberOfColumns));
			// The rows were just replaced, so the listener and selected state are applied again to
			// featureViews.
			bindFeatureClickListeners();
			updateSelectedState();
			featureAdapter.notifyDataSetChanged();

			// A single row stays as laid out; only a card with two or more rows is collapsed.
			if (featureRows.size() > 1) {
				setExpanded(false, true);
			}
		}
	}

	public void setOnFeatureClickedListener(final OnClickListener onFeatureClickedListener) {
		this.onFeatureClickedListener = onFeatureClickedListener;
		// Binds the views that exist now; onLayout binds again after the rows are rebuilt.
		bindFeatureClickListeners();
	}

	private void bindFeatureClickListeners() {
		for (final View featureView : featureViews) {
			featureView.setOnClickListener(onFeatureClickedListener);
		}
	}

	public void setSelectedFeatureIds(final List<Integer> selectedFeatureIds) {
		// The list is kept by reference, not copied, so later getSelectedFeatureIds calls clear
		// and refill the caller's own list, such as SearchFilters.facilityIds.
		this.selectedFeatureIds = selectedFeatureIds;
		updateSelectedState();
	}

	private void updateSelectedState() {
		for (final View featureView : featureViews) {
			final Feature feature = (Feature) featureView.getTag();

			if (selectedFeatureIds.contains(feature.id)) {
				featureView.setSelected(true);
			} else {
				featureView.setSelected(false);
			}
		}
	}

	public List<Integer> getSelectedFeatureIds() {
		// Returns the same list object on every call, rebuilt from the views' selected flags
		// rather than from the ids stored earlier.
		selectedFeatureIds.clear();

		for (final View featureView : featureViews) {
			if (featureView.isSelected()) {
				selectedFeatureIds.add(((Feature) featureView.getTag()).id);
			}
		}

		return selectedFeatureIds;
	}

}
