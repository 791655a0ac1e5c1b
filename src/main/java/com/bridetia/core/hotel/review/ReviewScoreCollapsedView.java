/*
 * Compact score item: inflates an icon and a RatingView into a vertical, centred layout. The icon
 * comes from the ReviewScore styled attributes, and the RatingView shows the score given to
 * setValue.
 */
package com.bridetia.core.hotel.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.asiarooms.R;
import com.bridetia.core.StyleableIds;
import com.bridetia.core.widget.RatingView;

public class ReviewScoreCollapsedView extends LinearLayout
{
    private RatingView ratingView;

    public ReviewScoreCollapsedView(Context context)
    {
        this(context, null);
    }

    public ReviewScoreCollapsedView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ReviewScoreCollapsedView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated into this view, so the ids below are found among its children.
        LayoutInflater.from(getContext()).inflate(R.layout.review_score_collapsed, this);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                StyleableIds.FormStyleables.ReviewScore, defStyle, 0);
        // Attribute 1 is the icon; it reads -1 when unset, which skips setting the image.
        int iconResId = attributes.getResourceId(1, -1);
        if (iconResId >= 0)
        {
            ImageView imageView = (ImageView) findViewById(R.id.review_score_collapsed_imageview_icon);
            imageView.setImageResource(iconResId);
        }

        ratingView = (RatingView) findViewById(R.id.review_score_collapsed_ratingview);
        // Recycled once read; the TypedArray must not be used after this.
        attributes.recycle();
    }

    /**
     * Passed straight to the RatingView.
     */
    public void setValue(int value)
    {
        ratingView.setValue(value);
    }
}
