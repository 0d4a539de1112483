// Stand-in for AMap's map SDK (com.amap.api.maps), a renderer that needs AMap's native code: a plain
// area that keeps its AMap (camera, markers, lines). Only the members the app calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;

public class TextureMapView extends FrameLayout {

    private static final int MAP_COLOUR = Color.rgb(0xE8, 0xE6, 0xDF);

    private AMap map;
    private boolean loaded;

    public TextureMapView(Context context) {
        this(context, new AMapOptions());
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
        init(options.getCamera());
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    private void init(CameraPosition camera) {
        map = new AMap(this, camera);
        setBackgroundColor(MAP_COLOUR);
    }

    public AMap getMap() {
        return map;
    }

    /** The map keeps nothing across instances, so there is no state to restore or save. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops camera reports not yet delivered. */
    public void onDestroy() {
        map.destroy();
    }

    /** The first time the map is shown it has "loaded" and reports its camera, as the SDK does. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            map.reportCamera();
        }
    }
}
