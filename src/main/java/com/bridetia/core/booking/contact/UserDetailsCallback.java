package com.bridetia.core.booking.contact;

import com.bridetia.core.account.UserResponse;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.ResponseListener;
import com.quatetia.DebugLog;

final class UserDetailsCallback
    implements ResponseListener
{
    final ContactDetailsActivity activity;

    UserDetailsCallback(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * On success the profile goes to onUserDetailsLoaded, then the flow continues with showContent, the
     * same as the error path.
     */
    @Override
    public final void onResult(Object result, boolean fromCache)
    {
        activity.onUserDetailsLoaded((UserResponse) result);
        activity.showContent();
    }

    @Override
    public final void onError(Throwable throwable)
    {
        DebugLog.logCallerForced();
        // On failure the email and names stored in AccountPrefs are used in place of the fetched
        // profile, and showContent still runs.
        activity.prefillDetails(AccountPrefs.getEmail(activity.context), AccountPrefs.getForename(activity.context), AccountPrefs.getSurname(activity.context));
        activity.showContent();
    }
}
