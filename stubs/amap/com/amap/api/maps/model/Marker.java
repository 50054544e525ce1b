// Stand-in for AMap's Marker (com.amap.api.maps.model): the served 3D map SDK needs native libraries to
// draw. A marker on the map; showInfoWindow asks the map's info window adapter for the window and shows it.
package com.amap.api.maps.model;

public class Marker {

    /** What shows a marker's info window: the stand-in AMap. */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final InfoWindowHost host;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
