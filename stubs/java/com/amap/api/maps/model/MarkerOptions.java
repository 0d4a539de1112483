// Stand-in for AMap's map SDK (com.amap.api.maps.model); see com.amap.api.maps.TextureMapView. The plain
// map draws no markers, so icon, anchor and z-index are taken and change nothing.
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
