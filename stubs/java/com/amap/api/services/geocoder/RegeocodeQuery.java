// Stand-in for AMap's search SDK (com.amap.api.services); see GeocodeSearch.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;

    /** The address does not depend on radius (which bounds the SDK's nearby roads and POIs) or latLonType. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
