/*
 * Room-details response body: free-text notes plus facility groups, each a map from a group id
 * string to facility value ids.
 */
package com.bridetia.core.hotel.room;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.util.List;
import java.util.Map;

public class RoomDetailsResponse implements ResponseData {

    @Key("facilities")
    public List<Map<String, List<Integer>>> facilities;

    @Key("notes")
    public String notes;
}
