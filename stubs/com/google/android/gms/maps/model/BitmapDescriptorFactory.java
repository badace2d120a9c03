// Plain stand-in for Google Maps (the map renderer and service are not available here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Works without MapsInitializer, while the real factory throws when not initialized.
        return new BitmapDescriptor(image);
    }
}
