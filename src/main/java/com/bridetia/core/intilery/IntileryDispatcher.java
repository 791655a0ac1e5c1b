/*
 * Static entry points that build requests to the remote event service and put them on a
 * NetworkServiceConnector queue, each paired with a SendCallback that ignores the result.
 * registerGcm picks the registration URL form by login state, and sendHotelSearchResults wraps
 * search results in an event envelope for the events endpoint.
 */
package com.bridetia.core.intilery;

import android.content.Context;

import com.quatetia.DebugLog;
import com.bridetia.core.intilery.event.IntileryEventRequest;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.intilery.model.HotelSearchResultsEventData;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.DeviceIdProvider;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;

import java.util.List;

public final class IntileryDispatcher {

    public static void registerGcm(
            Context context,
            NetworkServiceConnector requester,
            String gcmRegistrationId) {

        GcmRegistrationRequest request;
        // Logged-in users are registered under their stored email and everyone else under a device
        // ID, so the GCM ID is keyed by whichever identity applies when registration runs.
        if (AccountPrefs.isLoggedIn(context)) {
            String username = AccountPrefs.getEmail(context);
            request = new LoggedInRegistrationRequest(context, username, gcmRegistrationId);
        } else {
            String deviceId = DeviceIdProvider.getDeviceId2(context);
            request = new NotLoggedInRegistrationRequest(context, deviceId, gcmRegistrationId);
        }
        // The label is only used on the error path of SendCallback.
        requester.enqueue(request, new SendCallback("GCM registration"));
    }

    public static void sendHotelSearchResults(
            Context context,
            NetworkServiceConnector requester,
            SearchQuery query,
            List<SearchResponse.Result> results,
            IntileryEventType intileryEventType) {

        HotelSearchResultsEventData data = new HotelSearchResultsEventData(
                context, query.criteria, query.parameter, results);
        // The envelope pairs the event type with the search data; the type's analyticsAction also
        // labels the callback, e.g. SEARCH_MAP gives "search".
        IntileryEventData<HotelSearchResultsEventData> event = new IntileryEventData<>(
                context, intileryEventType, data);
        requester.enqueue(new IntileryEventRequest<>(context, event), new SendCallback(intileryEventType.analyticsAction));
    }

    /**
     * Ignores successes and the fromCache flag. Errors are logged with the event name and not
     * retried.
     */
    public static final class SendCallback implements ResponseListener {

        private final String eventName;

        public SendCallback(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public final void onResult(Object response, boolean fromCache) {
            // No-op
        }

        @Override
        public final void onError(Throwable t) {
            new StringBuilder("Intilery Failed to send ").append(eventName);
            DebugLog.logCallerForced();
        }
    }
}
