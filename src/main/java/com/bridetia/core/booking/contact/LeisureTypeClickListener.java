/*
 * Handles a tap on the leisure option of a booking type selector. It stores LEISURE as the chosen
 * type on the shared BookingTypeView and clears that view's error. It then restyles both options,
 * so leisure shows bold text and its active icon while business goes back to regular text and its
 * default icon.
 */
package com.bridetia.core.booking.contact;

import android.view.View;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.widget.TypefaceTextView;

final class LeisureTypeClickListener
    implements android.view.View.OnClickListener
{
    final BookingTypeView typeView;
    final TypefaceTextView leisureLabel;
    final ImageView leisureIcon;
    final TypefaceTextView businessLabel;
    final ImageView businessIcon;

    /**
     * Labels and icons come in pairs, leisure first and business second; swapping the pairs would
     * highlight the wrong option.
     */
    LeisureTypeClickListener(BookingTypeView bookingtypeview, TypefaceTextView typefacetextview, ImageView imageview, TypefaceTextView typefacetextview1, ImageView imageview1)
    {
        this.typeView = bookingtypeview;
        this.leisureLabel = typefacetextview;
        this.leisureIcon = imageview;
        this.businessLabel = typefacetextview1;
        this.businessIcon = imageview1;
    }

    @Override
    public final void onClick(View view)
    {
        typeView.bookingType = BookingTypeView.BookingType.LEISURE;
        typeView.setError(false);
        leisureLabel.setTypeface(typeView.context.getString(R.string.typeface_bold));
        leisureIcon.setImageResource(R.drawable.booking_icon_leisure_active);
        businessLabel.setTypeface(typeView.context.getString(R.string.typeface_regular));
        businessIcon.setImageResource(R.drawable.booking_icon_business_default);
    }
}
