/*
 * Option bar with two options, directions and my location. Each option's root view gets its own
 * tag (1 or 2) and both share one MapOptionsClickListener; the activity's OptionListener is held
 * in listener. setMyLocationEnabled switches the my-location sublabel between its show and
 * don't-show texts. onLayout sets both option labels to the same text size.
 */
package com.bridetia.core.hotel;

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

public class HotelDetailsMapOptionsView extends LinearLayout {
    private final List<TextView> labels = new ArrayList<TextView>();

    public static interface OptionListener {
        void onOptionSelected(int option);
    }

    OptionListener listener;

    public HotelDetailsMapOptionsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final OptionListener listener) {
        this.listener = listener;
    }

    private boolean myLocationEnabled;

    private TextView myLocationSublabel;

    public void setMyLocationEnabled(final boolean myLocationEnabled) {
        this.myLocationEnabled = myLocationEnabled;
        // The state is kept even before inflation, because onFinishInflate applies it once the
        // sublabel exists.
        updateMyLocationLabel();
    }

    private void updateMyLocationLabel() {
        if (myLocationSublabel != null) {
            // While enabled, the sublabel offers to hide the location; otherwise it offers to show
            // it.
            myLocationSublabel.setText(myLocationEnabled
                                               ? R.string.hotel_details_map_my_location_dont_show_me
                                               : R.string.hotel_details_map_my_location_show_me);
        }
    }

    private final View.OnClickListener clickListener = new MapOptionsClickListener(this);

    @Override
    protected void onFinishInflate() {
        ViewGroup directionsRoot = (ViewGroup) findViewById(R.id.hotel_details_map_options_viewgroup_directions_root);
        // The tags 1 and 2 are what tell the two options apart inside the shared click listener.
        directionsRoot.setTag(1);
        directionsRoot.setOnClickListener(clickListener);
        ViewGroup myLocationRoot = (ViewGroup) findViewById(R.id.hotel_details_map_options_viewgroup_my_location_root);
        myLocationRoot.setTag(2);
        myLocationRoot.setOnClickListener(clickListener);

        ViewUtils.tileVertically((ImageView) findViewById(R.id.hotel_details_map_options_imageview_divider));

        myLocationSublabel = (TextView) findViewById(R.id.hotel_details_map_options_textview_my_location_sublabel);
        // Applies any state set through setMyLocationEnabled before inflation finished.
        updateMyLocationLabel();

        labels.add((TextView) findViewById(R.id.hotel_details_map_options_textview_directions_label));
        labels.add((TextView) findViewById(R.id.hotel_details_map_options_textview_my_location_label));
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

        // Starts from a very large value and keeps the smallest positive label size. For example,
        // labels at 14 px and 12 px both end up at 12 px, so one label never looks bigger than the
        // other.
        float targetTextSize = Integer.MAX_VALUE;
        for (TextView label : labels) {
            if (label.getTextSize() > 0) {
                targetTextSize = Math.min(targetTextSize, label.getTextSize());
            }
        }

        for (TextView label : labels) {
            // The size is applied in pixels because getTextSize reports pixels.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        }
    }
}
