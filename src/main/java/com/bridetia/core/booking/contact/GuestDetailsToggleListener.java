package com.bridetia.core.booking.contact;

import android.widget.CompoundButton;

import com.asiarooms.R;
import com.bridetia.core.widget.TypefaceTextView;

final class GuestDetailsToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final BookingRoomDetailsView detailsView;
    final TypefaceTextView toggleLabel;

    GuestDetailsToggleListener(BookingRoomDetailsView bookingroomdetailsview, TypefaceTextView typefacetextview)
    {
        this.detailsView = bookingroomdetailsview;
        this.toggleLabel = typefacetextview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The label is bold while checked and regular while unchecked.
        if (flag)
            toggleLabel.setTypeface(detailsView.context.getString(R.string.typeface_bold));
        else
            toggleLabel.setTypeface(detailsView.context.getString(R.string.typeface_regular));
        // While checked, the title and both name fields are disabled; flag1 is simply !flag.
        detailsView.guestTitleLayout.setEnabled(!flag);
        detailsView.firstNameField.setEnabled(!flag);
        boolean flag1;
        if (!flag)
            flag1 = true;
        else
            flag1 = false;
        detailsView.surnameField.setEnabled(flag1);
        // Unchecking clears title, first name and surname, so the re-enabled fields start empty.
        if (!flag)
        {
            detailsView.setGuestTitle("");
            detailsView.firstNameField.setText("");
            detailsView.surnameField.setText("");
        }
        // The stay listener is optional and receives sleepRoomCheckBox, not the button passed in.
        if (detailsView.roomStayChangedListener != null)
            detailsView.roomStayChangedListener.onRoomStayChanged(detailsView.sleepRoomCheckBox, flag);
    }
}
