/*
 * Turns a touch on the title field into opening the title picker, in place of normal input
 * handling.
 */
package com.bridetia.core.booking.contact;

import android.view.MotionEvent;
import android.view.View;

final class ContactFocusTouchListener
    implements android.view.View.OnTouchListener
{
    final ContactDetailsActivity activity;

    ContactFocusTouchListener(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Only the finger lift acts. Returning true for every event consumes the whole gesture, so
        // the view's own touch handling never runs.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            activity.titleLayout.requestFocus();
            activity.showTitlePicker();
        }
        return true;
    }
}
