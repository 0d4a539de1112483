// Stand-in for AMap's search SDK (com.amap.api.services); see GeocodeSearch.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    /** city as in PoiData.find: a name, its short form or a city code; empty: any city. */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
