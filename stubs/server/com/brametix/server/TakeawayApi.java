/*
 * The stand-in backend's takeaway endpoints. Takeaway orders are the entries of Store.orders with a platform
 * from_type > 0 (none come from the platforms here: a test or a run adds them): uid, shop_id (the shop's bid),
 * from_type, order_id (the platform's), day_sn, status (0 new ... 4 done, 5 cancelled; ignored 1), receiver_*,
 * total_fee, create_time. Listing, ignoring, meal-ready and printing them is OrderApi's; here they are accepted,
 * dispatched one or several at once as a delivery order with quotes, their platform bindings (import settings)
 * kept, and the day's financial report and the statistics computed from them.
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.GSON;
import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.money;
import static com.brametix.server.Store.num;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.User;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TakeawayApi {

    /** Takeaway platforms by from_type, as the reply keys of UserShopBean name them. */
    static final String[] PLATFORMS = {"", "meituan", "ele", "be", "kry", "excel", "ng_meituan", "douyin", "jd"};

    static void register(StandInServer s) {
        s.post("business/order/status/update", r -> {
            Map<String, Object> o = find(r, r.p("oid"));
            if (num(o, "status") != 0 || num(o, "accepted") == 1) throw fail(400, "订单状态已变更，请刷新");
            o.put("accepted", 1);
            r.store.notifyOrder(o);
            return "接单成功";
        });

        // dispatching: one order (self delivery form) or several at once with quotes per delivery platform
        s.post("order_server/self_delivery/create_order", r -> {
            Map<String, Object> o = find(r, r.p("bussiness_id"));
            double fee = fee(km(r.p("sender_coordinate"), r.p("receiver_coordinate")));
            return created(r, deliver(r, List.of(o), fee, r.p("type"), r.p("type")), fee);
        });
        s.get("order_server/brand_list", r -> {
            r.user();
            return map("order_no", "P" + Store.now() + r.store.nextId(), "brand_list", List.of(map("type", 1)));
        });
        s.post("order_server/order/order_price", r -> {
            User u = r.user();
            List<Map<String, Object>> orders = picked(r);
            double total = 0, dist = 0;
            for (Map<String, Object> o : orders) {
                double km = km(shopLocation(r.store, num(o, "shop_id")), String.valueOf(o.get("receiver_coordinate")));
                dist += km;
                total += fee(km);
            }
            String d = String.format("%.1f", dist / orders.size());
            List<Map<String, Object>> groups = new ArrayList<>();
            for (int car : new int[]{0, PriceApi.CAR}) { // 同城配送, then 专车 (type 3, its rows typed CAR plus the platform's type)
                List<Map<String, Object>> details = new ArrayList<>();
                for (Map<String, Object> p : PriceApi.platforms(u))
                    details.add(map("type", num(p, "type") + car, "name", p.get("name"), "img", p.get("img"),
                            "price", money(total * PriceApi.rate(u, String.valueOf(num(p, "type") + car))),
                            "premium", 0, "discount", 0, "bind", num(p, "bind_status") == 1 ? 1 : 0, "selected", 0, "show_status", 0,
                            "tags", "", "distance", d, "valid_num", orders.size()));
                groups.add(map("type", car == 0 ? r.num("type", 1) : 3, "explain", car == 0 ? "同城配送" : "专车", "distance", d,
                        "valid_num", orders.size(), "uniondetail", details));
            }
            return groups;
        });
        s.post("order_server/order/order_add", r -> {
            if (r.p("type_to").isEmpty()) throw fail(400, "请选择配送平台");
            List<Map<String, Object>> orders = picked(r);
            double fee = 0;
            for (Map<String, Object> o : orders)
                fee += fee(km(shopLocation(r.store, num(o, "shop_id")), String.valueOf(o.get("receiver_coordinate"))));
            fee = Double.parseDouble(money(fee * PriceApi.rate(r.user(), r.p("type_to"))));
            fee += r.dbl("bonus", 0) - OrderApi.coupon(r, r.user(), fee);
            return created(r, deliver(r, orders, fee, r.p("type"), r.p("type_to")), fee);
        });

        // import settings: the takeaway-platform bindings of the user's shops
        s.get("index/html/bindinfo", r -> bind(r, r.num("bid", 0), r.num("type", 0), r.num("bind_status", 0), r.p("shop_id")));
        s.get("open/bv1/bind", r -> map("third_bind_url", bind(r, r.num("bid", 0), r.num("type", 0), r.num("bind_status", 0), r.p("shop_id"))));
        s.post("api/be/shop", r -> bind(r, firstShop(r), 3, 0, ""));
        s.post("business/shop/be/update", r -> {
            bindShop(r.store, firstShop(r), 3, r.need("baidu_shop_id", "请输入店铺ID"));
            return "绑定成功";
        });
        s.post("open/bv1/shopBeBindId", r -> {
            bindShop(r.store, r.num("bid", 0), 3, r.need("be_shopId", "请输入店铺ID")); // type: the bind way (1 or 2)
            return "绑定成功";
        });
        s.get("index/html/bind", r -> {
            String shopId = r.p("shop_id");
            for (Map<String, Object> b : r.store.shopBinds) // a shop id given before (饿百's) stays
                if (shopId.isEmpty() && num(b, "bid") == r.num("bid", 0) && num(b, "type") == r.num("type", 0)) shopId = (String) b.get("shop_id");
            bindShop(r.store, r.num("bid", 0), r.num("type", 0), shopId.isEmpty() ? "P" + r.store.nextId() : shopId);
            return new StandInServer.Page("授权成功", "<p>店铺已绑定，请返回应用。</p>");
        });
        s.get("business/business/userShop", r -> shopLists(r, 0));
        s.get("open/bv1/bindShopList", r -> shopLists(r, r.num("bid", 0)));
        s.get("open/bv1/shopBindStatus", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            String[] keys = {"meituan", "elem", "be", "kry"};
            for (int t = 1; t <= 4; t++) {
                List<Map<String, Object>> shops = binds(r, 0, t);
                m.put(keys[t - 1], map("bind_status", shops.isEmpty() ? 0 : 1, "shop", shops));
            }
            return m;
        });

        // the day's financial report (yesterday and today, which the report compares, then the week's earlier days)
        // and the statistics over a date range
        s.post("business/business/dayFinancialReport", r -> {
            List<Map<String, Object>> days = new ArrayList<>();
            for (int back : new int[]{1, 0, 2, 3, 4, 5, 6}) {
                LocalDate d = LocalDate.now().minusDays(back);
                double total = 0, fees = 0;
                int n = 0;
                for (Map<String, Object> o : mine(r))
                    if (day(o).equals(d) && !dropped(o)
                            && (r.num("business_type", 0) == 0 || num(o, "from_type") == r.num("business_type", 0))) {
                        n++;
                        total += Double.parseDouble(String.valueOf(o.get("total_fee")));
                        fees += Double.parseDouble(String.valueOf(o.getOrDefault("delivery_fee", "0")));
                    }
                days.add(map("cctime", d.toString(), "order_num", n, "total", money(total), "total_fee", money(fees)));
            }
            return days;
        });
        s.get("open/bv1/businessStatistics", r -> {
            Map<Integer, Map<String, Object>> by = new LinkedHashMap<>();
            LocalDate[] range = range(r);
            LocalDate today = LocalDate.now();
            for (Map<String, Object> o : mine(r)) {
                LocalDate d = day(o);
                if (dropped(o)) continue;
                Map<String, Object> b = by.computeIfAbsent(num(o, "from_type"), t -> map("from_type", t, "date_order", 0, "date_order_money", "0.00", "month_order", 0, "month_order_money", "0.00"));
                double fee = Double.parseDouble(String.valueOf(o.get("total_fee")));
                if (!d.isBefore(range[0]) && !d.isAfter(range[1])) add(b, "date_order", fee);
                if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) add(b, "month_order", fee);
            }
            return new ArrayList<>(by.values());
        });
        s.get("open/bv1/doorCount", r -> {
            LocalDate[] range = range(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> shop : r.store.shops) {
                if (num(shop, "uid") != r.user().id) continue;
                int n = 0, invalid = 0;
                double money = 0, income = 0;
                for (Map<String, Object> o : mine(r)) {
                    if (num(o, "shop_id") != num(shop, "bid") || day(o).isBefore(range[0]) || day(o).isAfter(range[1])) continue;
                    if (dropped(o)) invalid++;
                    else {
                        n++;
                        money += Double.parseDouble(String.valueOf(o.getOrDefault("delivery_fee", "0")));
                        income += Double.parseDouble(String.valueOf(o.get("total_fee")));
                    }
                }
                list.add(map("shop_name", shop.get("shop_name"), "num", String.valueOf(n), "money", money(money), "income", money(income), "invalid_num", String.valueOf(invalid)));
            }
            return list;
        });
        s.get("open/bv1/personCount", r -> {
            LocalDate[] range = range(r);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> p : r.store.platforms) {
                int n = 0;
                double sum = 0;
                for (Map<String, Object> o : r.store.ordersOf(r.user().id, 1, 4)) {
                    LocalDate d = day(o);
                    // a delivery order (from "0": not a truck or help-buy one) in the range; a 专车 type counts under its platform
                    if (!takeaway(o) && "0".equals(o.get("from")) && !d.isBefore(range[0]) && !d.isAfter(range[1])
                            && Arrays.stream(String.valueOf(o.get("type_to")).split(",")).anyMatch(t -> (int) PriceApi.dbl(t) % PriceApi.CAR == num(p, "type"))) {
                        n++;
                        sum += Double.parseDouble(String.valueOf(o.getOrDefault("total_fee", "0")));
                    }
                }
                String avg = money(n == 0 ? 0 : sum / n);
                data.add(map("type", 0, "name", p.get("name"), "res", List.of(map("num", String.valueOf(n), "price", avg,
                        "money", money(sum), "tips", "", "all_money", money(sum)))));
            }
            return map("data", data);
        });
    }

    /** A delivery fee from a distance: 5 yuan up to 3 km, then 2 yuan a km begun (shared price rule). */
    static double fee(double km) {
        return 5 + 2 * Math.max(0, Math.ceil(km - 3));
    }

    /** Distance in km between two "lng,lat" places, 0 when one is unknown. */
    static double km(String from, String to) {
        try {
            String[] a = from.split(","), b = to.split(",");
            return HomeApi.km(Double.parseDouble(a[1]), Double.parseDouble(a[0]), Double.parseDouble(b[1]), Double.parseDouble(b[0]));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A list's page as the app's paginators read it. */
    static Map<String, Object> page(List<?> all, int page, int per) {
        page = Math.max(1, page);
        per = per <= 0 ? 20 : per;
        return map("total", all.size(), "per_page", per, "current_page", page, "last_page", Math.max(1, (all.size() + per - 1) / per),
                "data", new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per))));
    }

    private static List<Map<String, Object>> mine(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : r.store.orders) if (num(o, "uid") == r.user().id && takeaway(o)) list.add(o);
        return list;
    }

    /** A takeaway order as a platform sent it (from_type > 0, bussiness_id 0); a delivery order made for one carries its id as bussiness_id. */
    static boolean takeaway(Map<String, Object> o) {
        return num(o, "from_type") > 0 && num(o, "bussiness_id") == 0;
    }

    /** The user's takeaway order with this id (or platform order id). */
    private static Map<String, Object> find(Req r, String id) {
        for (Map<String, Object> o : mine(r))
            if (String.valueOf(o.get("id")).equals(id) || String.valueOf(o.get("order_id")).equals(id)) return o;
        throw fail(400, "订单不存在");
    }

    /** The takeaway orders of an order_id parameter: a JSON list of {id, remark}. */
    private static List<Map<String, Object>> picked(Req r) {
        List<Map<String, Object>> ids;
        try {
            ids = GSON.fromJson(r.p("order_id"), new TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (RuntimeException e) {
            ids = null;
        }
        if (ids == null || ids.isEmpty()) throw fail(400, "请选择订单");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> id : ids) {
            Map<String, Object> o = find(r, String.valueOf(((Number) id.get("id")).intValue()));
            if (num(o, "status") != 0 || num(o, "ignored") == 1 || o.get("dispatch_no") != null) throw fail(400, "订单" + o.get("day_sn") + "已处理");
            if (id.get("remark") != null) o.put("store_rmk", id.get("remark"));
            list.add(o);
        }
        return list;
    }

    /** A delivery order (from_type 0) for the takeaway orders, unpaid, in Store.orders; the takeaway orders wait for it (status 1, dispatch_no). */
    private static Map<String, Object> deliver(Req r, List<Map<String, Object>> orders, double fee, String type, String typeTo) {
        Map<String, Object> t = orders.get(0);
        String no = r.p("order_no").isEmpty() ? "T" + Store.now() + r.store.nextId() : r.p("order_no");
        Map<String, Object> d = map("id", r.store.nextId(), "order_id", "", "from_type", 0, "uid", r.user().id, "order_no", no, "type", type, "type_to", typeTo,
                "total_fee", money(fee), "from", "0", "create_time", Store.time(Store.now()), "appoint_time", Store.time(Store.now()), "sender_address", shopName(r.store, num(t, "shop_id")),
                "sender_coordinate", shopLocation(r.store, num(t, "shop_id")), "receiver_name", t.get("receiver_name"),
                "receiver_mobile", t.get("receiver_mobile"), "receiver_address", t.get("receiver_address"),
                "receiver_coordinate", t.get("receiver_coordinate"), "takeaway", orders.size());
        OrderApi.unpaid(d, 1); // sent now, as its appoint_time
        r.store.orders.add(d);
        for (Map<String, Object> o : orders) {
            o.put("dispatch_no", no);
            o.put("delivery_fee", money(fee / orders.size()));
            o.put("status", 1);
            o.put("order_status", 1);
            r.store.notifyOrder(o);
        }
        return d;
    }

    /** A delivery order made for a takeaway order (its id as bussiness_id): the takeaway order waits for it. */
    static void dispatched(Req r, Map<String, Object> d) {
        if (num(d, "from_type") == 0 || num(d, "bussiness_id") == 0) return;
        Map<String, Object> o = find(r, String.valueOf(d.get("bussiness_id")));
        o.put("dispatch_no", d.get("order_no"));
        o.put("delivery_fee", d.get("total_fee"));
        o.put("status", 1);
        o.put("order_status", 1);
        r.store.notifyOrder(o);
    }

    private static Map<String, Object> created(Req r, Map<String, Object> d, double fee) {
        User u = r.user();
        return map("order_no", d.get("order_no"), "total_fee", money(fee), "price", money(fee), "type_to", d.get("type_to"),
                "user_balance", money(u.balance), "is_parent_pay", u.isParentPay, "parent_phone", u.parentPhone,
                "parent_balance", money(u.parentBalance), "is_pay", 0, "result_type", 0, "result_msg", "");
    }

    private static Map<String, Object> shop(Store st, int bid) {
        for (Map<String, Object> s : st.shops) if (num(s, "bid") == bid) return s;
        return map();
    }

    /** An order as answered: with its shop's area code (adcode, "" when unknown), its shop (store) and its goods (shop_details) when it has none. */
    static Map<String, Object> located(Store st, Map<String, Object> o) {
        Map<String, Object> shop = shop(st, num(o, "shop_id"));
        o.putIfAbsent("adcode", String.valueOf(shop.getOrDefault("adcode", "")));
        o.putIfAbsent("store", map("shop_name", shop.getOrDefault("shop_name", "")));
        o.putIfAbsent("shop_details", new ArrayList<>());
        return o;
    }

    static String shopName(Store st, int bid) {
        return String.valueOf(shop(st, bid).getOrDefault("shop_name", ""));
    }

    private static String shopLocation(Store st, int bid) {
        return String.valueOf(shop(st, bid).getOrDefault("location", ""));
    }

    private static int firstShop(Req r) {
        for (Map<String, Object> s : r.store.shops) if (num(s, "uid") == r.user().id) return num(s, "bid");
        throw fail(400, "请先创建店铺");
    }

    /** Unbinds (bind_status 1) and answers "", or answers the platform's authorisation page (here: one that binds).
     *  Opened as a web page (no token), the shop's bid names its owner. */
    private static String bind(Req r, int bid, int type, int bindStatus, String shopId) {
        User u = r.userOrNull();
        if (shop(r.store, bid).isEmpty() || u != null && num(shop(r.store, bid), "uid") != u.id) throw fail(400, "请选择店铺");
        if (type <= 0) throw fail(400, "请选择平台");
        if (bindStatus == 1) {
            r.store.shopBinds.removeIf(b -> num(b, "bid") == bid && num(b, "type") == type);
            return "";
        }
        return r.base + "index/html/bind?bid=" + bid + "&type=" + type + "&shop_id=" + shopId;
    }

    private static void bindShop(Store st, int bid, int type, String shopId) {
        if (shop(st, bid).isEmpty()) throw fail(400, "店铺不存在");
        st.shopBinds.removeIf(b -> num(b, "bid") == bid && num(b, "type") == type);
        st.shopBinds.add(map("id", st.nextId(), "bid", bid, "type", type, "shop_id", shopId, "status", 1));
    }

    /** The user's platform shops of one platform (and one shop of theirs when bid > 0) as ShopBeans: shop_id is the
     *  app's shop (its bid, as orders and the order filter name it), epoiId the platform's. */
    private static List<Map<String, Object>> binds(Req r, int bid, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : r.store.shopBinds) {
            Map<String, Object> s = shop(r.store, num(b, "bid"));
            if (num(b, "type") != type || num(s, "uid") != r.user().id || bid > 0 && num(b, "bid") != bid) continue;
            list.add(map("id", b.get("id"), "shop_id", String.valueOf(b.get("bid")), "epoiId", b.get("shop_id"), "name", s.get("shop_name"),
                    "shop_name", s.get("shop_name"), "address", s.get("address"), "type", String.valueOf(type), "line_type", 1, "stop_status", 0));
        }
        return list;
    }

    private static Map<String, Object> shopLists(Req r, int bid) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int t = 1; t < PLATFORMS.length; t++) if (t != 5) m.put(PLATFORMS[t] + "_shop", binds(r, bid, t));
        m.put("be_shop_desc", "");
        return m;
    }

    /** A takeaway order cancelled (status 5) or ignored. */
    private static boolean dropped(Map<String, Object> o) {
        return num(o, "status") == 5 || num(o, "ignored") == 1;
    }

    /** An order's day: create_time as "yyyy-MM-dd ..." or epoch seconds. */
    static LocalDate day(Map<String, Object> o) {
        String t = String.valueOf(o.get("create_time"));
        if (t.matches("\\d+(\\.0)?")) return java.time.Instant.ofEpochSecond((long) Double.parseDouble(t)).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        return t.length() >= 10 ? LocalDate.parse(t.substring(0, 10)) : LocalDate.MIN;
    }

    /** date and end_time, written "y-M-d" (not zero-padded); today when absent. */
    private static LocalDate[] range(Req r) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("y-M-d");
        try {
            LocalDate a = r.p("date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.p("date"), f);
            return new LocalDate[]{a, r.p("end_time").isEmpty() ? a : LocalDate.parse(r.p("end_time"), f)};
        } catch (RuntimeException e) {
            throw fail(400, "日期格式不正确");
        }
    }

    private static void add(Map<String, Object> b, String key, double fee) {
        b.put(key, num(b, key) + 1);
        b.put(key + "_money", money(Double.parseDouble((String) b.get(key + "_money")) + fee));
    }
}
