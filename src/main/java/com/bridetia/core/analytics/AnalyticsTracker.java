package com.bridetia.core.analytics;

import android.app.Activity;
import android.content.Context;

import com.quatetia.DebugLog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Event tracker for Google Analytics, which also keeps a short history of opened screens.
 */
public final class AnalyticsTracker {

    /**
     * List of recently-opened screens, most recent first.
     */
    private static List<String> recentScreens = new ArrayList<String>();

    /**
     * Records whatever '&cd' holds right after activityStart. This may be null, and null is stored
     * in the history as is.
     */
    public static void onActivityStart(Activity activity) {
        //Start Google Analytics tracking
        EasyTracker.getInstance(activity).activityStart(activity);
        recordScreen(getCurrentScreen(activity));
    }

    public static void onActivityStop(Activity activity) {
        EasyTracker.getInstance(activity).activityStop(activity);
    }

    public static void trackScreen(Context context, String screenName) {
        //Track screen-open event on Google Analytics
        Tracker tracker = EasyTracker.getInstance(context);
        if (tracker != null) {
            // '&cd' is the screen name field. It stays set on the tracker, so later hits and
            // getCurrentScreen see it.
            tracker.set("&cd", screenName);
            tracker.send(MapBuilder.createAppView().build());
        }

        recordScreen(screenName);
    }

    public static void trackEvent(Context context, String category, String action) {
        trackEvent(context, category, action, null, null);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        trackEvent(context, category, action, label, null);
    }

    /**
     * Full tracking of all parameters exposed by underlying tracker. Use with care.
     */
    public static void trackEvent(Context context,
                                  String category, String action, String label, Long value) {
        //Creating a Google Analytics event
        EasyTracker tracker = EasyTracker.getInstance(context);
        // Category and action are required. Without them nothing is sent and the caller is logged
        // instead. Label and value may be null.
        if (tracker != null && category != null && action != null) {
            tracker.send(MapBuilder.createEvent(category, action, label, value).build());
        } else {
            DebugLog.logCaller();
        }

    }

    /**
     * Track order details to Google Analytics.
     * @param context The application's context.
     * @param transactionId The ID of this transaction.
     * @param affiliation The affiliation of the transaction.
     * @param totalValue The grand total of the transaction.
     * @param vat The Value Added Tax of the transaction.
     * @param shipping The shipping cost of the transaction, if applicable.
     * @param currencyCode The currency ISO 4217 code, used for the monetary values.
     */
    public static void trackTransaction(Context context,
                                        String transactionId,
                                        String affiliation,
                                        Double totalValue,
                                        Double vat,
                                        Double shipping,
                                        String currencyCode) {
        //Creating a Google Analytics transaction
        EasyTracker tracker = EasyTracker.getInstance(context);
        if (tracker != null) {
            tracker.send(MapBuilder.createTransaction(transactionId, affiliation, totalValue, vat,
                    shipping, currencyCode).build());
        }

    }

    /**
     * Track item details to Google Analytics.
     *
     * @param context the application's context.
     * @param transactionId The transaction ID with which this item is associated.
     * @param sku The name of the item.
     * @param itemTypeName The SKU/code of the item.
     * @param category The category of the item.
     * @param price The price of the item.
     * @param quantity The quantity of the item that was bought.
     * @param currencyCode The currency ISO 4217 code, used for the monetary values.
     */
    public static void trackItem(Context context,
                                 String transactionId,
                                 String sku,
                                 String itemTypeName,
                                 String category,
                                 Double price,
                                 Long quantity,
                                 String currencyCode) {
        //Creating a Google Analytics item
        EasyTracker tracker = EasyTracker.getInstance(context);
        if (tracker != null) {
            tracker.send(MapBuilder.createItem(transactionId, sku, itemTypeName, category, price,
                    quantity, currencyCode).build());
        }

    }

    public static String getCurrentScreen(Context context) {
        EasyTracker tracker = EasyTracker.getInstance(context);
        return tracker != null ? tracker.get("&cd") : null;
    }

    /**
     * The history is newest first, so the next entry is the one opened before. With history [C, B,
     * A], "B" gives "A". Returns null when the name is absent or is the oldest entry.
     */
    public static String getPreviousScreen(String currentScreen) {
        for (int i = 0; i < recentScreens.size(); i++) {
            if (recentScreens.get(i) != null && recentScreens.get(i).equals(currentScreen)) {
                if (i < recentScreens.size() - 1) {
                    return recentScreens.get(i + 1);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Needs at least three non-null arguments, and any further ones are ignored. (1, 2, 3, 4)
     * gives "1,2,3".
     */
    public static String joinFirstThree(Object... strings) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            b.append(strings[i].toString());
            if (i < 2) {
                b.append(",");
            }
        }
        return b.toString();
    }

    /**
     * Joins with commas and no spaces. An empty list gives an empty string. Elements must be
     * non-null.
     */
    public static String joinList(List<?> list) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            b.append(list.get(i).toString());
            if (i < (list.size() - 1)) {
                b.append(",");
            }
        }
        return b.toString();
    }

    private static void recordScreen(String screenName) {
        // Keeps at most 10 entries by dropping the oldest before the newest goes in at index 0.
        if (recentScreens.size() == 10) { // arbitrary limit of 10
            recentScreens.remove(recentScreens.size() - 1);
        }
        recentScreens.add(0, screenName);
    }

}
