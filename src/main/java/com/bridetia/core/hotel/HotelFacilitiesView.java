/*
 * Lays out a hotel's facilities as pager pages: whole pages of icons, two rows each, followed by
 * two-column text pages for the features that do not fill an icon page. featuresById is loaded
 * from an XML resource at construction. layoutFeaturePages recomputes the pages when the pager has
 * a width and either needsReload is set or the width has changed. visibleFeatures, pendingFeatures
 * and movedCount persist between runs, so features moved to text can be moved back before the next
 * split.
 */
package com.bridetia.core.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.FeatureParser;
import com.bridetia.core.util.ResourceUtils;
import com.bridetia.core.widget.feature.FeatureCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotelFacilitiesView extends FeatureCardView {
	public HotelFacilitiesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		featuresById = FeatureParser.loadFeatures(context, R.xml.hotel_facilities);
	}

	final List<FeatureParser.Feature> visibleFeatures = new ArrayList<FeatureParser.Feature>();
	final List<FeatureParser.Feature> pendingFeatures = new ArrayList<FeatureParser.Feature>();
	Map<Integer, FeatureParser.Feature> featuresById;
	
	int lastWidth;
	boolean needsReload;
	int movedCount;

	static void layoutFeaturePages(HotelFacilitiesView view) {
		int measuredWidth = view.pager.getMeasuredWidth();
		// Nothing happens before the pager is measured (width 0), or when neither the width nor
		// the data has changed.
		if (measuredWidth > 0 && (view.needsReload || measuredWidth != view.lastWidth)) {
			// Features moved to text by an earlier layout are given back before recomputing.
			if (!view.needsReload) {
				for (int i = 0; i < view.movedCount; i++) {
					// Moved features were inserted at the front of pendingFeatures, so removing
					// index 0 movedCount times returns them in their original order. For example,
					// moving e then d gives pending [d, e], and restoring appends d and then e.
					view.visibleFeatures.add(view.pendingFeatures.remove(0));
				}
			}
			view.movedCount = 0;
			view.needsReload = false;
			view.lastWidth = measuredWidth;
			// Both sides of the pager lose horizontalPadding.
			int availableWidth = measuredWidth - view.horizontalPadding * 2;
			int iconWidth = view.getResources().getDimensionPixelSize(R.dimen.facility_icon_width);
			int iconPadding = view.getResources().getDimensionPixelSize(R.dimen.facility_icon_padding_right);
			// One extra padding is added because the last icon in a row needs none. With 300 px
			// available, 48 px icons and 12 px padding, (300 + 12) / 60 gives 5 icons per row and
			// 10 per page.
			int iconsPerRow = (availableWidth + iconPadding) / (iconWidth + iconPadding);
			int iconsPerPage = iconsPerRow * 2;
			// Integer division counts only complete pages. For example, 23 features at 10 per page
			// give 2 full pages, and 3 features move to text.
			int fullPages = view.visibleFeatures.size() / iconsPerPage;
			// Features that don't fill a whole icon page are shown as text instead.
			while (view.visibleFeatures.size() > fullPages * iconsPerPage) {
				// Each removed feature is inserted at index 0, which keeps the moved features in
				// their original order ahead of pendingFeatures' existing entries.
				view.pendingFeatures.add(0, view.visibleFeatures.remove(view.visibleFeatures.size() - 1));
				view.movedCount++;
			}
			view.pages.clear();
			view.pages.addAll(view.buildIconPages(view.visibleFeatures, iconsPerRow));
			List pages = view.pages;
			List<FeatureParser.Feature> textFeatures = view.pendingFeatures;
			List textPages = new ArrayList<>();
			Context context = view.getContext();
			// Each text column gets half of the padded pager width; the column height is the
			// pager's inner height.
			int columnWidth = (view.pager.getMeasuredWidth() - view.horizontalPadding * 2) / 2;
			int columnHeight = view.pager.getMeasuredHeight() - view.pager.getPaddingTop() - view.pager.getPaddingBottom();
			int featureIndex = 0;
			boolean hasMore = textFeatures.size() > 0;
			while (hasMore) {
				LinearLayout page = new LinearLayout(context);
				page.setOrientation(LinearLayout.HORIZONTAL);
				page.setPadding(view.horizontalPadding, 0, view.horizontalPadding, 0);
				textPages.add(page);
				// Each text page holds two columns, filled top to bottom.
				for (int column = 0; column < 2 && hasMore; column++) {
					LinearLayout columnLayout = new LinearLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.weight = 1.0F;
					columnLayout.setLayoutParams(params);
					columnLayout.setOrientation(LinearLayout.VERTICAL);
					page.addView(columnLayout);
					int usedHeight = 0;
					boolean columnFull = false;
					View featureView = null;
					while (!columnFull && hasMore) {
						if (featureView == null) {
							// Features are consumed in order through featureIndex, which carries
							// across columns and pages.
							FeatureParser.Feature feature = textFeatures.get(featureIndex);
							featureView = LayoutInflater.from(context).inflate(R.layout.facilities_card_text, columnLayout, false);
							String name = ResourceUtils.getStringByName(context, feature.name);
							((TextView) featureView.findViewById(R.id.facilities_text_textview_name)).setText(name);
						}
						featureView.measure(View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
						int measuredHeight = featureView.getMeasuredHeight();
						// The first item in a column is always accepted, even if it is taller than
						// the column, so an oversized entry cannot stall the loop. With a 200 px
						// column and 80 px items, two items fit (160 px) and the third (240 px)
						// closes the column.
						if (usedHeight == 0 || usedHeight + measuredHeight <= columnHeight) {
							usedHeight += measuredHeight;
							columnLayout.addView(featureView);
							featureIndex++;
							hasMore = featureIndex < textFeatures.size();
							featureView = null;
						} else {
							columnFull = true;
						}
					}
				}
			}
			// Text pages come after all icon pages.
			pages.addAll(textPages);
			view.adapter.notifyDataSetChanged();
			// The page indicator is updated only when there is more than one page to move between.
			if (view.pages.size() > 1) {
				view.updatePageIndicator(false, true);
			}
		}
	}
}
