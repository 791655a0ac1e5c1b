package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Play services' maps CameraUpdate: a camera move, worked out against the map
 * it is applied to (its current camera and size).
 */
public final class CameraUpdate {

    interface Target {
        CameraPosition resolve(GoogleMap map);
    }

    final Target target;

    CameraUpdate(Target target) {
        this.target = target;
    }
}
