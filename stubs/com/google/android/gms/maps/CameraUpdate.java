// Plain stand-in for Google Maps (the map renderer and service are not available here): a camera move GoogleMap applies to its kept camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;   // null: keep the map's target
    final float zoom;      // NaN: keep the map's zoom

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
