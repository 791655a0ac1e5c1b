package com.bridetia.core.booking.contact;

import com.bridetia.core.login.LoginView;

final class LoginDismissListener
    implements LoginView.ExpandedListener
{
    final ContactDetailsActivity activity;

    LoginDismissListener(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Each time the login view reports it has expanded, onLoginExpanded runs for this activity.
     */
    @Override
    public final void onExpanded()
    {
        activity.onLoginExpanded();
    }
}
