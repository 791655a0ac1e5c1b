/*
 * Single-method callback that receives a LocationStatus value.
 */
package com.bridetia.core.util.location;

public interface LocationStatusListener {
    void onLocationStatusChanged(LocationStatus newStatus);
}
