// Stand-in for AMap's search SDK (com.amap.api.services); see GeocodeSearch.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String city;
    private final String district;
    private final String cityCode;
    private final String formatAddress;

    RegeocodeAddress(String city, String district, String cityCode, String formatAddress) {
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
        this.formatAddress = formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
