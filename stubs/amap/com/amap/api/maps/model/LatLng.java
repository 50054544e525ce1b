// Stand-in for AMap's LatLng (com.amap.api.maps.model): the served 3D map SDK needs native libraries to
// draw, so its map classes are stood in for. A point by latitude and longitude.
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
