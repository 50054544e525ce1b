// Stand-in for AMap search's GeocodeQuery (com.amap.api.services.geocoder): the served search SDK asks
// AMap's servers over the network. An address to look up, within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    public GeocodeQuery(String locationName, String city) {
    }
}
