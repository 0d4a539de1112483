// Stand-in for AMap's location SDK (com.amap.api.location): the device's position, which this machine
// lacks; AMapLocationClient reports the one a setting gives. Only the members the app calls.
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String poiName;
    private final String address;

    AMapLocation(int errorCode, String errorInfo, double latitude, double longitude,
                 String city, String district, String poiName, String address) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.poiName = poiName;
        this.address = address;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getPoiName() { return poiName; }

    public String getAddress() { return address; }
}
