/*
 * Each reported text change on the watched FormEditText triggers syncGuestDetails on the activity,
 * with no filtering and no stored state.
 */
package com.bridetia.core.booking.contact;

import com.bridetia.core.widget.FormEditText;

final class ContactFormValidityListener
    implements FormEditText.TextChangedListener
{
    final ContactDetailsActivity activity;

    ContactFormValidityListener(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged()
    {
        activity.syncGuestDetails();
    }
}
