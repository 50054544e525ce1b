// Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder): the served search SDK asks
// AMap's servers over the network. The address found for a point; this stand-in never looks one up.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
