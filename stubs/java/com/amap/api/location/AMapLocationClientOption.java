// Stand-in for AMap's location SDK (com.amap.api.location); see AMapLocation.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    /**
     * Only onceLocation is read by this stub's client; mode, address, cache and latest-fix
     * settings are stored but never acted on, unlike the SDK.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private boolean locationCacheEnable = true;
    private boolean onceLocation;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }

    public boolean isOnceLocationLatest() { return onceLocationLatest; }

    public AMapLocationClientOption setOnceLocationLatest(boolean b) { onceLocationLatest = b; return this; }

    public boolean isNeedAddress() { return needAddress; }

    public AMapLocationClientOption setNeedAddress(boolean b) { needAddress = b; return this; }

    public boolean isLocationCacheEnable() { return locationCacheEnable; }

    public AMapLocationClientOption setLocationCacheEnable(boolean b) { locationCacheEnable = b; return this; }

    public boolean isOnceLocation() { return onceLocation; }

    public AMapLocationClientOption setOnceLocation(boolean b) { onceLocation = b; return this; }
}
