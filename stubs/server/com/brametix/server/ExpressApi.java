/*
 * The stand-in backend's express (kuaidi) endpoints: placing an express order (unpaid, its price the
 * carrier's price from the route and weight), listing by status, detail (addresses cut into province,
 * city, district), cancel with a reason (a paid fee goes back to the balance) and the tracking steps
 * that its status changes record. Paying goes through open/pv1/pay with is_express=1 (OrderApi).
 */
package com.brametix.server;

import static com.brametix.server.PriceApi.dbl;
import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.money;
import static com.brametix.server.Store.num;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ExpressApi {

    static final java.util.regex.Pattern PLACE = java.util.regex.Pattern.compile("([^省]*省)?([^市]*市)?([^区县]*[区县])?(.*)", java.util.regex.Pattern.DOTALL);

    static void register(StandInServer s) {
        s.post("open/ev1/downorder", r -> {
            User u = r.user();
            Map<String, Object> o = new LinkedHashMap<>();
            int id = r.store.nextOrderId++;
            o.put("id", id);
            o.put("uid", u.id);
            o.put("order_no", "KD" + Store.now() + id);
            for (String side : new String[]{"sender_", "receiver_"})
                for (String k : OrderApi.ADDR) o.put(side + k, r.p(side + k));
            String code = r.need("exp_code", "请选择快递公司");
            double w = Math.max(1, dbl(r.p("weight"))), km = PriceApi.km(r.p("sender_coordinate"), r.p("receiver_coordinate"));
            String[] c = PriceApi.carrier(code);
            double price = PriceApi.expressPrice(c, km, w);
            o.putAll(map("exp_code", code, "name", c[1], "exp_phone", c[4], "from_type", "0", "express_no", "", "logistic_code", "",
                    "image_url", "", "weight", r.p("weight"), "item", r.p("item"), "remark", r.p("remark"), "price", money(price),
                    "estimate", r.p("estimate_fee").isEmpty() ? money(price) : r.p("estimate_fee"), "paid", "0.00", "book_time", r.p("appoint_time"),
                    "order_time", Store.time(Store.now()), "pickup_time", "", "from_city", city(r.p("sender_address")), "from_name", r.p("sender_name"),
                    "to_city", city(r.p("receiver_address")), "to_name", r.p("receiver_name"), "cancel_reason", "",
                    "pickup_code", "", "driver_name", "", "driver_tel", ""));
            Store.status(o, 2, "待支付", "订单已提交，等待支付");
            r.store.expressOrders.add(o);
            return map("orderNo", o.get("order_no"), "order_no", o.get("order_no"));
        });
        s.get("open/ev1/orderlist", r -> {
            User u = r.user();
            List<String> st = Arrays.asList(r.p("order_status").split(","));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> o : r.store.expressOrders)
                if (num(o, "uid") == u.id && (r.p("order_status").isEmpty() || st.contains(String.valueOf(o.get("status"))))) {
                    Map<String, Object> row = new LinkedHashMap<>(o);
                    row.put("sign_time", stepTime(o, 5));
                    row.put("cancel_time", stepTime(o, 6));
                    all.add(0, row);
                }
            int per = 10, page = Math.max(1, r.num("page", 1));
            return map("total", all.size(), "pageSize", per, "pageIndex", page, "pageCount", Math.max(1, (all.size() + per - 1) / per),
                    "items", new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per))));
        });
        s.post("open/ev1/orderdetail", r -> {
            Map<String, Object> o = order(r);
            List<?> steps = (List<?>) o.get("order_status_tail_after");
            Map<String, Object> d = map("order_no", o.get("order_no"), "exp_code", o.get("exp_code"), "exp_name", o.get("name"),
                    "exp_phone", o.get("exp_phone"), "exp_img", o.get("image_url"), "express_no", o.get("express_no"), "status_name", o.get("status_name"),
                    "status_img", "", "status_desc", ((Map<?, ?>) steps.get(steps.size() - 1)).get("explain"), "book_time", o.get("book_time"),
                    "item", o.get("item"), "status", o.get("status"), "courier", String.valueOf(o.get("driver_name")).isEmpty() ? null
                            : map("pickup_code", o.get("pickup_code"), "driver_name", o.get("driver_name"), "driver_tel", o.get("driver_tel")),
                    "estimate", map("weight", o.get("weight"), "price", o.get("estimate"), "remark", o.get("remark")),
                    "actual", map("price", o.get("price"), "remark", num(o, "status") == 2 ? "待支付" : "已支付" + o.get("paid") + "元"));
            for (String side : new String[]{"sender", "receiver"}) d.put(side, place(o, side + "_"));
            return d;
        });
        s.post("open/ev1/cancelorder", r -> {
            User u = r.user();
            Map<String, Object> o = order(r);
            if (num(o, "status") >= 5) throw fail(400, "订单已结束，不能取消");
            double back = dbl((String) o.get("paid"));
            if (back > 0) Store.bill(u, "refund", back, "快递取消退款", o.get("order_no"));
            o.put("paid", "0.00");
            o.put("cancel_reason", r.need("reason", "请选择取消原因"));
            Store.status(o, 6, "已取消", "订单已取消：" + r.p("reason"));
            return map("order_no", o.get("order_no"), "status", 6);
        });
        s.post("open/ev1/currentstatus", r -> {
            Map<String, Object> o = order(r);
            List<Map<String, Object>> traces = new ArrayList<>();
            for (Object x : (List<?>) o.get("order_status_tail_after")) {
                Map<?, ?> step = (Map<?, ?>) x;
                int st = num((Map<String, Object>) step, "status");
                // the step's state: 1 picked up, 2 in transit, 3 signed, 0 else
                traces.add(0, map("AcceptStation", step.get("explain"), "AcceptTime", step.get("time"), "Action", st == 5 ? "3" : st == 3 || st == 4 ? "2" : st == 1 ? "1" : "0"));
            }
            return map("exp_name", o.get("name"), "exp_phone", o.get("exp_phone"), "exp_img", o.get("image_url"), "logistic_code", o.get("logistic_code"), "traces", traces);
        });
    }

    static Map<String, Object> order(Req r) {
        Map<String, Object> o = r.store.order(r.store.expressOrders, r.user().id, r.p("order_no"));
        if (o == null) throw fail(400, "订单不存在");
        return o;
    }

    /** When the order's progress reached the status, else "". */
    static String stepTime(Map<String, Object> o, int st) {
        String t = "";
        for (Object x : (List<?>) o.get("order_status_tail_after"))
            if (num((Map<String, Object>) x, "status") == st) t = String.valueOf(((Map<?, ?>) x).get("time"));
        return t;
    }

    /** One side's address as the detail answers it: province, city, district cut from the address, the rest and door as detail. */
    static Map<String, Object> place(Map<String, Object> o, String side) {
        java.util.regex.Matcher m = PLACE.matcher(String.valueOf(o.get(side + "address")));
        m.matches();
        String[] g = new String[4];
        for (int i = 0; i < 4; i++) g[i] = m.group(i + 1) == null ? "" : m.group(i + 1);
        return map("province", g[0], "city", g[1], "district", g[2], "detail", g[3] + o.get(side + "address_door"),
                "contact_name", o.get(side + "name"), "contact_phone", o.get(side + "mobile"));
    }

    /** The city part of an address ("广州市天河区…" gives "广州市"). */
    static String city(String address) {
        int i = address.indexOf('市');
        return i < 0 ? address : address.substring(Math.max(0, address.lastIndexOf('省', i) + 1), i + 1);
    }
}
