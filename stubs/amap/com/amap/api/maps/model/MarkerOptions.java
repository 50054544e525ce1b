// Stand-in for AMap's MarkerOptions (com.amap.api.maps.model): the served 3D map SDK needs native
// libraries to draw. Where a marker goes and its image.
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
