/*
 * Orders rooms so that those fulfilling the search criteria come first, with comparePriceTo
 * settling the order within each group. RoomsListCallback sorts the adapter with it, and
 * RoomsAdapter.getView relies on that grouping to place its group headers.
 */
package com.bridetia.core.hotel.room;

import com.bridetia.core.search.query.SearchCriteria;

import java.util.Comparator;

public final class RoomCriteriaComparator implements Comparator {
    public RoomCriteriaComparator(SearchCriteria searchCriteria) {
        this.criteria = searchCriteria;
    }
    @Override
    public final int compare(Object first, Object second) {
        RoomsResponse.Room room = (RoomsResponse.Room) first;
        RoomsResponse.Room room2 = (RoomsResponse.Room) second;
        boolean fulfillsCriteria = room.fulfillsCriteria(criteria);
        boolean fulfillsCriteria2 = room2.fulfillsCriteria(criteria);
        // Example: if A matches and B does not, the result is -1 and A sorts first; if both match
        // or neither does, the price comparison decides.
        if (fulfillsCriteria && !fulfillsCriteria2) {
            return -1;
        }
        if (!fulfillsCriteria && fulfillsCriteria2) {
            return 1;
        }
        return room.comparePriceTo(room2);
    }
    private final SearchCriteria criteria;
}
