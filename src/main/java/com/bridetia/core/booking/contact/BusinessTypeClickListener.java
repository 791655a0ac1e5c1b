/*
 * Handles a tap on the business option of a booking type selector. It stores BUSINESS as the
 * chosen type on the shared BookingTypeView and clears that view's error. It then restyles both
 * options, so business shows bold text and its active icon while leisure goes back to regular text
 * and its default icon.
 */
package com.bridetia.core.booking.contact;

import android.view.View;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.widget.TypefaceTextView;

final class BusinessTypeClickListener
    implements android.view.View.OnClickListener
{
    final BookingTypeView typeView;
    final TypefaceTextView businessLabel;
    final ImageView businessIcon;
    final TypefaceTextView leisureLabel;
    final ImageView leisureIcon;

    /**
     * Labels and icons come in pairs, business first and leisure second; swapping the pairs would
     * highlight the wrong option.
     */
    BusinessTypeClickListener(BookingTypeView bookingtypeview, TypefaceTextView typefacetextview, ImageView imageview, TypefaceTextView typefacetextview1, ImageView imageview1)
    {
        this.typeView = bookingtypeview;
        this.businessLabel = typefacetextview;
        this.businessIcon = imageview;
        this.leisureLabel = typefacetextview1;
        this.leisureIcon = imageview1;
    }

    @Override
    public final void onClick(View view)
    {
        typeView.bookingType = BookingTypeView.BookingType.BUSINESS;
        typeView.setError(false);
        businessLabel.setTypeface(typeView.context.getString(R.string.typeface_bold));
        businessIcon.setImageResource(R.drawable.booking_icon_business_active);
        leisureLabel.setTypeface(typeView.context.getString(R.string.typeface_regular));
        leisureIcon.setImageResource(R.drawable.booking_icon_leisure_default);
    }
}
