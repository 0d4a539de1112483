// Stand-in for AMap's map SDK (com.amap.api.maps.model); see com.amap.api.maps.TextureMapView.
package com.amap.api.maps.model;

public final class Marker {

    /**
     * Fixed when the marker is made; AMap's Marker can be moved with setPosition, which this stub
     * lacks.
     */
    private final LatLng position;
    private Object object;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
