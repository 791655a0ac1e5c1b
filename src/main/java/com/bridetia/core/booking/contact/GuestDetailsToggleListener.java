/*
 * Reacts to the guest-details checkbox of a room details view. It bolds the toggle label when
 * checked and enables or disables the title and name fields. It clears those fields when
 * unchecked, then forwards the new state to the room's stay listener.
 */
package com.bridetia.core.booking.contact;

import android.widget.CompoundButton;

import com.asiarooms.R;
import com.bridetia.core.widget.TypefaceTextView;

final class GuestDetailsToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final BookingRoomDetailsView detailsView;
    final TypefaceTextView toggleLabel;

    GuestDetailsToggleListener(BookingRoomDetailsView detailsView, TypefaceTextView toggleLabel)
    {
        this.detailsView = detailsView;
        this.toggleLabel = toggleLabel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
            toggleLabel.setTypeface(detailsView.context.getString(R.string.typeface_bold));
        else
            toggleLabel.setTypeface(detailsView.context.getString(R.string.typeface_regular));
        // While checked, the title and both name fields are disabled.
        detailsView.guestTitleLayout.setEnabled(!isChecked);
        detailsView.firstNameField.setEnabled(!isChecked);
        detailsView.surnameField.setEnabled(!isChecked);
        // Unchecking empties the title and both names. Checking leaves their text in place while
        // they are disabled.
        if (!isChecked)
        {
            detailsView.setGuestTitle("");
            detailsView.firstNameField.setText("");
            detailsView.surnameField.setText("");
        }
        // The stay listener is optional. When set, it is given sleepRoomCheckBox rather than
        // buttonView, so the activity always tracks that same view.
        if (detailsView.roomStayChangedListener != null)
            detailsView.roomStayChangedListener.onRoomStayChanged(detailsView.sleepRoomCheckBox, isChecked);
    }
}
