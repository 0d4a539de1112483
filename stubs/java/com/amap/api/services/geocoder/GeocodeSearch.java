// Stand-in for AMap's search SDK (com.amap.api.services), a server this machine can't reach: geocodes a
// place name to the best PoiData match (same name, else first whose name, else address, contains it)
// and reverse-geocodes a point to the city and district of the nearest POI (none beyond 50 km: then
// the address fields are empty). Answers come on the main thread (posted, as the SDK answers
// asynchronously) with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    /** AMap's own coordinate system, the only one here. */
    public static final String AMAP = "autonavi";

    private static final double CITY_REACH_M = 50000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.locationName;
        PoiItem best = null;
        int bestScore = -1;
        for (PoiItem p : PoiData.find(name, query.city)) {
            int score = p.getTitle().equals(name) ? 2 : p.getTitle().contains(name) ? 1 : 0;
            if (score > bestScore) {
                best = p;
                bestScore = score;
            }
        }
        List<GeocodeAddress> list = new ArrayList<>();
        if (best != null) list.add(new GeocodeAddress(best.getLatLonPoint()));
        final GeocodeResult result = new GeocodeResult(list);
        handler.post(() -> {
            if (listener != null) listener.onGeocodeSearched(result, 1000);
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem nearest = null;
        double best = CITY_REACH_M;
        for (PoiItem p : PoiData.all()) {
            double d = PoiData.distance(query.point, p.getLatLonPoint());
            if (d <= best) {
                best = d;
                nearest = p;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(nearest == null ? new RegeocodeAddress("", "", "", "")
                : new RegeocodeAddress(nearest.getCityName(), nearest.getAdName(), nearest.getCityCode(),
                nearest.getCityName() + nearest.getAdName() + nearest.getSnippet()));
        handler.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, 1000);
        });
    }
}
