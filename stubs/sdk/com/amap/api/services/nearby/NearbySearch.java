// Stand-in for AMap search's NearbySearch: the maker's server holds the couriers' positions, so no one is found.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class NearbySearch {
    private static NearbySearch instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NearbyListener> listeners = new ArrayList<>();

    private NearbySearch() {
    }

    public static synchronized NearbySearch getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    public synchronized void addNearbyListener(NearbyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Answers 1000 with an empty list, on the main thread. */
    public void searchNearbyInfoAsyn(NearbyQuery query) {
        // The query is ignored, and every registered listener gets an empty list with the success
        // code. The AMap service returns the users uploaded near the centre point within the
        // query's radius and time range.
        handler.post(() -> {
            for (NearbyListener l : new ArrayList<>(listeners)) {
                l.onNearbyInfoSearched(new NearbySearchResult(new ArrayList<>()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface NearbyListener {
        void onUserInfoCleared(int rCode);

        void onNearbyInfoSearched(NearbySearchResult result, int rCode);

        void onNearbyInfoUploaded(int rCode);
    }

    public static class NearbyQuery {
        private LatLonPoint centerPoint;
        private int coordType, radius, timeRange;
        private NearbySearchFunctionType type = NearbySearchFunctionType.DISTANCE_SEARCH;

        public void setCenterPoint(LatLonPoint centerPoint) {
            this.centerPoint = centerPoint;
        }

        public void setCoordType(int coordType) {
            this.coordType = coordType;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setTimeRange(int timeRange) {
            this.timeRange = timeRange;
        }

        public void setType(NearbySearchFunctionType type) {
            this.type = type;
        }

        public LatLonPoint getCenterPoint() {
            return centerPoint;
        }

        public int getRadius() {
            return radius;
        }
    }
}
