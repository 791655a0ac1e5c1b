/*
 * Lists the tracked events, each with a display name, an analytics action label, a page name and
 * an accountEvent flag. The flag is true only for registering, signing in and signing out.
 * SEARCH_LIST and SEARCH_MAP share the display name "Search" and the action "search" and differ
 * only by page name.
 */
package com.bridetia.core.intilery.event;

public enum IntileryEventType {

    REGISTER("Register Account", "register account", "register_account", true),
    LOG_IN("Sign In", "sign in", "login_my_account", true),
    LOG_OUT("Sign Out", "sign out", "my_account", true),
    SEARCH_LIST("Search", "search", "search_results_list", false),
    SEARCH_MAP("Search", "search", "search_results_map", false),
    VIEW_HOTEL("View Hotel", "view hotel", "hotel_details", false),
    START_BOOKING("Start Booking", "start booking", "room_list", false),
    MAKE_BOOKING("Make Booking", "make booking", "card_details", false);

    public final String displayName;
    public final String analyticsAction;
    public final String pageName;
    public final boolean accountEvent;

    IntileryEventType(String displayName, String analyticsAction, String pageName, boolean accountEvent) {
        this.displayName = displayName;
        this.analyticsAction = analyticsAction;
        this.pageName = pageName;
        this.accountEvent = accountEvent;
    }
}
