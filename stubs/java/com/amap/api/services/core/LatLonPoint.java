// Stand-in for AMap's search SDK (com.amap.api.services), a server this machine can't reach; see PoiData.
package com.amap.api.services.core;

public class LatLonPoint {

    private double latitude;
    private double longitude;

    /** For Gson, which reads saved history back. */
    private LatLonPoint() {
    }

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
