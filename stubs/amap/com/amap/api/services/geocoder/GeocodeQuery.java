// Stand-in for AMap search's GeocodeQuery (com.amap.api.services.geocoder): the served search SDK asks
// AMap's servers over the network. An address to look up, within a city (its name or adcode).
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName == null ? "" : locationName;
        this.city = city == null ? "" : city;
    }
}
