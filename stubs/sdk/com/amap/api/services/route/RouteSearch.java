// Stand-in for AMap search's RouteSearch: no road data here, so a route is the straight line between its points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** Assumed driving speed in town, metres per second (30 km/h). */
    private static final double DRIVE_SPEED = 30 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers 1000 with one path: its distance is the haversine distance from the start through
     * the passed-by points to the end, its duration that distance at DRIVE_SPEED.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.getFrom());
        if (query.passedBy != null) {
            points.addAll(query.passedBy);
        }
        points.add(query.fromAndTo.getTo());
        if (points.contains(null)) {
            // a point missing: the query's parameters are invalid, and no route comes back
            handler.post(() -> {
                if (listener != null) listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
            });
            return;
        }
        // The sum is taken over straight segments from start through each passed-by point to the
        // end. For example, 1000 m in total gives a duration of round(1000 / 8.33) = 120 s. The
        // AMap service instead returns routes along roads, and it can return several paths.
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += LatLonPoint.distance(points.get(i - 1), points.get(i));
        }
        final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.getFrom(), query.fromAndTo.getTo(),
                Collections.singletonList(new DrivePath((float) metres, Math.round(metres / DRIVE_SPEED))));
        handler.post(() -> {
            if (listener != null) {
                listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedBy;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            // The avoid polygons and avoid road are dropped, and the mode is stored but never
            // read, so none of them change the result here. The AMap service plans around them.
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
        }
    }
}
