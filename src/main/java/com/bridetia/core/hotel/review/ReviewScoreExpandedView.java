/*
 * Full score item: inflates a name label, an icon and a RatingView. The label and icon come from
 * the ReviewScore styled attributes, and the RatingView shows the score given to setValue.
 */
package com.bridetia.core.hotel.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.StyleableIds;
import com.bridetia.core.widget.RatingView;

public class ReviewScoreExpandedView extends RelativeLayout
{
    private RatingView ratingView;

    public ReviewScoreExpandedView(Context context)
    {
        this(context, null);
    }

    public ReviewScoreExpandedView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ReviewScoreExpandedView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);

        // Inflated into this layout before the ids below are looked up.
        LayoutInflater.from(getContext()).inflate(R.layout.review_score_expanded, this);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                StyleableIds.FormStyleables.ReviewScore, defStyle, 0);

        // Attribute 0 is the label text; when it is unset, the inflated label keeps its own text.
        String text = (String) attributes.getText(0);
        if (text != null)
        {
            TextView textView = (TextView) findViewById(R.id.review_score_expanded_textview_name);
            textView.setText(text);
        }

        // Attribute 1 is the icon; it reads -1 when unset, which skips setting the image.
        int iconResId = attributes.getResourceId(1, -1);
        if (iconResId >= 0)
        {
            ImageView imageView = (ImageView) findViewById(R.id.review_score_expanded_imageview_icon);
            imageView.setImageResource(iconResId);
        }

        ratingView = (RatingView) findViewById(R.id.review_score_expanded_ratingview);
        // Recycled after the last read; the TypedArray must not be used after this.
        attributes.recycle();
    }

    public void setValue(int value)
    {
        ratingView.setValue(value);
    }
}
