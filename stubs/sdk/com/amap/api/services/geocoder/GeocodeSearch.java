// Stand-in for AMap search's GeocodeSearch: without the maker's address data it knows only the location fix set for the run.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /**
     * The context is ignored and no request goes to AMap's web service, which the real search
     * queries.
     */
    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers 1000 with an empty address, filled from the location fix set through
     * AMapLocationClient.setTestLocation when that fix lies within the query's radius.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = new RegeocodeAddress();
        AMapLocation known = AMapLocationClient.getTestLocation();
        if (known != null && known.getErrorCode() == 0 && LatLonPoint.distance(query.getPoint(),
                new LatLonPoint(known.getLatitude(), known.getLongitude())) <= query.getRadius()) {
            address.setFormatAddress(orEmpty(known.getAddress()));
            address.setProvince(orEmpty(known.getProvince()));
            address.setCity(orEmpty(known.getCity()));
            address.setDistrict(orEmpty(known.getDistrict()));
            address.setAdCode(orEmpty(known.getAdCode()));
            address.setCityCode(orEmpty(known.getCityCode()));
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** No place-name data here: answers 1000 with no places. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        // Gives no places even for names that AMap's service would find.
        handler.post(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(new GeocodeResult(query, new ArrayList<>()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
