package com.bridetia.core.hotel;

import java.util.Set;

/**
 * An object that provides a list of hotel IDs.
 */
public abstract class HotelIdSource {
  /**
   * Gets hotel IDs.
   *
   * @return Hotel IDs.
   */
  public abstract Set<Integer> getHotelIds();

  /**
   * @return True if all hotel IDs match those of given hotel source.
   */
  public final boolean hotelIdsMatch(final HotelIdSource hotelIdSource) {
    final Set<Integer> hotelIds = getHotelIds();
    final Set<Integer> otherHotelIds = hotelIdSource.getHotelIds();
    // The size check makes this set equality. For example, {1,2,3} contains all of {1,2}, but the
    // sizes differ, so this is false.
    return hotelIds.size() == otherHotelIds.size() && hotelIds.containsAll(otherHotelIds);
  }
}
