// Stand-in for AMap's map SDK (com.amap.api.maps.model); see com.amap.api.maps.TextureMapView. The plain
// map draws no icons, so a descriptor holds nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
