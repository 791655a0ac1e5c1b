/*
 * Resyncs the activity's guest details whenever a watched contact field reports a text change; it
 * keeps no state of its own.
 */
package com.bridetia.core.booking.contact;

import com.bridetia.core.widget.FormEditText;

final class ContactFormTextListener
    implements FormEditText.TextChangedListener
{
    final ContactDetailsActivity activity;

    ContactFormTextListener(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged()
    {
        activity.syncGuestDetails();
    }
}
