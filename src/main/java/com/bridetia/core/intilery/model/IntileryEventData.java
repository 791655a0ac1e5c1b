/*
 * Envelope for an event sent to the tracking service. It wraps any brand payload with the event's
 * action and name, a visitor section, and a context made of host and page. The event type supplies
 * the display name, analytics action, page name and whether it is an account event. The visitor is
 * identified by email only when the user is logged in and the event is not an account event;
 * otherwise the device id is used.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.util.Key;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.DeviceIdProvider;

public class IntileryEventData<T extends BrandEventData> implements ResponseData {

    @Key
    public final String eventAction;

    @Key
    public final String eventName;

    @Key
    public final T eventData;

    @Key("Visit")
    public final Visitor visitor;

    @Key("context")
    public final IntileryContext intileryContext;

    public IntileryEventData(Context context, IntileryEventType eventType, T eventData) {
        this.eventAction = eventType.displayName;
        this.eventName = eventType.analyticsAction;
        this.eventData = eventData;

        visitor = createVisitData(context, eventType.accountEvent);
        
        intileryContext = new IntileryContext(context, eventType.pageName);
    }


    /**
     * Private base class so the visitor field can hold either variant; each subclass carries its
     * own identifier key.
     */
    private abstract static class Visitor implements ResponseData {}

    public static class EmailVisitor extends Visitor {
        @Key
        public final String email;

        public EmailVisitor(Context context) {
            this.email = AccountPrefs.getEmail(context);
        }
    }

    public static class VisitorIdVisitor extends Visitor {
        @Key
        public String visitorID;

        public VisitorIdVisitor(Context context) {
            this.visitorID = DeviceIdProvider.getDeviceId2(context);
        }
    }

    private Visitor createVisitData(Context context, boolean accountEvent) {
        // Account events always fall back to the device id, even when a user is logged in.
        if(AccountPrefs.isLoggedIn(context) && !accountEvent) {
            return new EmailVisitor(context);
        }
        return new VisitorIdVisitor(context);
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing event data.
     */
    public class IntileryContext implements ResponseData{
        @Key
        public final String host;
        
        @Key
        public final String path;
        
        public IntileryContext(Context context, String pageName) {
            path = pageName;
            // The host comes from a brand string resource, and the path is the page name passed in
            // from the event type.
            host = context.getString(R.string.intilery_brand_name);
        }
        
    }
}
