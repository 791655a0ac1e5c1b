/*
 * Receives the user response from a network request and stores the forename and surname through
 * AccountPrefs.saveName; on error it only logs the caller.
 */
package com.bridetia.core;

import android.content.Context;

import com.quatetia.DebugLog;
import com.bridetia.core.account.UserResponse;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.ResponseListener;

final class UserInfoCallback implements ResponseListener {

    private final Context context;


    UserInfoCallback(Context context) { this.context = context; }


    @Override  // implements ResponseListener
    public final void onResult(Object responseObj,
        boolean successControlRequired) {
        // The cast assumes the request was made for a UserResponse; any other result type throws
        // ClassCastException.
        UserResponse response = (UserResponse) responseObj;
        AccountPrefs.saveName(context, response.getForename(),
                response.getSurname());
    }

    @Override  // implements ResponseListener
    public final void onError(Throwable error) { DebugLog.logCallerForced(); }
}
