/*
 * A Runnable that, when run, passes RoomsListActivity.class to the activity's finishWithResult, so
 * other code can defer that exit.
 */
package com.bridetia.core.booking.contact;

import com.bridetia.core.hotel.room.RoomsListActivity;

final class OpenRoomsListTask
    implements Runnable
{
    final ContactDetailsActivity activity;

    OpenRoomsListTask(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.finishWithResult(RoomsListActivity.class);
    }
}
