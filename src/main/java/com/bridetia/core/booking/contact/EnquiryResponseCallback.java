package com.bridetia.core.booking.contact;

import com.asiarooms.R;
import com.bridetia.core.account.UserDetailsRequest;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.ResponseListener;
import com.quatetia.DebugLog;

final class EnquiryResponseCallback
    implements ResponseListener
{
    final ContactDetailsActivity activity;

    EnquiryResponseCallback(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, boolean fromCache)
    {
        // The response is stored on the activity before addRoomDetailsViews receives it.
        EnquiryResponse enquiryResponse = (EnquiryResponse)result;
        activity.enquiryResponse = enquiryResponse;
        activity.addRoomDetailsViews(enquiryResponse);
        // Logged-in users fetch user details first. userCallback calls showContent on both
        // success and error, so each branch reaches it exactly once.
        if (AccountPrefs.isLoggedIn(activity.context))
        {
            activity.networkManager.enqueue(new UserDetailsRequest(activity.context), activity.userCallback);
            return;
        } else
        {
            activity.showContent();
            return;
        }
    }

    @Override
    public final void onError(Throwable throwable)
    {
        DebugLog.logCallerForced();
        boolean handled = false;
        // ErrorResponseException, thrown for non-success enquiry statuses, gets the fixed
        // booking-process dialog. Other throwables go to showError, so only one dialog appears.
        // The progress is hidden in both cases.
        if (throwable instanceof ErrorResponseException)
        {
            ErrorDialogs.showDialog(activity, activity.loginSuccessRunnable, R.string.booking_process_error_title, R.string.booking_process_error_message);
            handled = true;
        }
        if (!handled)
            ErrorDialogs.showError(activity, activity.loginSuccessRunnable, throwable);
        activity.setProgressVisible(false);
    }
}
