// Stand-in for AMap's map SDK (com.amap.api.maps); see TextureMapView. The map keeps its camera, markers and
// lines; every camera move is reported to the OnCameraChangeListener (onCameraChange, then
// onCameraChangeFinish) posted to the main thread, as the SDK reports once the frame has settled.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** The camera of a map opened without one: Beijing at zoom 10. */
    private static final CameraPosition DEFAULT_CAMERA =
            new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private OnCameraChangeListener cameraListener;

    AMap(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera != null ? camera : DEFAULT_CAMERA;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, width(), height());
        reportCamera();
    }

    /** No animation is drawn: the camera jumps, as in moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Not in the SDK (which draws its lines): the lines added since the last clear, for tests. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Removes markers and lines; the camera and listener stay. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Posts the current camera to the listener set when the report runs. */
    void reportCamera() {
        final CameraPosition position = camera;
        handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(position);
                cameraListener.onCameraChangeFinish(position);
            }
        });
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The view's size, or the screen's before the view is laid out. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
