/*
 * Lets the user pick a leisure or business booking in a card-styled form layout, with separate
 * normal and error card backgrounds. After inflation, each option group gets a click listener that
 * receives this view plus both options' text and image views, with its own views first. The choice
 * lives in bookingType, which starts null and is not assigned anywhere in this class.
 * getBookingType returns the raw value, and getBookingTypeValue maps it to a display string.
 */
package com.bridetia.core.booking.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.TypefaceTextView;

public class BookingTypeView extends FormLinearLayout {

    public static enum BookingType {LEISURE, BUSINESS}

    BookingType bookingType;
    final Context context;

    public BookingTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // These drawables are the backgrounds FormLinearLayout holds for the normal and error
        // states, in contrast with the bed-type picker, which clears both.
        normalBackground = getResources().getDrawable(R.drawable.shared_card_background);
        errorBackground = getResources().getDrawable(R.drawable.shared_card_background_error);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TypefaceTextView leisureTextView = (TypefaceTextView) findViewById(R.id.contact_details_textview_leisure);
        ImageView leisureImageView = (ImageView) findViewById(R.id.contact_details_imageview_leisure);
        TypefaceTextView businessTextView = (TypefaceTextView) findViewById(R.id.contact_details_textview_business);
        ImageView businessImageView = (ImageView) findViewById(R.id.contact_details_imageview_business);

        // The leisure listener gets the leisure views first and the business views second, and the
        // business listener gets them in the reverse order.
        findViewById(R.id.contact_details_viewgroup_leisure)
                .setOnClickListener(new LeisureTypeClickListener(this, leisureTextView, leisureImageView, businessTextView, businessImageView));
        findViewById(R.id.contact_details_viewgroup_business)
                .setOnClickListener(new BusinessTypeClickListener(this, businessTextView, businessImageView, leisureTextView, leisureImageView));
    }

    public String getBookingTypeValue() {
        // Any value other than BUSINESS, including null before a choice is made, returns the
        // leisure string.
        return bookingType == BookingType.BUSINESS ? context.getString(R.string.contact_details_business) : context.getString(R.string.contact_details_leisure);
    }

    public BookingType getBookingType() {
        return bookingType;
    }

}
