// Stand-in for AMap's map SDK (com.amap.api.maps); see TextureMapView. A Web-Mercator-like approximation:
// at zoom z one pixel spans 360 / (256 * 2^z) degrees of longitude, and that times cos(latitude) of
// latitude.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** Near is the bottom edge of the view, far the top. */
    public VisibleRegion getVisibleRegion() {
        double lat = camera.target.latitude;
        double lng = camera.target.longitude;
        double perPixel = degreesPerPixel(camera.zoom);
        double halfLng = width / 2.0 * perPixel;
        double halfLat = height / 2.0 * perPixel * Math.cos(Math.toRadians(lat));
        return new VisibleRegion(
                new LatLng(lat - halfLat, lng - halfLng), new LatLng(lat - halfLat, lng + halfLng),
                new LatLng(lat + halfLat, lng - halfLng), new LatLng(lat + halfLat, lng + halfLng));
    }

    private static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** The largest zoom at which the bounds fit into width x height pixels; current when they are one point. */
    static float zoomToFit(LatLngBounds bounds, int width, int height, float current) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double cos = Math.cos(Math.toRadians((bounds.northeast.latitude + bounds.southwest.latitude) / 2));
        double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude) / cos;
        double perPixel = Math.max(lngSpan / Math.max(width, 1), latSpan / Math.max(height, 1));
        if (perPixel <= 0) return current;
        float zoom = (float) (Math.log(360.0 / (256.0 * perPixel)) / Math.log(2));
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
