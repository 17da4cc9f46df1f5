/*
 * The stand-in backend's start and home endpoints: version check, start config, home texts, pictures,
 * open cities, messages, default address, couriers around a place, shop status and the user's balance.
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.money;
import static com.brametix.server.Store.num;

import com.brametix.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeApi {

    /** Couriers within this many km of a place are "around" it. */
    static final double AROUND_KM = 5;

    static void register(StandInServer s) {
        s.get("open/v1/version", r -> {
            Store st = r.store;
            if (st.versionCode <= r.num("version_code", 0)) return null;
            return map("version", st.versionName, "version_code", st.versionCode, "version_tip", st.versionTip,
                    "isforce", st.versionForce ? "1" : "0", "href", st.versionHref);
        });
        s.get("index/index/init", r -> r.store.initConfig);
        s.get("common/home_data", r -> map("home_tags", r.store.homeTags, "home_invite_image", r.store.homeInviteImage));
        s.post("act/index/activity_picture", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : r.store.pictures) if (String.valueOf(p.get("type")).equals(r.p("type"))) list.add(p);
            return list;
        });
        s.post("couriers/ally/opencitys", r -> r.store.openCities);
        s.post("index/message/msg_list", r -> {
            User u = r.userOrNull();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : r.store.messages) {
                int uid = num(m, "uid");
                if ((uid == 0 || u != null && uid == u.id) && (r.p("msg_type").isEmpty() || String.valueOf(m.getOrDefault("msg_type", 0)).equals(r.p("msg_type"))))
                    all.add(0, m);
            }
            int per = 10, page = Math.max(1, r.num("page", 1));
            List<Map<String, Object>> data = all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per));
            return map("total", all.size(), "per_page", per, "current_page", page,
                    "last_page", Math.max(1, (all.size() + per - 1) / per), "data", new ArrayList<>(data));
        });
        s.get("open/uv1/default_addr", r -> r.store.defaultAddress(r.user().id));
        s.get("order/common/getAround", r -> {
            String[] at = r.need("location", "缺少位置").split(",");
            double lng, lat;
            try {
                lng = Double.parseDouble(at[0]);
                lat = Double.parseDouble(at[1]);
            } catch (RuntimeException e) {
                throw fail(400, "位置格式不正确");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : r.store.couriers) {
                double cLat = ((Number) c.get("lat")).doubleValue(), cLng = ((Number) c.get("lng")).doubleValue();
                if (km(lat, lng, cLat, cLng) <= AROUND_KM) list.add(map("id", c.get("id"), "lat", cLat, "lng", cLng));
            }
            return list;
        });
        s.get("business/shop/info_status", r -> {
            User u = r.user();
            for (Map<String, Object> shop : r.store.shops)
                if (num(shop, "uid") == u.id) return map("status", num(shop, "status"), "bid", num(shop, "bid"));
            return map("status", -1, "bid", 0);
        });
        StandInServer.Handler balance = r -> {
            User u = r.user();
            return map("balance", money(u.balance), "service_fee", money(u.serviceFee), "tel", u.tel, "nickname", u.nickname,
                    "orders", r.store.ordersOf(u.id, 1, 3), "hll_orders", r.store.ordersOf(u.id, 0, 0),
                    "is_parent_pay", u.isParentPay, "parent_phone", u.parentPhone, "parent_balance", money(u.parentBalance),
                    "reward", money(u.reward), "sum", money(u.sum));
        };
        s.get("getUserBalance", balance);
        s.get("open/v1/balance", balance);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
