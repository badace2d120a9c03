// Plain stand-in for Google Maps (the map renderer and service are not available here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres on the bounds; with nothing drawn, the padding and the fitting zoom play no part. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Never throws here, while the real call throws if the map has not been laid out yet.
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraUpdate(center, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
