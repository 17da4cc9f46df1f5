// Stand-in for AMap search's GeocodeAddress: one geocoded place.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String formatAddress;
    private final LatLonPoint latLonPoint;
    private final String adcode;
    /**
     * Never set here, so getDistrict always gives null, unlike AMap's results.
     */
    private String district;

    public GeocodeAddress(String formatAddress, LatLonPoint latLonPoint) {
        this(formatAddress, latLonPoint, null);
    }

    public GeocodeAddress(String formatAddress, LatLonPoint latLonPoint, String adcode) {
        this.formatAddress = formatAddress;
        this.latLonPoint = latLonPoint;
        this.adcode = adcode;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
