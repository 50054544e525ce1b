// Stand-in for AMap's CameraUpdate (com.amap.api.maps): the served 3D map SDK needs native libraries to
// draw. A move of the camera: a new target, a new zoom, or both.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
