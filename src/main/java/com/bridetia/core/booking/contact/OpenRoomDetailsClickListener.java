/*
 * Opens RoomDetailsActivity for the room shown in a room details view, passing its hotel and room
 * as extras.
 */
package com.bridetia.core.booking.contact;

import android.content.Intent;
import android.view.View;

import com.bridetia.core.hotel.room.RoomDetailsActivity;

final class OpenRoomDetailsClickListener
    implements android.view.View.OnClickListener
{
    final BookingRoomDetailsView detailsView;

    OpenRoomDetailsClickListener(BookingRoomDetailsView detailsView)
    {
        this.detailsView = detailsView;
    }

    @Override
    public final void onClick(View view)
    {
        // Started from the details view's own context; the hotel and room must be types that
        // Intent.putExtra accepts, such as Serializable or Parcelable.
        Intent intent = new Intent(detailsView.context, RoomDetailsActivity.class);
        intent.putExtra("extra_hotel", detailsView.hotel);
        intent.putExtra("extra_room", detailsView.room);
        detailsView.context.startActivity(intent);
    }
}
