/*
 * Flips the room's sleep checkbox on each click, so a click anywhere on the attached view toggles
 * the box.
 */
package com.bridetia.core.booking.contact;

import android.view.View;

final class CheckboxToggleClickListener
    implements android.view.View.OnClickListener
{
    final BookingRoomDetailsView detailsView;

    CheckboxToggleClickListener(BookingRoomDetailsView detailsView)
    {
        this.detailsView = detailsView;
    }

    @Override
    public final void onClick(View view)
    {
        // XOR with true negates the current state: checked becomes unchecked and back.
        detailsView.sleepRoomCheckBox.setChecked(detailsView.sleepRoomCheckBox.isChecked() ^ true);
    }
}
