/*
 * Lays out a card that shows feature icons in one of two ways: as rows inside a padded content
 * area, with an optional show more/less toggle, or as pages in a ViewPager with a row of dots
 * below it. Callers fill featureRows, usually from splitIntoRows, or pages, usually from
 * buildIconPages, and then notify featureAdapter or adapter. Notifying featureAdapter runs
 * showRows through the observer set up in the constructor. showRows puts the rows into rowsView
 * according to the expanded flag and shows the pager only while there are no rows. Selecting a
 * page rebuilds the dots.
 */
package com.bridetia.core.widget.feature;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.FeatureParser.Feature;
import com.bridetia.core.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Card of feature icons. Subclasses show them either as rows in the card (collapsible to the
 * first row with a show more/less toggle) or as swipeable pages with a page indicator.
 */
public class FeatureCardView extends LinearLayout {

    /**
     * Holds rowsView and then the toggle, inset by cardPadding on every side.
     */
    protected final LinearLayout cardContentView;
    protected final int cardPadding;
    /**
     * Equal to cardPadding; used only to inset each icon page left and right.
     */
    protected final int horizontalPadding;

    /** Row views built by splitIntoRows, shown through featureAdapter. */
    protected final List<View> featureRows = new ArrayList<View>();
    /** One icon view per feature of the rows, tagged with its Feature. */
    protected final List<View> featureViews = new ArrayList<View>();
    /**
     * Not attached to any list view: showRows is its only reader, and notifying it redraws the
     * rows.
     */
    protected final BaseAdapter featureAdapter = new FeatureRowAdapter();

    protected final ViewPager pager;
    /** Page views shown in the pager through adapter. */
    protected final List<View> pages = new ArrayList<View>();
    /**
     * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged makes the pager
     * destroy and re-instantiate every page.
     */
    protected final PagerAdapter adapter = new FeaturePagerAdapter();

    private final LinearLayout rowsView;
    private final TextView expandToggle;
    private final LinearLayout pageIndicator;
    /**
     * Starts true, so until setExpanded is called every row shows and the toggle stays hidden.
     */
    private boolean expanded = true;

    public FeatureCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cardPadding = getResources().getDimensionPixelSize(R.dimen.card_spacing);
        horizontalPadding = cardPadding;
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.facility_icon_width);
        int iconPadding = getResources().getDimensionPixelSize(R.dimen.facility_icon_padding_right);

        cardContentView = new LinearLayout(context);
        cardContentView.setOrientation(VERTICAL);
        cardContentView.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        addView(cardContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rowsView = new LinearLayout(context);
        rowsView.setOrientation(VERTICAL);
        cardContentView.addView(rowsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        expandToggle = new TextView(context);
        expandToggle.setText(R.string.general_show_more);
        expandToggle.setVisibility(GONE);
        expandToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes showToggle true, so the toggle stays visible after it has been clicked.
                setExpanded(!expanded, true);
            }
        });
        cardContentView.addView(expandToggle);

        // Two icon rows high; text pages are filled to this height too.
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Passing visible as true means that selecting a page also shows the dots if they
                // were hidden.
                updatePageIndicator(false, true);
            }
        });
        // Worked example: with iconWidth 48 px and iconPadding 8 px the pager is 48 * 2 + 8 = 104
        // px high. That fits two icon rows plus the top margin that buildIconPages puts between
        // them.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, iconWidth * 2 + iconPadding));

        pageIndicator = new LinearLayout(context);
        pageIndicator.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        pageIndicator.setPadding(0, cardPadding, 0, cardPadding);
        pageIndicator.setVisibility(GONE);
        addView(pageIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // setExpanded also calls showRows directly, so the rows are redrawn both on a data change
        // and on a toggle.
        featureAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showRows();
            }
        });
    }

    /**
     * Builds one row view per {@code columns} features; the icon views are kept in featureViews,
     * each tagged with its feature.
     */
    protected List<View> splitIntoRows(List<Feature> features, int columns) {
        // Cleared here, so featureViews only ever holds the icons from the latest call.
        // featureRows is left alone, and the caller must store the returned list itself.
        featureViews.clear();
        List<View> rows = new ArrayList<View>();
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.facility_icon_width);
        int iconPadding = getResources().getDimensionPixelSize(R.dimen.facility_icon_padding_right);
        LinearLayout row = null;
        for (int i = 0; i < features.size(); i++) {
            // Starts a new row every columns features. For example, 7 features with columns 3 give
            // rows of 3, 3 and 1 icons. A columns value of 0 throws ArithmeticException, and an
            // empty list returns no rows.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                rows.add(row);
            }
            Feature feature = features.get(i);
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(ResourceUtils.getDrawableByName(getContext(), feature.icon));
            icon.setContentDescription(ResourceUtils.getStringByName(getContext(), feature.name));
            icon.setTag(feature);
            LayoutParams params = new LayoutParams(iconWidth, iconWidth);
            // No padding after the last icon of a row.
            params.rightMargin = (i % columns == columns - 1) ? 0 : iconPadding;
            row.addView(icon, params);
            featureViews.add(icon);
        }
        return rows;
    }

    /**
     * Builds pages of two icon rows each, padded by horizontalPadding.
     */
    protected List<View> buildIconPages(List<Feature> features, int iconsPerRow) {
        // Goes through splitIntoRows, so building pages also replaces featureViews.
        List<View> rows = splitIntoRows(features, iconsPerRow);
        List<View> iconPages = new ArrayList<View>();
        int iconPadding = getResources().getDimensionPixelSize(R.dimen.facility_icon_padding_right);
        // Pairs the rows two to a page. For example, 5 rows give the pages (0,1), (2,3) and (4),
        // and the last page holds a single row.
        for (int i = 0; i < rows.size(); i += 2) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(VERTICAL);
            page.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            page.addView(rows.get(i));
            if (i + 1 < rows.size()) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The gap between the two rows of a page; it matches the iconPadding term in the
                // pager height.
                params.topMargin = iconPadding;
                page.addView(rows.get(i + 1), params);
            }
            iconPages.add(page);
        }
        return iconPages;
    }

    /**
     * Shows all rows when expanded, else only the first; shows or hides the toggle.
     */
    protected void setExpanded(boolean expanded, boolean showToggle) {
        this.expanded = expanded;
        // The label names what the next click will do: show less while expanded, show more while
        // collapsed.
        expandToggle.setText(expanded ? R.string.general_show_less : R.string.general_show_more);
        expandToggle.setVisibility(showToggle ? VISIBLE : GONE);
        showRows();
    }

    /**
     * Rebuilds the page dots, the current page's dot marked, and shows or hides them. No caller
     * asks for animate.
     */
    protected void updatePageIndicator(boolean animate, boolean visible) {
        // Rebuilt from scratch on each call, so the number of dots follows pages.size() only when
        // this is called after pages change.
        pageIndicator.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == pager.getCurrentItem()
                    ? R.drawable.walkthrough_pagenation_on : R.drawable.walkthrough_pagenation_off);
            // Half the padding on each side puts neighbouring dots cardPadding apart.
            dot.setPadding(cardPadding / 2, 0, cardPadding / 2, 0);
            pageIndicator.addView(dot);
        }
        pageIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showRows() {
        rowsView.removeAllViews();
        // Collapsed shows at most the first row. Math.min gives 0 when there are no rows, so
        // nothing is added.
        int count = expanded ? featureRows.size() : Math.min(1, featureRows.size());
        for (int i = 0; i < count; i++) {
            // convertView is null because the stored row views are reused as they are, never
            // recycled.
            rowsView.addView(featureAdapter.getView(i, null, rowsView));
        }
        // A card showing rows has no pages.
        pager.setVisibility(featureRows.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Returns the stored row views themselves rather than inflating new ones.
     */
    private final class FeatureRowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return featureRows.size();
        }

        @Override
        public Object getItem(int position) {
            return featureRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = featureRows.get(position);
            // A view may have only one parent, and addView throws for a child that already has
            // one. Detaching it here lets showRows add the same row again on every redraw.
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            return row;
        }
    }

    private final class FeaturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only takes the view out of the pager; it stays in pages and can be added again
            // later.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every layout, so none is kept.
            return POSITION_NONE;
        }
    }
}
