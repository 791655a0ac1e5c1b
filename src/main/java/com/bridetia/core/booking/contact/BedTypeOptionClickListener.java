/*
 * Handles a tap on the double-room option of a BookingRoomBedTypeView. It records bed type 0 on
 * that view and clears its error state. It then restyles both options so the double one shows bold
 * with its active icon, and the twin one shows regular with its default icon.
 */
package com.bridetia.core.booking.contact;

import android.view.View;
import android.widget.ImageView;

import com.asiarooms.R;
import com.bridetia.core.widget.TypefaceTextView;

/**
 * Selects the double room bed type of a <code>BookingRoomBedTypeView</code> and highlights its option over the twin
 * room option.
 */
final class BedTypeOptionClickListener implements View.OnClickListener {
    /**
     * The view and both label/icon pairs are held so that one click can restyle both options
     * together.
     */
    final BookingRoomBedTypeView bedTypeView;
    final TypefaceTextView doubleRoomLabel, twinRoomLabel;
    final ImageView doubleRoomIcon, twinRoomIcon;


    BedTypeOptionClickListener(final BookingRoomBedTypeView bedTypeView,
                               final TypefaceTextView doubleRoomLabel, final ImageView doubleRoomIcon,
                               final TypefaceTextView twinRoomLabel, final ImageView twinRoomIcon) {
        this.bedTypeView = bedTypeView;
        this.doubleRoomLabel = doubleRoomLabel;
        this.doubleRoomIcon = doubleRoomIcon;
        this.twinRoomLabel = twinRoomLabel;
        this.twinRoomIcon = twinRoomIcon;
    }


    @Override
    public final void onClick(final View v) {
        // Double room
        bedTypeView.bedType = 0;
        // Clearing the error matters because validateForm flags a visible bed type group only
        // while bedType is still -1, so 0 now passes.
        bedTypeView.setError(false);

        // The typeface name comes from a string resource read through the bed type view's context,
        // so the listener needs no context of its own.
        doubleRoomLabel.setTypeface(bedTypeView.context.getString(R.string.typeface_bold));
        doubleRoomIcon.setImageResource(R.drawable.booking_icon_double_room_active);

        twinRoomLabel.setTypeface(bedTypeView.context.getString(R.string.typeface_regular));
        twinRoomIcon.setImageResource(R.drawable.booking_icon_twin_rooms_default);
    }
}
