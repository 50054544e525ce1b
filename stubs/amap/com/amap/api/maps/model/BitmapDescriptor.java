// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): the served 3D map SDK needs native
// libraries to draw. The image of a marker.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
