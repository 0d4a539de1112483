// Stand-in for AMap's search SDK (com.amap.api.services), a server this machine can't reach: a driving
// route is the straight legs from start through the passed-by points to the end, each one step whose
// line has a few points; distance is the haversine length x 1.3 (roads wind), duration at 40 km/h.
// The answer comes on the main thread (posted, as the SDK answers asynchronously) with code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    private static final double ROAD_FACTOR = 1.3;
    private static final double SPEED_M_PER_S = 40000 / 3600.0;
    private static final int POINTS_PER_STEP = 5;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {

        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** mode (fastest, shortest, ...), avoidPolygons and avoidRoad change nothing on straight legs. */
    public static class DriveRouteQuery {

        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedBy;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedByPoints == null ? Collections.<LatLonPoint>emptyList() : passedByPoints;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.from);
        stops.addAll(query.passedBy);
        stops.add(query.fromAndTo.to);
        List<DriveStep> steps = new ArrayList<>();
        double metres = 0;
        for (int i = 1; i < stops.size(); i++) {
            LatLonPoint a = stops.get(i - 1);
            LatLonPoint b = stops.get(i);
            List<LatLonPoint> line = new ArrayList<>();
            for (int k = 0; k < POINTS_PER_STEP; k++) {
                double t = k / (double) (POINTS_PER_STEP - 1);
                line.add(new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t));
            }
            steps.add(new DriveStep(line));
            metres += PoiData.distance(a, b) * ROAD_FACTOR;
        }
        DrivePath path = new DrivePath((float) metres, Math.round(metres / SPEED_M_PER_S), steps);
        final DriveRouteResult result = new DriveRouteResult(Collections.singletonList(path));
        handler.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, 1000);
        });
    }
}
