/*
 * Sends the terms accept and decline events under one shared category, with the caller's suffix as
 * the last argument; both button listeners pass "Full_T&C".
 */
package com.bridetia.core.legal;

import android.content.Context;

import com.bridetia.core.analytics.AnalyticsTracker;

public final class TermsAnalytics {

    public static void trackAccept(Context context, String titleSuffix) {
        AnalyticsTracker.trackEvent(context, "T&C Lenovo", "accept", titleSuffix);
    }

    public static void trackDecline(Context context, String titleSuffix) {
        AnalyticsTracker.trackEvent(context, "T&C Lenovo", "decline", titleSuffix);
    }
    
}
