// Stand-in for AMap's search SDK (com.amap.api.services), a server this machine can't reach; see PoiData.
// Plain fields, so the app's Gson history round-trips with readable names.
package com.amap.api.services.core;

public class PoiItem {

    private String poiId;
    private String title;
    private String snippet;
    private String cityName;
    private String cityCode;
    private String adName;
    private LatLonPoint latLonPoint;

    /** For Gson, which reads saved history back. */
    private PoiItem() {
    }

    PoiItem(String poiId, String title, String snippet, String cityName, String cityCode, String adName,
            LatLonPoint latLonPoint) {
        this.poiId = poiId;
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.latLonPoint = latLonPoint;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    /** The street address. */
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
