/*
 * Side navigation entries; NavigationView tags each entry view with one.
 */
package com.bridetia.core.navigation;

public enum NavigationItem {
    SEARCH,
    FAVOURITES,
    MY_BOOKINGS,
    MY_ACCOUNT,
    SETTINGS,

    ACTION_CONTACT_US,
    ACTION_TERMS
}
