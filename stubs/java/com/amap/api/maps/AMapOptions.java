// Stand-in for AMap's map SDK (com.amap.api.maps); see TextureMapView.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {

    private CameraPosition camera;

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }
}
