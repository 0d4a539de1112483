// Stand-in for AMap's map SDK (com.amap.api.maps.model); see BitmapDescriptor.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
