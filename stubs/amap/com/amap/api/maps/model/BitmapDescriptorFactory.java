// Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model): the served 3D map SDK needs
// native libraries to draw. Makes a marker image from a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
