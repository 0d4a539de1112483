// Stand-in for AMap's search SDK (com.amap.api.services), a server this machine can't reach: searches
// PoiData by keyword (name or address) and city, nearest first within the bound when one is set, one
// page at a time, and answers on the main thread (posted, as the SDK answers asynchronously) with
// code 1000; no match gives an empty list.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** keyword and city as in PoiData.find; type (a POI category) is not told apart here. */
    public static class Query {

        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 also asks for the first. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> found = PoiData.find(query.keyword, query.city);
        if (bound != null) {
            final SearchBound b = bound;
            found.removeIf(p -> PoiData.distance(b.center, p.getLatLonPoint()) > b.radiusInMeters);
            found.sort(Comparator.comparingDouble(p -> PoiData.distance(b.center, p.getLatLonPoint())));
        }
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        final PoiResult result = new PoiResult(new ArrayList<>(
                found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size()))));
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, 1000);
        });
    }
}
