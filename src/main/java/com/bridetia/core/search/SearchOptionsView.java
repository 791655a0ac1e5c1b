/*
 * Lays out a bar of search options whose taps all go to one shared click listener, with each group
 * identified by the Integer tag set in onFinishInflate. On every layout the label texts are
 * brought to one common size, the smallest among them. The setters update the filter count and
 * wording and the sort text. They also switch which groups are shown for the screen code that
 * setScreenOption receives.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchOptionsView extends LinearLayout {

    /**
     * Labels whose text sizes are evened out in onLayout. The list is filled in onFinishInflate,
     * so it is empty until inflation finishes.
     */
    private List<TextView> labelViews = new ArrayList<TextView>();
    private TextView filterLabel;
    private TextView filterCount;
    private TextView sortTypeText;
    private ViewGroup sortGroup;
    private ViewGroup mapGroup;
    private ViewGroup listGroup;
    private ImageView sortModeIcon;
    SearchOptionsListener searchOptionsListener;
    private final View.OnClickListener optionClickListener = new SearchOptionsClickListener(this);

    public interface SearchOptionsListener {

        void onSearchOptionSelected(int optionCode);
    }

    public SearchOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        filterLabel = (TextView) findViewById(R.id.search_options_textview_filter_label);
        labelViews.add(filterLabel);

        filterCount = (TextView) findViewById(R.id.search_options_textview_filter_count);
        View divider = findViewById(R.id.search_options_imageview_filter_sort_divider);
        ViewUtils.tileVertically((ImageView) divider);

        // Option codes: 0 filters, 1 sort, 2 map, 3 list
        View filterGroup = findViewById(R.id.search_options_viewgroup_filters);
        // Tags are autoboxed Integers, and each group's tag is its option code from the comment
        // above.
        filterGroup.setTag(0);
        filterGroup.setOnClickListener(optionClickListener);

        sortTypeText = (TextView) findViewById(R.id.search_options_textview_sort_type);
        TextView sortLabel = (TextView) findViewById(R.id.search_options_textview_sort_label);
        labelViews.add(sortLabel);

        sortGroup = (ViewGroup) findViewById(R.id.search_options_viewgroup_sort);
        sortGroup.setTag(1);
        sortGroup.setOnClickListener(optionClickListener);

        sortModeIcon = (ImageView) findViewById(R.id.search_options_imageview_filter_sort_mode);
        ViewUtils.tileVertically(sortModeIcon);

        mapGroup = (ViewGroup) findViewById(R.id.search_options_viewgroup_map);
        mapGroup.setTag(2);
        mapGroup.setOnClickListener(optionClickListener);
        TextView mapLabel = (TextView) findViewById(R.id.search_options_textview_map_label);
        labelViews.add(mapLabel);

        listGroup = (ViewGroup) findViewById(R.id.search_options_viewgroup_list);
        listGroup.setTag(3);
        listGroup.setOnClickListener(optionClickListener);
        TextView listLabel = (TextView) findViewById(R.id.search_options_textview_list_label);
        labelViews.add(listLabel);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The search starts at Integer.MAX_VALUE so the first positive size becomes the minimum;
        // labels reporting size 0 are skipped. Example: sizes of 36, 30, 33 and 36 px give 30 px
        // for all four labels.
        float minTextSize = Integer.MAX_VALUE;
        for (TextView labelView : labelViews) {
            if (labelView.getTextSize() > 0) {
                minTextSize = Math.min(minTextSize, labelView.getTextSize());
            }
        }
        for (TextView labelView : labelViews) {
            // Applied in pixels because getTextSize returns pixels. Sizes only move down to the
            // minimum, so once a label is shrunk, all labels stay at that size on later layouts.
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
    }

    public void setSearchOptionsListener(SearchOptionsListener listener) {
        this.searchOptionsListener = listener;
    }

    public void setFilterCount(int count) {
        // A count of zero or less hides the number but keeps its space, because it is made
        // INVISIBLE rather than GONE. The label also switches from the edit wording to the add
        // wording.
        if (count > 0) {
            filterCount.setVisibility(View.VISIBLE);
            filterCount.setText(String.valueOf(count));
            filterLabel.setText(getContext().getString(R.string.search_edit_filters));
        } else {
            filterCount.setVisibility(View.INVISIBLE);
            filterLabel.setText(getContext().getString(R.string.search_add_filters));
        }
    }

    public void setSortMethodText(String sortMethodText) {
        // Null or empty text removes the sort type from the layout entirely.
        if (sortMethodText != null && sortMethodText.length() > 0) {
            sortTypeText.setText(sortMethodText);
            sortTypeText.setVisibility(View.VISIBLE);
        } else {
            sortTypeText.setVisibility(View.GONE);
        }
    }

    public void setScreenOption(int screenCode) {
        // Code 2 shows the sort group, the sort mode icon and the map group and hides the list
        // group. Code 3 shows only the list group. Any other code leaves visibility unchanged.
        switch (screenCode) {
            case 2:
                sortGroup.setVisibility(View.VISIBLE);
                sortModeIcon.setVisibility(View.VISIBLE);
                mapGroup.setVisibility(View.VISIBLE);
                listGroup.setVisibility(View.GONE);
                break;
            case 3:
                sortGroup.setVisibility(View.GONE);
                sortModeIcon.setVisibility(View.GONE);
                mapGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }
}
