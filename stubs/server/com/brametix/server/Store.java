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

        /** The UserInfoBean the app reads (password only says whether one is set). */
        public Map<String, Object> info(Store store) {
            return map("id", id, "type", type, "tel", tel, "nickname", nickname, "avatar", avatar,
                    "password", password.isEmpty() ? "" : "******", "registration_id", registrationId,
                    "province", province, "city", city, "district", district, "adcode", adcode, "lat", lat, "lng", lng,
                    "level", 0, "level_text", "", "vip_expire_date", "", "member_id", 0, "invite_code", inviteCode,
                    "is_send_pass", isSendPass, "is_accept_pass", isAcceptPass, "is_send_auto", isSendAuto,
                    "is_parent_pay", isParentPay, "use_money", money(balance), "score", "0",
                    "total_complete_order_num", String.valueOf(store.ordersOf(id, 5, 5).size()), "all_distance", "0",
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
    public final List<Map<String, Object>> messages = new ArrayList<>();   // id, uid (0 = everyone), msg_type, title, link, link_type, banner, create_time
    public final List<Map<String, Object>> couriers = new ArrayList<>();   // id, name, lat, lng (numbers)
    public final List<Map<String, Object>> pictures = new ArrayList<>();   // type, img, link
    public final List<Map<String, Object>> shops = new ArrayList<>();      // uid, bid, status
    public final List<Map<String, Object>> addresses = new ArrayList<>();  // uid, is_default (1), name, tel, address, door, location "lng,lat", ...
    /** Orders: uid, order_no, status (0 unpaid, 1-4 under way, 5 finished, 6 cancelled). */
    public final List<Map<String, Object>> orders = new ArrayList<>();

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

    /** A number field of a stored map, 0 when absent. */
    public static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString());
    }

    public List<Map<String, Object>> ordersOf(int uid, int minStatus, int maxStatus) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            int st = num(o, "status");
            if (num(o, "uid") == uid && st >= minStatus && st <= maxStatus) list.add(o);
        }
        return list;
    }

    public Map<String, Object> defaultAddress(int uid) {
        for (Map<String, Object> a : addresses)
            if (num(a, "uid") == uid && num(a, "is_default") == 1) return a;
        return null;
    }
}
