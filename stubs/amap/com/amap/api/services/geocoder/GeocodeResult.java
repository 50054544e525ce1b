// Stand-in for AMap search's GeocodeResult (com.amap.api.services.geocoder): the served search SDK asks
// AMap's servers over the network. The places found for a query.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
