/*
 * The stand-in backend's price and order-setting endpoints: delivery quotes per bound platform (from the
 * haversine distance of the two coordinates, the weight and the hour), truck and help-buy prices, express
 * estimates, coupons that apply to an amount, push-rule and express (auto tip, price raise) settings, and
 * the recognition of a pasted address.
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.money;
import static com.brametix.server.Store.num;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class PriceApi {

    /** The app's own platform, which answers when the user has bound none. */
    static final Map<String, Object> OWN = map("type", 1, "name", "平台配送", "img", "", "rate", 1.0);
    /** Express carriers: code, name, first kg, each further kg, service phone. */
    static final String[][] CARRIERS = {{"SF", "顺丰速运", "12", "6", "95338"}, {"ZTO", "中通快递", "8", "3", "95311"}, {"YTO", "圆通速递", "8", "3", "95554"}};
    static final String[] TRUCKS = {"小面包车", "中面包车", "小货车", "中货车"};

    static void register(StandInServer s) {
        s.get("open/ov1.2/getUnionPrice", r -> quotes(r, r.user(), r.p("from"), r.p("to"), null));
        s.post("open/v1/addToUnionPrice", r -> {
            User u = r.user();
            Map<String, Object> o = OrderApi.order(r, u);
            return quotes(r, u, String.valueOf(o.get("sender_coordinate")), String.valueOf(o.get("receiver_coordinate")), o);
        });
        StandInServer.Handler truck = r -> {
            double km = km(r.p("from").isEmpty() ? r.p("sender_coordinate") : r.p("from"), r.p("to").isEmpty() ? r.p("receiver_coordinate") : r.p("to"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < TRUCKS.length; i++) {
                double p = 30 + 20 * i + (3 + i) * Math.max(0, km - 5);
                list.add(map("id", i + 1, "name", TRUCKS[i], "image", "", "price", money(p), "freight", money(p),
                        "size", (2 + i) + "米", "weight", (1 + i) + "吨", "check", i == 0));
            }
            return map("order_no", r.p("order_no"), "uniondetail", list);
        };
        s.post("order_server/huolala/get_price", truck);
        s.get("open/ov1.2/getFreightPrice", truck);
        s.get("order_server/help_buy/tag", r -> Arrays.asList(
                map("name", "食品", "selectType", false, "remark_tip", "请写明要买的商品", "tags", Arrays.asList(map("name", "早餐"), map("name", "水果"))),
                map("name", "药品", "selectType", false, "remark_tip", "请写明药品名称和数量", "tags", Arrays.asList(map("name", "感冒药"), map("name", "创可贴"))),
                map("name", "日用品", "selectType", false, "remark_tip", "请写明购买地址", "tags", Arrays.asList(map("name", "文件"), map("name", "纸巾")))));
        s.post("order_server/help_buy/price", r -> {
            r.user();
            double freight = price(r, r.p("sender_coordinate"), r.p("receiver_coordinate"), 1.0), fee = 2, tip = dbl(r.p("bonus"));
            return map("price", (float) (freight + fee), "tip", (float) tip, "discount", "0.00", "freight", money(freight),
                    "premium", "0.00", "service_charge", money(fee));
        });
        s.post("open/ev1/estimateorder", r -> {
            r.user();
            double km = km(r.p("from"), r.p("to")), w = Math.max(1, dbl(r.p("weight")));
            List<Map<String, Object>> list = new ArrayList<>();
            // the app sends back an item's status as exp_code and its time as estimate_fee
            for (String[] e : CARRIERS) {
                String price = money(expressPrice(e, km, w)), days = km < 300 ? "次日达" : "隔日达";
                list.add(map("name", e[1], "code", e[0], "status", e[0], "time", price, "price", price, "image", "", "tags", days,
                        "orderId", "", "description", days, "checked", false));
            }
            return map("Data", list, "Reason", "", "UniquerRequestNumber", "", "ResultCode", "100", "Success", true, "EBusinessID", "");
        });
        s.post("open/uv1/aggregation_set", r -> {
            User u = r.user();
            return map("the_rules", u.aggregation.get("the_rules"), "the_rules_time", u.aggregation.get("the_rules_time"),
                    "type_list", types(u, String.valueOf(u.aggregation.get("add_type")), "add_select", null));
        });
        s.post("open/uv1/aggregation_set_save", r -> {
            User u = r.user();
            u.aggregation.put("the_rules", r.num("the_rules", num(u.aggregation, "the_rules")));
            u.aggregation.put("the_rules_time", r.num("the_rules_time", num(u.aggregation, "the_rules_time")));
            if (r.params.containsKey("add_type")) u.aggregation.put("add_type", r.p("add_type"));
            return "保存成功";
        });
        s.post("open/pcv1/getSetList", r -> {
            User u = r.user();
            Map<String, Object> c = new java.util.LinkedHashMap<>(u.expressConfig);
            c.put("type_list", types(u, String.valueOf(c.remove("add_type")), "add_select", String.valueOf(c.remove("trigger_type"))));
            return c;
        });
        s.post("open/pcv1/shopSetSave", r -> {
            Map<String, Object> c = r.user().expressConfig;
            for (String k : c.keySet().toArray(new String[0]))
                if (r.params.containsKey(k)) c.put(k, k.endsWith("_type") ? r.p(k) : (Object) r.num(k, num(c, k)));
            return "保存成功";
        });
        StandInServer.Handler coupons = r -> {
            User u = r.user();
            double amount = dbl(r.p("price").isEmpty() ? r.p("amount") : r.p("price"));
            int status = r.num("status", 0);
            List<String> types = new ArrayList<>();
            for (Map<String, Object> p : platforms(u)) types.addAll(Arrays.asList(String.valueOf(p.get("type")), String.valueOf(CAR + num(p, "type"))));  // and its 专车
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> c : u.coupons) {
                boolean expired = String.valueOf(c.get("end_time")).compareTo(Store.time(Store.now()).substring(0, 10)) < 0;
                int st = num(c, "status") == 1 ? 1 : expired ? 3 : 0;  // 3: the expired list (FailureCouponActivity)
                if (st != status) continue;
                double min = dbl(String.valueOf(c.get("min_money")));
                all.add(map("id", c.get("id"), "type", 0, "name", c.get("name"), "desc", c.get("name"), "fee", dbl(String.valueOf(c.get("money"))),
                        "max", min, "discount_type", 1, "discount", 0, "discount_money", dbl(String.valueOf(c.get("money"))),
                        "coupon_status", st == 0 && amount >= min ? 1 : 0, "order_types", types, "expire_time", c.get("end_time"),
                        "end_time", c.get("end_time"), "usemsg", min > 0 ? "满" + money(min) + "元可用" : "无门槛", "cnt", 1, "userd_num", st == 1 ? 1 : 0));
            }
            int per = Math.max(1, r.num("pageSize", 20)), page = Math.max(1, r.num("page", 1));
            List<Map<String, Object>> data = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per)));
            return map("data", map("total", all.size(), "per_page", per, "current_page", page,
                    "last_page", Math.max(1, (all.size() + per - 1) / per), "data", data), "member", new ArrayList<>());
        };
        s.get("open/v1/discern", PriceApi::recognize);
        s.post("open/uv1/getUserCoupon", coupons);
        s.post("getUserCoupon", coupons);
    }

    /** City centres, "lng,lat", for a recognised address that no stored place matches. */
    static final Map<String, Object> CENTRES = map("北京市", "116.40,39.90", "上海市", "121.47,31.23", "广州市", "113.26,23.13", "深圳市", "114.06,22.54");

    /** Address recognition of pasted text: the phone, a short token as the name, the rest cut into province, city, district and detail. */
    static Object recognize(Req r) {
        String text = r.need("source", "请输入要识别的内容"), mobile = "", name = "", address = "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("1[3-9]\\d{9}").matcher(text);
        if (m.find()) mobile = m.group();
        for (String t : text.replace(mobile, " ").split("[\\s,，;；:：]+")) {
            if (t.length() > address.length() && t.matches(".*[省市区县路街道号].*")) address = t;
            else if (name.isEmpty() && t.matches("[\\u4e00-\\u9fa5]{2,4}")) name = t;
        }
        if (address.isEmpty()) throw fail(400, "地址识别失败,请按照示例规范完整输入!");
        m = ExpressApi.PLACE.matcher(address);
        m.matches();
        String city = m.group(2) == null ? "" : m.group(2), detail = m.group(4), location = String.valueOf(CENTRES.getOrDefault(city, ""));
        for (Map<String, Object> a : r.store.addresses)
            if (address.contains(String.valueOf(a.get("address"))) && a.get("location") != null) location = String.valueOf(a.get("location"));
        return map("name", name, "mobile", mobile, "province", m.group(1) == null ? "" : m.group(1), "city", city,
                "district", m.group(3) == null ? "" : m.group(3), "address", address, "detail", detail, "adcode", "", "location", location);
    }

    /** The express carrier of a code, else a failure. */
    static String[] carrier(String code) {
        for (String[] c : CARRIERS) if (c[0].equals(code)) return c;
        throw fail(400, "不支持的快递公司");
    }

    /** A carrier's price: its first kg, its rate for each further kg started, 5 more over 300 km. */
    static double expressPrice(String[] carrier, double km, double kg) {
        return dbl(carrier[2]) + dbl(carrier[3]) * (Math.ceil(Math.max(1, kg)) - 1) + (km > 300 ? 5 : 0);
    }

    /** The user's bound platforms, or the app's own one when none is bound. */
    static List<Map<String, Object>> platforms(User u) {
        return u.unions.isEmpty() ? Arrays.asList(OWN) : u.unions;
    }

    static Map<String, Object> platform(User u, int type) {
        for (Map<String, Object> p : platforms(u)) if (num(p, "type") == type) return p;
        return OWN;
    }

    /** Platforms as a settings type_list, select flags from comma lists of types. */
    static List<Map<String, Object>> types(User u, String add, String flag, String trigger) {
        List<String> a = Arrays.asList(add.split(",")), t = Arrays.asList(String.valueOf(trigger).split(","));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : platforms(u)) {
            String type = String.valueOf(p.get("type"));
            list.add(map("type", type, "name", p.get("name"), "url", p.get("img"), "tags", "", flag, a.contains(type) ? 1 : 0,
                    "trigger_select", t.contains(type) ? 1 : 0));
        }
        return list;
    }

    /** The quote groups, 常用运力 and 专车 (type 3, its rows typed CAR plus the platform's type): a price per bound platform (those already in the order's type_to left out). */
    static List<Map<String, Object>> quotes(Req r, User u, String from, String to, Map<String, Object> order) {
        double km = km(from, to);
        List<String> taken = order == null ? new ArrayList<>() : Arrays.asList(String.valueOf(order.get("type_to")).split(","));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int car : new int[]{0, CAR}) {
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Map<String, Object> p : platforms(u)) {
                String type = String.valueOf(num(p, "type") + car);
                if (taken.contains(type)) continue;
                double rate = rate(u, type);
                detail.add(map("type", num(p, "type") + car, "name", p.get("name"), "img", p.get("img"),
                        "price", money(order != null ? price(km, dbl(String.valueOf(order.get("weight"))), String.valueOf(order.get("appoint_time")), rate) : price(r, from, to, rate)),
                        "premium", 0.0, "discount", 0.0, "bind", num(p, "bind_status") == 1 ? 1 : 0, "selected", detail.isEmpty() ? 1 : 0, "show_status", 0, "tags", "",
                        "freight", "0.00", "distance", String.format(java.util.Locale.ROOT, "%.1f", km), "valid_num", 1));
            }
            if (car > 0 && detail.isEmpty()) break; // the screens tick a 专车 group's first row: none is sent without rows
            groups.add(map("type", car == 0 ? 1 : 3, "explain", car == 0 ? "常用运力" : "专车", "distance", String.format(java.util.Locale.ROOT, "%.1f", km),
                    "valid_num", detail.size(), "uniondetail", detail));
        }
        return groups;
    }

    static double rate(Map<String, Object> p) {
        return p.get("rate") instanceof Number ? ((Number) p.get("rate")).doubleValue() : 1.0;
    }

    /** A 专车 quote's type: CAR plus its platform's type; a car costs CAR_RATE times the platform's rate. */
    static final int CAR = 100;
    static final double CAR_RATE = 1.5;

    /** The highest rate of the quotes in a comma list of types (a 专车 type at CAR_RATE times its platform's): an order sent to several is charged at it. */
    static double rate(User u, String types) {
        double rate = 0;
        for (String t : types.split(",")) {
            int type = (int) dbl(t.trim());
            rate = Math.max(rate, type > CAR ? CAR_RATE * rate(platform(u, type - CAR)) : rate(platform(u, type)));
        }
        return rate;
    }

    /** The request's price: its route (from/to or sender/receiver coordinates), weight and appoint_time. */
    static double price(Req r, String from, String to, double rate) {
        if (from.isEmpty()) from = r.p("sender_coordinate");
        if (to.isEmpty()) to = r.p("receiver_coordinate");
        return price(km(from, to), dbl(r.p("weight")), r.p("appoint_time"), rate);
    }

    /** 8 yuan up to 3 km, 2 a km after; 2 a kg over 5 kg; 3 more from 22 to 6 o'clock; times the platform's rate. */
    static double price(double km, double kg, String appoint, double rate) {
        java.time.LocalDateTime at = appoint(appoint);
        int hour = at != null ? at.getHour() : java.time.LocalTime.now().getHour();
        double p = 8 + 2 * Math.max(0, km - 3) + 2 * Math.max(0, kg - 5) + (hour >= 22 || hour < 6 ? 3 : 0);
        return Math.round(p * rate * 100) / 100.0;
    }

    /**
     * A sent appoint_time: yyyy-MM-dd HH:mm[:ss], or yyyy/MM/dd H:mm as the app's time picker gives it (立即取件 with a
     * one-digit hour, and from 23:25 on hour 24, 00 of the next day); null for any other value.
     */
    static java.time.LocalDateTime appoint(String v) {
        try {
            java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("uuuu-MM-dd H:mm[:ss]").withResolverStyle(java.time.format.ResolverStyle.STRICT);
            java.time.LocalDateTime at = java.time.LocalDateTime.parse(v.replace('/', '-').replace(" 24:", " 0:"), f);
            return v.contains(" 24:") ? at.plusDays(1) : at;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Km between two "lng,lat" coordinates. */
    static double km(String from, String to) {
        try {
            String[] a = from.split(","), b = to.split(",");
            return HomeApi.km(Double.parseDouble(a[1]), Double.parseDouble(a[0]), Double.parseDouble(b[1]), Double.parseDouble(b[0]));
        } catch (RuntimeException e) {
            throw fail(400, "地址坐标不正确");
        }
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
