/*
 * The stand-in backend's in-memory data: users with their balance, SMS codes, login sessions, the
 * server's settings (version, start config, home texts, cities) and the lists the areas fill (messages,
 * couriers, pictures, shops, addresses, orders). Tests and LaunchApp seed it through server.store.
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class Store {

    public static class User {
        public int id;
        public String tel, password = "", type = "0", nickname, avatar = "", registrationId = "";
        public String province = "", city = "", district = "", adcode = "", lat = "", lng = "";
        public String inviteCode, isParentPay = "0", parentPhone = "";
        public int invitedBy, isSendPass, isAcceptPass, isSendAuto;
        /** Money in yuan, answered as "0.00" strings. */
        public double balance, parentBalance, serviceFee, reward, sum;
        /** Bills {type, money (signed yuan: paid out < 0), title, time, order_no}; coupons {id, name, money,
         *  min_money, status (0 unused, 1 used), end_time "yyyy-MM-dd"}; delivery platforms bound {type, name, img, rate, account}. */
        public final List<Map<String, Object>> bills = new ArrayList<>(), coupons = new ArrayList<>(), unions = new ArrayList<>();
        /** Push rule (aggregation) and express (auto tip, price raise, distribution mode) settings. */
        public final Map<String, Object> aggregation = map("the_rules", 0, "the_rules_time", 0, "add_type", "");
        public final Map<String, Object> expressConfig = map("add_switch", 0, "trigger_switch", 0, "bonus_switch", 0,
                "add_time", 0, "appointment_time", 0, "trigger_time", 0, "bonus", 0, "add_bonus", 0,
                "auto_reminder_reply", 0, "push_status", 0, "add_type", "", "trigger_type", "");
        /** "yyyy-MM-dd", "" when never a member. */
        public String vipExpire = "";
        public int memberId, unionStatus = 1;
        /** Sound and notification settings: the SoundBean.SettingBean field name to its value. */
        public final Map<String, Object> notify = new HashMap<>();
        public final List<Map<String, Object>> blacklist = new ArrayList<>();  // couriers_id, name, ctel, avatar, create_time
        public final List<Map<String, Object>> rewards = new ArrayList<>();    // fee, remark, tel, create_time
        public final List<Map<String, Object>> withdrawals = new ArrayList<>(); // fee, remark, tel, create_time

        /** The UserInfoBean the app reads (password only says whether one is set). */
        public Map<String, Object> info(Store store) {
            return map("id", id, "type", type, "tel", tel, "nickname", nickname, "avatar", avatar,
                    "password", password.isEmpty() ? "" : "******", "registration_id", registrationId,
                    "province", province, "city", city, "district", district, "adcode", adcode, "lat", lat, "lng", lng,
                    "level", memberId, "level_text", store.levelName(memberId), "vip_expire_date", vipExpire, "member_id", memberId, "invite_code", inviteCode,
                    "is_send_pass", isSendPass, "is_accept_pass", isAcceptPass, "is_send_auto", isSendAuto,
                    "is_parent_pay", isParentPay, "use_money", money(balance), "score", "0",
                    "total_complete_order_num", String.valueOf(store.ordersOf(id, 4, 4).size()), "all_distance", "0",
                    "recharge_activity", new ArrayList<>(), "default_addr", store.defaultAddress(id));
        }
    }

    public static class Session {
        public User user;
        public String token, userKey;
        /** Epoch seconds. */
        public long expTime;
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private int nextId = 1;
    /** How long a token lasts, in seconds. */
    public long tokenTtl = 30L * 24 * 3600;

    /** The current app version: open/v1/version answers it when it is newer than the request's. */
    public int versionCode = 0;
    public String versionName = "1.0.0", versionTip = "", versionHref = "";
    public boolean versionForce;

    /** index/index/init's InitAppConfig. */
    public final Map<String, Object> initConfig = map("is_order_list_new", 1, "is_fetch", 0,
            "couriers_location_time", "10", "fetch_explain", "", "kc_report_title", "", "is_kc_report", 0,
            "is_compensation_orders", 0, "roll_order_msg_time", 15, "from_type_img", new ArrayList<>());
    public final List<String> homeTags = new ArrayList<>(Arrays.asList("准时送达", "全城配送", "安全保障"));
    public String homeInviteImage = "";
    public final List<String> openCities = new ArrayList<>(Arrays.asList("北京市", "上海市", "广州市", "深圳市"));

    /** Each a map of the JSON fields the app reads; the server's own keys are named in each area. */
    public final List<Map<String, Object>> messages = new ArrayList<>();   // id, uid (0 = everyone), msg_type (0 when absent; 3 ads), title, link, link_type, banner, create_time
    public final List<Map<String, Object>> couriers = new ArrayList<>();   // id, name, lat, lng (numbers)
    public final List<Map<String, Object>> pictures = new ArrayList<>();   // type, img, link
    public final List<Map<String, Object>> shops = new ArrayList<>();      // uid, bid, status
    public final List<Map<String, Object>> addresses = new ArrayList<>();  // uid, fixed (0 history, 1 used, 2 default), name, tel, address, door, location "lng,lat", ...
    public final List<Map<String, Object>> trips = new ArrayList<>();      // couriers' trips: the TripListBean.DataBean fields, courier {name, tel, avatar}
    /** Orders: uid, order_no, status (0 unpaid, 1 waiting, 2 pickup, 3 delivering, 4 finished, 5 cancelled), courier_id (0 until taken). */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Express orders: uid, order_no, status (2 unpaid, 1 ordered, 3-4 in transit, 5 signed, 6 cancelled). */
    public final List<Map<String, Object>> expressOrders = new ArrayList<>();
    /** Requests kept as sent: kind (refund, remind, kc_report, print), uid, order_no and the request's keys. */
    public final List<Map<String, Object>> records = new ArrayList<>();
    public int nextOrderId = 1;

    /** Takeaway-platform shop bindings: bid, type (platform), shop_id, name, status (1 bound). */
    public final List<Map<String, Object>> shopBinds = new ArrayList<>();
    /** Delivery platforms a user can bind: type, name, icon, bind_type (the app's union_bind_type: 148 opens the Meituan
     *  errand switch per shop, 159 the H5 binding page; 0 or none binds through the platform's authorisation page). */
    public final List<Map<String, Object>> platforms = new ArrayList<>(Arrays.asList(map("type", 1, "name", "达达"),
            map("type", 2, "name", "顺丰同城"), map("type", 3, "name", "闪送"), map("type", 4, "name", "美团跑腿", "bind_type", 148),
            map("type", 5, "name", "聚合运力", "bind_type", 159)));
    public final List<Map<String, Object>> printers = new ArrayList<>();   // id, bid, name, feie_sn, feie_key, from, type, demo1-3
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();  // uid and the request's fields
    public final List<Map<String, Object>> faqs = new ArrayList<>();       // tab, title, url (or id of an article), img_url, group (second level)
    public final Map<Integer, Map<String, Object>> auths = new HashMap<>(); // bid to its ShopAuthInfo fields
    /** Recharge and member orders: order_no, uid, kind (recharge / member), amount, member_id, days, paid. */
    public final List<Map<String, Object>> payOrders = new ArrayList<>();
    /** Recharge amounts offered (RechargeBean: money, is_recharge, coupon_rule). */
    public final List<Map<String, Object>> rechargeRules = new ArrayList<>(Arrays.asList(
            map("money", "100", "is_recharge", 1, "coupon_rule", new ArrayList<>()), map("money", "300", "is_recharge", 1, "coupon_rule", new ArrayList<>())));
    /** Member types: id, level, member_level_name, type_text, fee, days. */
    public final List<Map<String, Object>> memberTypes = new ArrayList<>(Arrays.asList(
            map("id", 1, "level", 1, "member_level_name", "VIP", "type_text", "月卡", "fee", "30.00", "days", 30),
            map("id", 2, "level", 1, "member_level_name", "VIP", "type_text", "年卡", "fee", "298.00", "days", 365)));
    /** Member codes a test or run seeds: code to {member_id, days}; each is used once. */
    public final Map<String, Map<String, Object>> memberCodes = new HashMap<>();
    public final Map<Integer, String> articles = new HashMap<>();
    /** Files taken by the Qiniu upload stand-in: key to the bytes. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    public String contactPhone = "4000000000";
    /** The store of the server started last: status changes of its orders go to its socket. */
    static Store live;
    /** The order-update socket, when started. */
    PushSocket push;
    private int nextNo = 1;

    /** A new id for any stored record. */
    public synchronized int nextId() {
        return nextNo++;
    }

    /** A test's own call: the recharge or member order is paid (the billing stand-in never says so). */
    public synchronized void markPaid(String orderNo) {
        for (Map<String, Object> o : payOrders) {
            if (!o.get("order_no").equals(orderNo) || Boolean.TRUE.equals(o.get("paid"))) continue;
            User u = userById(num(o, "uid"));
            double amount = ((Number) o.get("amount")).doubleValue();
            o.put("paid", true);
            if ("recharge".equals(o.get("kind"))) bill(u, "recharge", amount, "充值", orderNo);
            else {
                setVip(u, o);
                u.bills.add(map("type", "member", "money", -amount, "title", "会员购买", "time", time(now()), "order_no", orderNo));
            }
        }
    }

    /** Makes the user a member of the order's type, from today or the current expiry, whichever is later. */
    void setVip(User u, Map<String, Object> o) {
        java.time.LocalDate from = java.time.LocalDate.now();
        if (!u.vipExpire.isEmpty() && java.time.LocalDate.parse(u.vipExpire).isAfter(from)) from = java.time.LocalDate.parse(u.vipExpire);
        u.vipExpire = from.plusDays(num(o, "days")).toString();
        u.memberId = num(o, "member_id");
    }

    /** The name of a member level ("" for none). */
    String levelName(int level) {
        for (Map<String, Object> t : memberTypes) if (num(t, "level") == level) return String.valueOf(t.get("member_level_name"));
        return "";
    }

    public User userById(int id) {
        for (User u : users.values()) if (u.id == id) return u;
        return null;
    }

    /** Tells the order's user on the socket that its status changed: every handler that changes a status calls it. */
    public void notifyOrder(Map<String, Object> order) {
        if (push != null) push.order(order);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String money(double yuan) {
        return String.format(Locale.ROOT, "%.2f", yuan);
    }

    public User addUser(String tel, String password, double balance) {
        User u = new User();
        u.id = nextId++;
        u.tel = tel;
        u.password = password == null ? "" : password;
        u.balance = balance;
        u.nickname = tel.length() > 4 ? "用户" + tel.substring(tel.length() - 4) : tel;
        u.inviteCode = Integer.toString(100000 + u.id * 7919 % 900000);
        users.put(tel, u);
        return u;
    }

    /** Keeps a new 6-digit code for the phone, as if sent by SMS. */
    public String sendSms(String tel) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        smsCodes.put(tel, code);
        lastSms.put(tel, code);
        return code;
    }

    /** The last code sent to the phone, used or not (no SMS is really sent). */
    public synchronized String lastSmsCode(String tel) {
        return lastSms.get(tel);
    }

    /** Uses up the phone's code when it matches. */
    public boolean checkSms(String tel, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(tel))) return false;
        smsCodes.remove(tel);
        return true;
    }

    public Session login(User u) {
        return session(u, UUID.randomUUID().toString().replace("-", ""));
    }

    /** A new token for the user and user key, lasting tokenTtl; earlier tokens last until they expire. */
    public Session session(User u, String userKey) {
        Session s = new Session();
        s.user = u;
        s.userKey = userKey;
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.expTime = now() + tokenTtl;
        sessions.put(s.token, s);
        return s;
    }

    public void logout(User u) {
        sessions.values().removeIf(s -> s.user == u);
    }

    /** A number field of a stored map, 0 when absent or empty. */
    public static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : v == null || v.toString().isEmpty() ? 0 : Integer.parseInt(v.toString());
    }

    public List<Map<String, Object>> ordersOf(int uid, int minStatus, int maxStatus) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            int st = num(o, "status");
            if (num(o, "uid") == uid && st >= minStatus && st <= maxStatus) list.add(o);
        }
        return list;
    }

    public static String time(long epochSeconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date(epochSeconds * 1000));
    }

    /** The user's order (or express order) known by order_no, id or order_id, else null. */
    public Map<String, Object> order(List<Map<String, Object>> list, int uid, String key) {
        for (Map<String, Object> o : list)
            if (num(o, "uid") == uid && !key.isEmpty() && (key.equals(o.get("order_no")) || key.equals(String.valueOf(o.get("id"))) || key.equals(o.get("order_id"))))
                return o;
        return null;
    }

    /** Moves an order to a status, recording the step (status, name, time, explain) in its progress. */
    @SuppressWarnings("unchecked")
    public static void status(Map<String, Object> o, int st, String name, String explain) {
        Store store = live;
        o.put("status", st);
        o.put("order_status", st);
        o.put("all_order_status", st);
        o.put("status_name", name);
        ((List<Map<String, Object>>) o.computeIfAbsent("order_status_tail_after", k -> new ArrayList<>()))
                .add(map("status", st, "name", name, "time", time(now()), "explain", explain, "explain_2", "", "copy_show", 0, "map_show", 0, "map_location", ""));
        if (store != null && store.orders.contains(o)) store.notifyOrder(o);
    }

    /** Changes the balance by money (negative to pay) and records the bill. */
    public static void bill(User u, String type, double money, String title, Object orderNo) {
        u.balance = Math.round((u.balance + money) * 100) / 100.0;
        u.bills.add(map("type", type, "money", money, "title", title, "time", time(now()), "order_no", orderNo));
    }

    public Map<String, Object> defaultAddress(int uid) {
        for (Map<String, Object> a : addresses)
            if (num(a, "uid") == uid && num(a, "fixed") == 2) return a;
        return null;
    }
}
