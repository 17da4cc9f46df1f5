/*
 * The stand-in backend's trip list: the trips couriers post (Store.trips, a test or run adds them as drivers
 * would), answered by page to TripActivity, those starting and ending within 10 km of the points it sends.
 */
package com.brametix.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Scans every stored trip, keeps those near both asked points, and returns them twenty per page.
 */
class TripApi {

    static void register(StandInServer s) {
        s.post("order/trip/tripList", r -> {
            r.user();
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> t : r.store.trips)
                if (near(r.p("start_coordinate"), t.get("start_coordinate")) && near(r.p("end_coordinate"), t.get("end_coordinate"))) near.add(t);
            return TakeawayApi.page(near, r.num("page", 1), 20);
        });
    }

    /** Whether the trip's point is within 10 km of the asked one ("lng,lat"; none asked is near all). */
    private static boolean near(String asked, Object point) {
        return asked.isEmpty() || PriceApi.km(asked, String.valueOf(point)) <= 10;
    }
}
