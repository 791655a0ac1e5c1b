/*
 * Compound view that inflates the user_rating layout into itself and sizes its bubble and icon
 * from styled attributes. setUserRating then picks an icon by rating band and shows the
 * whole-number percentage in the bubble. The bubble is hidden when there is no band.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.StyleableIds;
import com.bridetia.core.hotel.review.RatingUtils;

public class UserRating extends RelativeLayout {

    private final ImageView iconView;
    private final TextView ratingView;
    private final ViewGroup bubbleView;

    public UserRating(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this view makes the layout's views its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.user_rating, this);

        // Get attributes for bubble and icon size
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.FormStyleables.UserRating, 0, 0);
        // Indices 0 to 3 are positions in the UserRating styleable array. A missing bubble size
        // gives 0 pixels, and a missing icon size gives WRAP_CONTENT, so the icon takes its
        // drawable's size.
        final int bubbleWidth = typedArray.getDimensionPixelSize(0, 0);
        final int bubbleHeight = typedArray.getDimensionPixelSize(1, 0);
        final int iconWidth = typedArray.getDimensionPixelSize(2, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int iconHeight = typedArray.getDimensionPixelSize(3, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Recycled once all four values are read. The array must not be used after this.
        typedArray.recycle();

        // Get references for updating
        iconView = (ImageView) findViewById(R.id.user_rating_imageview_icon);
        ratingView = (TextView) findViewById(R.id.user_rating_textview_rating);
        bubbleView = (ViewGroup) findViewById(R.id.user_rating_framelayout_speech_bubble);

        // Update bubble and icon size
        ViewGroup.LayoutParams layoutParams = bubbleView.getLayoutParams();
        layoutParams.width = bubbleWidth;
        layoutParams.height = bubbleHeight;
        // Setting the params again makes the view lay out with the new bubble size.
        bubbleView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = iconView.getLayoutParams();
        layoutParams2.width = iconWidth;
        layoutParams2.height = iconHeight;
        iconView.setLayoutParams(layoutParams2);
    }

    /**
     * Sets the user rating to display in this view.
     *
     * @param userRating The user rating as a percentage.
     */
    public void setUserRating(float userRating) {

        // Only a positive rating has a band; anything else counts as no rating
        final int ratingBand;
        // Zero, negative and NaN ratings fail this test and get band 0.
        if (userRating > 0.0f) {
            ratingBand = RatingUtils.getRatingBand(userRating, 1);
        } else {
            ratingBand = 0;
        }
        final int iconResource;
        switch (ratingBand) {
            case 1:
                iconResource = R.drawable.search_card_customer_rating_icon_bad;
                break;
            case 2:
                iconResource = R.drawable.search_card_customer_rating_icon_good;
                break;
            case 3:
                iconResource = R.drawable.search_card_customer_rating_icon_excellent;
                break;
            // Band 0 and any band other than 1 to 3 show the sleepy icon. Only band 0 hides the
            // bubble.
            default:
                iconResource = R.drawable.search_card_customer_rating_icon_sleepy;
                break;
        }

        iconView.setImageResource(iconResource);
        if (ratingBand == 0) {
            // INVISIBLE keeps the bubble's space, so the icon does not shift when there is no
            // rating.
            bubbleView.setVisibility(View.INVISIBLE);

        } else {
            bubbleView.setVisibility(View.VISIBLE);
            // The size is given in pixels because getDimensionPixelOffset has already converted
            // the dimension, so it is not scaled a second time.
            ratingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.user_rating_rating_size));
            // The cast cuts off the fraction, so 87.9 is shown as "87%".
            ratingView.setText((int) userRating + "%");
        }
    }
}
