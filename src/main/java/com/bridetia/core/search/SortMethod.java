/*
 * A sort option whose fields are filled from JSON through the @Key names. isDefault and isDistance
 * compare key against fixed, case-sensitive strings, and a null key gives false for both.
 */
package com.bridetia.core.search;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class SortMethod implements Serializable {
    @Key("analytics_key")
    public String analyticsKey;

    @Key("key")
    public String key;

    @Key("short_name")
    public String shortName;

    @Key("long_name")
    public String longName;

    @Key("descending")
    public boolean descending = false;

    public final boolean isDefault() {
        return "Default".equals(key);
    }

    public final boolean isDistance() {
        return "Distance".equals(key);
    }
}
