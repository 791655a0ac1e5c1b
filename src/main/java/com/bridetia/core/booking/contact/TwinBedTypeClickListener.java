/*
 * Handles a tap on the twin option of a bed type selector. It sets bedType on the shared
 * BookingRoomBedTypeView and clears the view's error. It then restyles both options, so twin shows
 * bold text and its active icon while double goes back to regular text and its default icon.
 */
package com.bridetia.core.booking.contact;

import android.view.View;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.widget.TypefaceTextView;

final class TwinBedTypeClickListener implements android.view.View.OnClickListener
{
    final BookingRoomBedTypeView bedTypeView;
    final TypefaceTextView twinLabel;
    final ImageView twinIcon;
    final TypefaceTextView doubleLabel;
    final ImageView doubleIcon;

    /**
     * Labels and icons come in pairs, twin first and double second; swapping the pairs would
     * highlight the wrong option.
     */
    TwinBedTypeClickListener(BookingRoomBedTypeView bookingroombedtypeview, TypefaceTextView typefacetextview, ImageView imageview, TypefaceTextView typefacetextview1, ImageView imageview1)
    {
        this.bedTypeView = bookingroombedtypeview;
        this.twinLabel = typefacetextview;
        this.twinIcon = imageview;
        this.doubleLabel = typefacetextview1;
        this.doubleIcon = imageview1;
    }

    @Override
    public final void onClick(View view)
    {
        // 1 marks the twin bed option as selected
        bedTypeView.bedType = 1;
        bedTypeView.setError(false);
        // Both options are restyled on every tap, so repeated taps leave the same look.
        twinLabel.setTypeface(bedTypeView.context.getString(R.string.typeface_bold));
        twinIcon.setImageResource(R.drawable.booking_icon_twin_rooms_active);
        doubleLabel.setTypeface(bedTypeView.context.getString(R.string.typeface_regular));
        doubleIcon.setImageResource(R.drawable.booking_icon_double_room_default);
    }
}
