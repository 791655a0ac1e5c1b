package com.bridetia.core.booking.contact;

import com.bridetia.core.account.UserResponse;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.ResponseListener;

final class UserDetailsCallback
    implements ResponseListener
{
    final ContactDetailsActivity activity;

    UserDetailsCallback(ContactDetailsActivity contactdetailsactivity)
    {
        this.activity = contactdetailsactivity;
    }

    /**
     * On success the profile goes to access$7500, then the flow continues with access$10800, the
     * same as the error path.
     */
    @Override
    public final void onResult(Object obj, boolean flag)
    {
        obj = (UserResponse)obj;
        ContactDetailsActivity.access$7500(activity, ((UserResponse) (obj)));
        ContactDetailsActivity.access$10800(activity);
    }

    @Override
    public final void onError(Throwable throwable)
    {
        com.c.a.a.c();
        // On failure the email and names stored in AccountPrefs are used in place of the fetched
        // profile, and access$10800 still runs.
        ContactDetailsActivity.access$7800(activity, AccountPrefs.getEmail(activity.context), AccountPrefs.getForename(activity.context), AccountPrefs.getSurname(activity.context));
        ContactDetailsActivity.access$10800(activity);
    }
}
