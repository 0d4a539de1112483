// Stand-in for AMap's search SDK (com.amap.api.services), a server this machine can't reach: the POI data
// that PoiSearch, GeocodeSearch and RouteSearch answer from, read from amap-pois.csv on the class path
// (id,name,address,city,cityCode,district,lat,lng), and the distance they measure with.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiData {

    private static final double EARTH_RADIUS_M = 6371000;
    private static List<PoiItem> pois;

    private PoiData() {
    }

    public static synchronized List<PoiItem> all() {
        if (pois == null) pois = load();
        return pois;
    }

    /**
     * The POIs, in file order, whose name or address contains keyword (empty: any) and that lie in city:
     * its name ("杭州市"), the name less its suffix ("杭州") or its city code ("0571"); empty: any city.
     */
    public static List<PoiItem> find(String keyword, String city) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : all()) {
            boolean named = keyword.isEmpty() || p.getTitle().contains(keyword) || p.getSnippet().contains(keyword);
            boolean inCity = city.isEmpty() || p.getCityName().startsWith(city) || p.getCityCode().equals(city);
            if (named && inCity) found.add(p);
        }
        return found;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    private static List<PoiItem> load() {
        List<PoiItem> list = new ArrayList<>();
        InputStream in = PoiData.class.getResourceAsStream("/amap-pois.csv");
        if (in == null) throw new IllegalStateException("amap-pois.csv is not on the class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            r.readLine();
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                String[] f = line.split(",", -1);
                list.add(new PoiItem(f[0], f[1], f[2], f[3], f[4], f[5],
                        new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Collections.unmodifiableList(list);
    }
}
