/*
 * The stand-in backend's order endpoints: creating orders (errand, truck, help-buy, more platforms) with
 * their fee, paying (balance moves 0 to 1 with a bill; WeChat and Alipay answer unpaid), lists by status,
 * page and shop with counts, detail and progress, cancel with a refund to the balance, refund, remind,
 * meal-ready and print requests, address, receiver phone and time edits, trips.
 */
package com.brametix.server;

import static com.brametix.server.PriceApi.dbl;
import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.money;
import static com.brametix.server.Store.num;
import static com.brametix.server.Store.status;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

    static final String[] NAMES = {"待支付", "派单中", "取件中", "配送中", "已完成", "已取消"};
    /** The old list's (open/v1/orderList) status names, which its rows match against the app's own strings. */
    static final String[] LISTED = {"待支付", "待接单", "取件中", "配送中", "已完成", "已取消"};
    static final String[] ADDR = {"name", "address", "address_door", "mobile", "coordinate"};
    static final Map<String, Object> REFUND = map("1", "商品缺货", "2", "用户信息错误", "3", "其他"),
            REMIND = map("1", "骑手已在路上", "2", "商品正在制作", "3", "自定义回复");

    static void register(StandInServer s) {
        s.post("open/ov1.2/addorder", r -> create(r, "0"));
        s.post("order_server/huolala/add_order", r -> create(r, "40"));
        s.post("order_server/help_buy/add_order", r -> create(r, "161"));
        s.post("open/v1/addToUnionOrder", r -> {
            User u = r.user();
            Map<String, Object> o = order(r, u);
            double fee = dbl((String) o.get("price"));
            for (String t : r.need("types", "请选择运力").split(","))
                fee = Math.max(fee, PriceApi.price(PriceApi.km((String) o.get("sender_coordinate"), (String) o.get("receiver_coordinate")),
                        dbl((String) o.get("weight")), (String) o.get("appoint_time"), PriceApi.rate(u, t)));
            double extra = fee - dbl((String) o.get("price"));
            o.put("type_to", o.get("type_to") + "," + r.p("types"));
            o.put("price", money(fee));
            o.put("total_fee", money(dbl((String) o.get("total_fee")) + extra));
            if (num(o, "status") > 0) o.put("unpaid_price_fen", (int) Math.round(extra * 100));
            return result(u, o, num(o, "status") > 0 ? extra : dbl((String) o.get("total_fee")));
        });
        s.post("open/pv1/pay_status", r -> map("status", num(order(r, r.user()), "status") > 0 && num(order(r, r.user()), "unpaid_price_fen") == 0 ? 1 : 0));
        s.post("open/pv1/pay", OrderApi::pay);
        StandInServer.Handler list = r -> {
            User u = r.user();
            List<Map<String, Object>> all = filter(r, u);
            int per = Math.max(1, r.num("page_size", 20)), page = Math.max(1, r.num("page", 1));
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> o : all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per))) {
                Map<String, Object> row = new LinkedHashMap<>(o);
                row.put("logistics_status", o.get("status"));
                if (r.path.contains("/v1/")) row.put("order_status", LISTED[num(o, "status")]);
                row.put("receive_info", num(o, "courier_id") == 0 ? new ArrayList<>() : Arrays.asList(map("tel", o.get("courier_tel"), "icon", "")));
                data.add(row);
            }
            Map<String, Object> stats = stats(r.store, u);
            return map("current_page", page, "last_page", Math.max(1, (all.size() + per - 1) / per), "per_page", per, "total", all.size(),
                    "data", data, "count_list", new ArrayList<>(stats.values()));
        };
        s.get("open/v1/orderList", list);
        s.get("open/bv1/orderList", list);
        s.get("open/bv1/orderStats", r -> stats(r.store, r.user()));
        s.get("open/v1/getOrder", r -> {
            Map<String, Object> d = new LinkedHashMap<>(order(r, r.user()));
            d.put("order_status", d.get("status_name"));
            if ("40".equals(d.get("from"))) d.putAll(map("union_no", "HLL" + d.get("order_no"), "hll_details",
                    map("bill_appeal", d.getOrDefault("bill_appeal", new ArrayList<>()), "can_bill_appeal_list", bills(d))));
            return map("orderdetail", d);
        });
        s.get("open/bv1/orderInfo", r -> {
            Map<String, Object> o = TakeawayApi.located(r.store, order(r, r.user()));
            return map("business_order", o, "bind_couriers", null, "store_rmk", o.get("remark"), "shop_details", new ArrayList<>(), "shop_order", null,
                    "couriers", map("courier_name", o.get("courier_name"), "delivery_name", o.get("status_name"), "order_no", o.get("order_no")));
        });
        s.post("open/v1/orderCancel", r -> {
            User u = r.user();
            cancel(u, delivery(r, u, order(r, u)), "");
            return map("cancel_reason", Arrays.asList("不需要配送了", "信息填写错误", "等待时间太长"));
        });
        s.post("order_cancel_reason", r -> {
            Map<String, Object> o = order(r, r.user());
            o.put("cancel_reason", r.need("cancel_reason", "请选择取消原因"));
            r.msg = "提交成功";
            return r.msg;
        });
        s.post("open/bv1/refund_type", r -> REFUND);
        s.post("open/bv1/remind_type", r -> REMIND);
        s.post("open/bv1/kc_report_type", r -> {
            List<Map<String, Object>> t = Arrays.asList(map("key", "1", "name", "出餐慢", "value", "1"), map("key", "2", "name", "备货中", "value", "2"));
            List<Map<String, Object>> m = Arrays.asList(map("key", "10", "name", "10分钟", "value", "10"), map("key", "20", "name", "20分钟", "value", "20"));
            return map("explain", "上报后骑手将按新的出餐时间到店", "report_time", m, "time", m, "type", t);
        });
        // refund_type 1 agrees to the refund (refund_status 3), 0 refuses it (4): either way it leaves the 退款 tab
        s.post("open/bv1/dispose_refund", r -> record(r, "refund", "refund_status", r.num("refund_type", 0) == 1 ? 3 : 4, "refund_cause", r.p("reason")));
        // a customer's reminder has reminder_type ""; the reply sets its type (a typed reply is "3", 自定义回复)
        s.post("open/bv1/remind", r -> record(r, "remind", "reminder_type", r.p("type").isEmpty() ? "3" : r.p("type"), "reminder_time", Store.time(Store.now())));
        s.post("open/bv1/kc_report", r -> record(r, "kc_report", "kc_scene_type", r.p("kc_scene_type"), "kc_report_time", r.p("kc_report_time")));
        s.post("open/bv1/preparationMealComplete", r -> record(r, "meal_complete", "preparation_meal_complete", 1, "chucan_push_time", Store.time(Store.now())));
        s.post("open/bv1/ignoreOrder", r -> record(r, "ignore", "ignored", 1, "preparation_meal_complete", r.num("preparation_meal_complete", 0)));
        s.post("open/ov1.2/setOrder", r -> record(r, "edit", "receiver_address", r.need("order_str", "请输入地址")));
        s.post("open/v1/updateMobile", r -> record(r, "edit", "receiver_mobile", r.need("tel", "请输入手机号")));
        s.post("open/bv1/updateBusinessOrder", r -> record(r, "edit", "receiver_mobile", r.p("tel"), "receiver_address_door", r.p("receiver_address_door"),
                "receiver_name", r.p("receiver_name")));
        s.get("open/bv1/printercoming", r -> {
            Map<String, Object> o = order(r, r.user());
            if (r.num("type", 0) == 1) print(r, o);
            return map("id", String.valueOf(o.get("id")), "daySn", String.valueOf(o.get("day_sn")), "order_name", o.get("item"),
                    "deliverTime", o.get("appoint_time"), "address", o.get("receiver_address"), "consignee", o.get("receiver_name"),
                    "consigneePhones", Arrays.asList(o.get("receiver_mobile")), "phoneList", Arrays.asList(o.get("sender_mobile")),
                    "createdAt", o.get("create_time"), "deliverFee", o.get("total_fee"), "packageFee", "0.00", "originalPrice", o.get("total_fee"),
                    "totalPrice", o.get("total_fee"), "description", o.get("remark"), "shopName", o.get("sender_name"), "groups", new ArrayList<>());
        });
        s.post("open/v1/OrderComment", r -> record(r, "comment", "content", r.p("content"), "start", r.num("start", 5),
                "is_anonymity", r.num("is_anonymity", 0)));
        // a finished truck order's bill appeal (type 3) or fee negotiation (type 4), its items priced anew
        s.post("order_server/huolala/bill_appeal", r -> {
            Map<String, Object> o = order(r, r.user());
            if (!"40".equals(o.get("from")) || num(o, "status") != 4) throw fail(400, "该订单不能申诉");
            int type = r.num("type", 0);
            if (type != 3 && type != 4) throw fail(400, "请选择申诉类型");
            String desc = r.need("desc", "请填写申诉备注");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Object q : new com.google.gson.Gson().fromJson(r.p("appeal_items").isEmpty() ? "[]" : r.p("appeal_items"), List.class)) {
                Map<?, ?> m = (Map<?, ?>) q;
                Map<String, Object> bill = bills(o).stream().filter(b -> b.get("bill_type").equals(String.valueOf(m.get("bill_type")))).findFirst()
                        .orElseThrow(() -> fail(400, "账单项不存在"));
                items.add(map("name", bill.get("bill_type_name"), "ori_price_fen", bill.get("amount_fen"), "expect_fen", (int) dbl(String.valueOf(m.get("expect_fen")))));
            }
            @SuppressWarnings("unchecked") List<Map<String, Object>> appeals = (List<Map<String, Object>>) o.computeIfAbsent("bill_appeal", k -> new ArrayList<>());
            Map<String, Object> appeal = map("appeal_no", "AP" + o.get("id") + "-" + (appeals.size() + 1), "type", type, "status", 1,
                    "appeal_time", Store.time(Store.now()), "handle_time", "0000-00-00 00:00:00", "handle_desc", "",
                    "desc", new com.google.gson.Gson().toJson(map("desc", desc, "appeal_list", items)));
            appeals.add(appeal);
            r.msg = "提交成功";
            return map("appeal_no", appeal.get("appeal_no"));
        });
        // the user's orders the courier cid carries; status 5 asks for those taken and not yet delivered (chat and call open then)
        s.post("order/trip/tripProcessing", r -> {
            User u = r.user();
            int st = r.num("status", -1);
            List<Map<String, Object>> trips = st == 5 ? r.store.ordersOf(u.id, 2, 3) : st < 0 ? r.store.ordersOf(u.id, 1, 3) : r.store.ordersOf(u.id, st, st);
            if (!r.p("cid").isEmpty()) trips.removeIf(o -> !r.p("cid").equals(String.valueOf(o.get("courier_id"))));
            return map("data", trips);
        });
    }

    /** A truck order's bill items that can be appealed: the freight and any tip, in fen. */
    static List<Map<String, Object>> bills(Map<String, Object> o) {
        List<Map<String, Object>> list = new ArrayList<>(Arrays.asList(map("bill_type", "1", "bill_type_name", "基础运费",
                "amount_fen", (int) Math.round(dbl((String) o.get("price")) * 100))));
        if (num(o, "bonus") > 0) list.add(map("bill_type", "2", "bill_type_name", "小费", "amount_fen", num(o, "bonus") * 100));
        return list;
    }

    /** The user's order named by order_no, id, order_id or the platform's plat_order_id, else a 400. */
    static Map<String, Object> order(Req r, User u) {
        String key = r.p("order_no").isEmpty() ? r.p("order_id").isEmpty() ? r.p("id") : r.p("order_id") : r.p("order_no");
        Map<String, Object> o = r.store.order(r.store.orders, u.id, key);
        if (o == null) o = r.store.ordersOf(u.id, 0, 5).stream().filter(q -> !key.isEmpty() && key.equals(q.get("plat_order_id"))).findFirst().orElse(null);
        if (o == null) throw fail(400, "订单不存在");
        return o;
    }

    /** A new unpaid order from the request, its fee from the route, weight, time and platforms, less a coupon. */
    static Map<String, Object> create(Req r, String from) {
        User u = r.user();
        Map<String, Object> o = new LinkedHashMap<>();
        int id = r.store.nextOrderId++;
        o.put("id", id);
        o.put("order_id", String.valueOf(id));
        o.put("uid", u.id);
        o.put("order_no", "KS" + Store.now() + id);
        for (String side : new String[]{"sender_", "receiver_"})
            for (String k : ADDR) o.put(side + k, r.p(side + k));
        if (r.p("sender_coordinate").isEmpty() || r.p("receiver_coordinate").isEmpty()) throw fail(400, "请选择收发货地址");
        String type = r.p("type").isEmpty() ? "1" : r.p("type"), typeTo = r.p("type_to").isEmpty() ? type : r.p("type_to");
        // the errand and takeaway forms send the chosen platforms in price_arr
        List<?> chosen = r.p("price_arr").startsWith("[") ? new com.google.gson.Gson().fromJson(r.p("price_arr"), List.class) : new ArrayList<>();
        if (r.p("type_to").isEmpty() && !chosen.isEmpty())
            typeTo = chosen.stream().map(q -> String.valueOf(((Map<?, ?>) q).get("type"))).collect(java.util.stream.Collectors.joining(","));
        double km = PriceApi.km(r.p("sender_coordinate"), r.p("receiver_coordinate")), price = PriceApi.price(r, "", "", PriceApi.rate(u, typeTo));
        if (from.equals("40")) price = 30 + 20 * Math.max(0, r.num("price_id", 1) - 1) + (2 + r.num("price_id", 1)) * Math.max(0, km - 5);
        if (from.equals("161")) price = PriceApi.price(r, "", "", 1.0) + 2; // the goods are paid to the courier, not here
        double bonus = dbl(r.p("bonus")), discount = coupon(r, u, price);
        // the errand form sends its tip as each chosen quote's bonus in price_arr
        if (r.p("bonus").isEmpty())
            for (Object q : chosen)
                bonus = Math.max(bonus, dbl(String.valueOf(((Map<?, ?>) q).get("bonus"))));
        double total = Math.max(0, price + bonus + dbl(r.p("premium")) - discount);
        o.putAll(map("type", (int) dbl(type), "type_to", typeTo, "from", from, "from_type", r.num("from_type", 0),
                "bussiness_id", r.num("bussiness_id", 0), "shop_id", r.p("kss_shop_id"), "day_sn", r.num("day_sn", 0),
                "plat_order_id", r.p("plat_order_id"), "weight", r.p("weight"), "item", r.p("item"), "remark", r.p("remark"),
                "store_rmk", r.p("store_rmk"), "appoint_time", r.p("appoint_time"),
                "is_nearby_buy", r.num("is_nearby_buy", 0), "predict_price", r.p("predict_price"), "price_id", r.p("price_id"),
                "create_time", Store.time(Store.now()), "distance", money(km), "line_distance", money(km), "bonus", (int) bonus,
                "coupon_id", r.num("coupon_id", 0), "discount", money(discount), "raise_fee", "0.00", "origin_fee", money(price),
                "price", money(price), "total_fee", money(total), "paid", "0.00", "unpaid_price_fen", 0, "preparation_meal_complete", 0,
                "refund_status", 0, "courier_id", 0, "courier_name", "", "courier_tel", "", "courier_coordinate", "", "cancel_reason", "",
                "shop_details", new ArrayList<>(), "receive_info", new ArrayList<>(), "order_distr", new ArrayList<>()));
        unpaid(o, r.num("is_send_now", 1));
        java.time.LocalDateTime at = PriceApi.appoint(r.p("appoint_time"));
        if (at != null) o.put("appoint_time", at.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))); // as the lists read it
        else if (r.p("appoint_time").matches("|null")) o.put("appoint_time", o.get("create_time")); // an order sent now (no time, or "null"): the time it was placed
        r.store.orders.add(o);
        TakeawayApi.dispatched(r, o);
        if (r.num("auto_pay", 0) == 1 && u.balance >= total) paid(u, o, total, "");
        return result(u, o, total);
    }

    /** What the coupon the request names (coupon_id) takes off a price, the coupon then used; 0 with none. */
    static double coupon(Req r, User u, double price) {
        double discount = 0;
        for (Map<String, Object> c : u.coupons)
            if (!r.p("coupon_id").isEmpty() && r.p("coupon_id").equals(String.valueOf(c.get("id")))) {
                if (num(c, "status") != 0 || price < dbl(String.valueOf(c.get("min_money")))) throw fail(400, "该优惠券不可用");
                discount = Math.min(price, dbl(String.valueOf(c.get("money"))));
                c.put("status", 1);
            }
        return discount;
    }

    /** Makes a new order (create's, TakeawayApi.deliver's) unpaid and not cancelled, sent now (is_send_now 1) or for a time. */
    static void unpaid(Map<String, Object> o, int sendNow) {
        o.put("is_send_now", sendNow);
        o.put("cancel_status", "0");
        o.put("expire_time_end", String.valueOf(Store.now() + 30 * 60)); // an unpaid order lapses after 30 minutes
        status(o, 0, NAMES[0], "订单已提交，等待支付");
    }

    /** The CreateOrderResult of an order, due being what is left to pay. */
    static Map<String, Object> result(User u, Map<String, Object> o, double due) {
        return map("order_no", o.get("order_no"), "total_fee", money(due), "price", o.get("price"), "type_to", o.get("type_to"),
                "user_balance", money(u.balance), "is_parent_pay", u.isParentPay, "parent_phone", u.parentPhone,
                "parent_balance", money(u.parentBalance), "result_msg", "", "result_type", 0, "is_pay", num(o, "status") > 0 ? 1 : 0);
    }

    /** open/pv1/pay: an order's fee, a tip (pay_from is_bonus) or what added capacity costs (WalletApi takes recharges, payment 2). */
    static Object pay(Req r) {
        User u = r.user();
        String way = r.p("pay_way");
        boolean express = r.num("is_express", 0) == 1, balance = way.equals("kss_balance");
        Map<String, Object> o = express ? r.store.order(r.store.expressOrders, u.id, r.p("order_no")) : order(r, u);
        if (o == null) throw fail(400, "订单不存在");
        boolean tip = r.p("pay_from").equals("is_bonus");
        int st = num(o, "status");
        double due = tip ? dbl(r.p("amount")) : express ? (st == 2 ? dbl((String) o.get("price")) : 0)
                : st == 0 ? dbl((String) o.get("total_fee")) : num(o, "unpaid_price_fen") / 100.0;
        if (tip && (st < 1 || st > 3)) throw fail(400, "该订单不能加小费");
        if (due <= 0) throw fail(400, tip ? "请输入小费金额" : "订单已支付");
        if (!balance) return WalletApi.online(r, way, (String) o.get("order_no"), due);
        if (u.balance < due) throw fail(400, "余额不足，请充值或选择其他支付方式");
        if (express) {
            Store.bill(u, "pay", -due, "快递下单", o.get("order_no"));
            o.put("paid", money(due));
            status(o, 1, "下单成功", "已支付，等待快递员取件");
        } else paid(u, o, due, tip ? "is_bonus" : "");
        return map("order_no", o.get("order_no"), "pay_money", money(due), "balance", money(u.balance), "status", 1);
    }

    /** Balance payment of an order: the bill, then the tip added, the order sent out, or the added capacity paid. */
    static void paid(User u, Map<String, Object> o, double due, String from) {
        Store.bill(u, from.isEmpty() ? "pay" : "tip", -due, from.isEmpty() ? "订单支付" : "追加小费", o.get("order_no"));
        o.put("paid", money(dbl((String) o.get("paid")) + due));
        if (!from.isEmpty()) {
            o.put("bonus", num(o, "bonus") + (int) Math.round(due));
            o.put("total_fee", money(dbl((String) o.get("total_fee")) + due));
        } else if (num(o, "status") == 0) status(o, 1, NAMES[1], "支付成功，正在为您派单");
        else o.put("unpaid_price_fen", 0);
    }

    /** A takeaway order's 取消配送: the delivery order dispatched for it (dispatch_no), while that can still be cancelled. */
    static Map<String, Object> delivery(Req r, User u, Map<String, Object> o) {
        if (num(o, "from_type") == 0 || num(o, "bussiness_id") > 0) return o;
        Map<String, Object> d = o.get("dispatch_no") == null ? null : r.store.order(r.store.orders, u.id, String.valueOf(o.get("dispatch_no")));
        if (d == null) throw fail(400, "该订单未发配送，无需取消配送");
        if (num(d, "status") >= 4) throw fail(400, "配送单" + (num(d, "status") == 4 ? "已完成" : "已取消") + "，不能取消配送");
        return d;
    }

    /** Type 1 of printercoming: the order printed on each printer of its shop with the printer's copies (guest, merchant, kitchen: demo1-3). */
    static void print(Req r, Map<String, Object> o) {
        int printers = 0, copies = 0;
        for (Map<String, Object> p : r.store.printers) {
            if (num(p, "bid") != num(o, "shop_id")) continue;
            int n = num(p, "demo1") + num(p, "demo2") + num(p, "demo3");
            r.store.records.add(map("kind", "print", "uid", o.get("uid"), "order_no", o.get("order_no"), "printer", p.get("id"), "copies", n));
            printers++;
            copies += n;
        }
        if (printers == 0) throw fail(400, "该店铺未添加打印机，请先添加打印机");
        r.msg = "已发送到" + printers + "台打印机，共打印" + copies + "联";
    }

    static void cancel(User u, Map<String, Object> o, String reason) {
        if (num(o, "status") >= 4) throw fail(400, "订单已" + o.get("status_name") + "，不能取消");
        double back = dbl((String) o.get("paid"));
        if (back > 0) Store.bill(u, "refund", back, "取消订单退款", o.get("order_no"));
        o.put("paid", "0.00");
        o.put("cancel_reason", reason);
        o.put("cancel_status", "1");
        status(o, 5, NAMES[5], back > 0 ? "订单已取消，" + money(back) + "元已退回余额" : "订单已取消");
    }

    /** Keeps the request as a record of its kind and sets the given fields on the order. */
    static Object record(Req r, String kind, Object... kv) {
        User u = r.user();
        Map<String, Object> o = order(r, u), rec = map("kind", kind, "uid", u.id, "order_no", o.get("order_no"));
        rec.putAll(r.params);
        r.store.records.add(rec);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return "操作成功";
    }

    /**
     * The user's orders matching order_status (19 refund, 12 reminded, 11 meal not ready, -1 all), from_type, shop_id, keyword and the
     * search tags' keys, newest first. open/bv1 lists the takeaway orders (TakeawayApi.takeaway), open/v1 the delivery orders (the rest).
     */
    static List<Map<String, Object>> filter(Req r, User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        String st = r.p("order_status"), kw = r.p("keyword");
        boolean takeaway = r.path.contains("/bv1/");
        for (Map<String, Object> o : r.store.orders) {
            if (num(o, "uid") != u.id || num(o, "ignored") == 1) continue;
            if (takeaway != TakeawayApi.takeaway(o)) continue;
            if (st.equals("-1") ? false : st.equals("19") ? num(o, "refund_status") != 1 : st.equals("12") ? o.get("reminder_type") == null
                    : st.equals("11") ? num(o, "status") < 1 || num(o, "status") > 3 || num(o, "preparation_meal_complete") != 0
                    : !st.isEmpty() && !Arrays.asList(st.split(",")).contains(String.valueOf(o.get("status")))) continue;
            if (!r.p("from_type").isEmpty() && !r.p("from_type").equals(String.valueOf(o.get("from_type")))) continue;
            if (!r.p("shop_id").isEmpty() && !r.p("shop_id").equals(o.get("shop_id"))) continue;
            if (!kw.isEmpty() && !(o.get("order_no") + " " + o.get("receiver_name") + " " + o.get("receiver_mobile") + " " + o.get("receiver_address")).contains(kw)) continue;
            if (Arrays.asList("day_sn", "receiver_mobile", "courier_tel", "receiver_address").stream().anyMatch(k -> !String.valueOf(o.get(k)).contains(r.p(k)))) continue;
            list.add(0, TakeawayApi.located(r.store, o));
        }
        return list;
    }

    /** The badge counts, split as filter splits the lists: the takeaway orders' (t) and the delivery orders' (n) by status. */
    static Map<String, Object> stats(Store store, User u) {
        int[] n = new int[11], t = new int[11];
        int meal = 0, remind = 0, refund = 0;
        for (Map<String, Object> o : store.orders) {
            if (num(o, "uid") != u.id || num(o, "ignored") == 1) continue;
            int st = num(o, "status");
            boolean takeaway = TakeawayApi.takeaway(o);
            (takeaway ? t : n)[st]++;
            if (st >= 1 && st <= 3 && takeaway && num(o, "preparation_meal_complete") == 0) meal++;
            if (o.get("reminder_type") != null && takeaway) remind++;
            if (num(o, "refund_status") == 1 && takeaway) refund++;
        }
        return map("news", t[0], "not_preparation", meal, "wait", n[1], "pickup", n[2], "delivery", n[3], "delivery_cancel", n[6],
                "user_cancel", n[5], "finish", n[4], "unusual", t[10], "wait_pay", n[0], "reminder_count", remind, "refund_count", refund);
    }
}
