/*
 * Takes the account service's response after sign-in and turns it into a LOG_IN event for the
 * remote event service. The user's name and primary address go into a CustomerDetailsEventData,
 * which is wrapped in an event envelope and queued with IntileryDispatcher's SendCallback. A
 * failed lookup is only logged, so no event is sent.
 */
package com.bridetia.core.intilery;

import android.content.Context;

import com.quatetia.DebugLog;
import com.bridetia.core.account.UserResponse;
import com.bridetia.core.intilery.event.IntileryEventRequest;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.intilery.model.CustomerDetailsEventData;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;

public final class LoginResponseListener implements ResponseListener {

    final Context context;
    final NetworkServiceConnector requester;

    public LoginResponseListener(Context context, NetworkServiceConnector requester) {
        this.context = context;
        this.requester = requester;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(Object response, boolean fromCache) {
        // The cast expects the connector to deliver a UserResponse here; any other type throws
        // ClassCastException.
        UserResponse userResponse = (UserResponse) response;
        Context context = this.context;
        NetworkServiceConnector requester = this.requester;

        UserResponse.Name userName = userResponse.getName();
        UserResponse.Address userAddress = userResponse.getPrimaryAddress();

        CustomerDetailsEventData customerDetailsEventData = new CustomerDetailsEventData(
                context,
                userName,
                userAddress);
        IntileryEventData<CustomerDetailsEventData> event = new IntileryEventData<>(
                context, IntileryEventType.LOG_IN, customerDetailsEventData);
        // The callback is labeled with LOG_IN's analyticsAction, "sign in", which is the name that
        // appears if the send fails.
        requester.enqueue(new IntileryEventRequest<>(context, event),
                new IntileryDispatcher.SendCallback(IntileryEventType.LOG_IN.analyticsAction));
    }

    @Override
    public final void onError(Throwable t) {
        DebugLog.logCallerForced();
    }
}
