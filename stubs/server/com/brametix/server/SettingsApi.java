/*
 * The stand-in backend's settings endpoints: printers per shop and the printer brands, sound and notification settings per order
 * event, the courier blacklist, used and history addresses, place search over the places the store knows
 * (addresses stored by users and shops), and the city list.
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.num;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SettingsApi {

    /** The order events that have a sound setting (SoundBean's is_EVENT fields). */
    static final String[] EVENTS = {"new", "send", "accept", "reach", "doing", "done", "logistics_cancel", "user_order_customer_reminder",
            "courier_transfer_of_order", "courier_transfer_of_order_grab", "home_accept", "home_cancel", "home_doing", "home_done",
            "home_reach", "shop_unbind", "time_out", "balance_enough"};
    /** The voice prefixes the server offers. */
    static final List<Map<String, Object>> VOICES = List.of(map("id", 1, "name", "店铺名称", "path", ""), map("id", 2, "name", "平台名称", "path", ""));
    static final String[] PRINTER_KEYS = {"name", "feie_sn", "feie_key", "from", "type", "demo1", "demo2", "demo3"};
    /** The printer brands, in PrinterAUActivity's order, with the app's print_type (PrinterChildFragment's logos). */
    static final List<Map<String, Object>> BRANDS = List.of(map("print_type", 2, "title", "易联云打印机", "color", "", "ico", ""),
            map("print_type", 1, "title", "飞鹅打印机", "color", "", "ico", ""), map("print_type", 3, "title", "中午云外卖打印机", "color", "", "ico", ""),
            map("print_type", 4, "title", "365小票无线订单打印机", "color", "", "ico", ""));
    static final String[] ADDRESS_KEYS = {"name", "tel", "address", "door", "location", "province", "city", "dist", "adcode", "type"};

    static void register(StandInServer s) {
        // printers
        s.get("open/bv1/printList", r -> {
            int bid = shop(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : r.store.printers) if (num(p, "bid") == bid) list.add(p);
            return TakeawayApi.page(list, r.num("page", 1), r.num("limit", 20)).get("data");
        });
        s.post("open/bv1/printAdd", r -> {
            int bid = shop(r);
            String sn = r.need("feie_sn", "请输入打印机编号");
            Map<String, Object> p = null;
            for (Map<String, Object> x : r.store.printers) {
                if (String.valueOf(x.get("id")).equals(r.p("id"))) p = x;
                else if (sn.equals(x.get("feie_sn"))) throw fail(400, "该打印机已被添加");
            }
            if (p == null) r.store.printers.add(p = map("id", r.store.nextId(), "bid", bid, "print_type", 1, "line_type", 1));
            else if (num(p, "bid") != bid) throw fail(400, "打印机不存在");
            for (String k : PRINTER_KEYS) p.put(k, r.p(k));
            // the brand sent by name: a full title, or PrinterAUActivity's short name (中午云, 365)
            for (Map<String, Object> b : BRANDS) if (!r.p("name").isEmpty() && ((String) b.get("title")).startsWith(r.p("name"))) p.put("print_type", b.get("print_type"));
            r.msg = "保存成功";
            return String.valueOf(p.get("id"));
        });
        s.get("open/bv1/printerLook", r -> {
            shop(r);
            String sn = r.need("feie_sn", "请输入打印机编号");
            if (r.p("feie_key").isEmpty()) throw fail(400, "请输入打印机密钥");
            for (Map<String, Object> x : r.store.printers)
                if (sn.equals(x.get("feie_sn")) && num(x, "bid") != r.num("bid", 0)) throw fail(400, "该打印机已被其他店铺添加");
            r.msg = "打印机可用，已打印" + Math.max(1, r.num("num", 1)) + "联测试页";
            return null;
        });
        s.get("open/bv1/printBrandList", r -> {
            r.user();
            return BRANDS;
        });
        s.get("open/bv1/printDel", r -> {
            int bid = shop(r);
            if (!r.store.printers.removeIf(p -> num(p, "bid") == bid && String.valueOf(p.get("id")).equals(r.p("id")))) throw fail(400, "打印机不存在");
            return "删除成功";
        });

        // sound and notification settings
        s.get("open/uv1/userNotify", r -> {
            User u = r.user();
            Map<String, Object> setting = map("id", u.id, "is_open", 1, "balance", 0, "time_out", 0);
            Map<String, Object> preview = new LinkedHashMap<>();
            for (String e : EVENTS) {
                setting.put("is_" + e, 1);
                setting.put("is_" + e + "_prefix", 0);
                setting.put("is_" + e + "_prefix_name", "");
                preview.put("is_" + e + "_src", "");
            }
            setting.putAll(u.notify);
            // the app saves the 取消退款 prefix as is_logistics_cancel_prefix and reads it as is_cancel_prefix
            setting.put("is_cancel_prefix", setting.get("is_logistics_cancel_prefix"));
            setting.put("is_cancel_prefix_name", setting.get("is_logistics_cancel_prefix_name"));
            return map("setting", setting, "preview", preview);
        });
        s.post("open/uv1/userNotifyVoice", r -> {
            r.user();
            return VOICES;
        });
        s.post("open/uv1/userNotifySave", r -> {
            User u = r.user();
            String key = r.need("filed", "缺少设置项");
            int value = r.num("value", 0);
            u.notify.put(key, value);
            if (key.endsWith("_prefix")) {
                String name = "";
                for (Map<String, Object> v : VOICES) if (num(v, "id") == value) name = (String) v.get("name");
                u.notify.put(key + "_name", name);
            }
            for (String k : r.params.keySet())
                if (k.matches("is_\\w+_(print|sms)")) u.notify.put(k, r.num(k, 0));
            return null;
        });

        // courier blacklist
        s.post("open/uv1/couriersBlackList", r -> {
            List<Map<String, Object>> list = r.user().blacklist;
            return map("per_page", 20, "data", new ArrayList<>(list));
        });
        s.post("open/uv1/couriersBlackAdd", r -> {
            User u = r.user();
            for (Map<String, Object> c : r.store.couriers)
                if (String.valueOf(c.get("id")).equals(r.p("courier_uid"))) {
                    u.blacklist.removeIf(b -> String.valueOf(b.get("couriers_id")).equals(r.p("courier_uid")));
                    u.blacklist.add(map("couriers_id", c.get("id"), "name", c.get("name"), "ctel", c.getOrDefault("tel", ""),
                            "avatar", c.getOrDefault("avatar", ""), "create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
                    return null;
                }
            throw fail(400, "骑手不存在");
        });
        s.post("open/uv1/couriersBlackDelete", r -> {
            if (!r.user().blacklist.removeIf(b -> String.valueOf(b.get("couriers_id")).equals(r.p("courier_uid")))) throw fail(400, "该骑手不在黑名单中");
            return null;
        });

        // used (fixed 1, default 2) and history (fixed 0) addresses
        s.get("open/av1/read", r -> {
            User u = r.user();
            boolean used = !"0".equals(r.p("fixed"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : r.store.addresses) {
                boolean isUsed = !"0".equals(String.valueOf(a.getOrDefault("fixed", "1")));
                if (num(a, "uid") != u.id || isUsed != used) continue;
                if (!(a.get("name") + " " + a.get("tel") + " " + a.get("address")).contains(r.p("key"))) continue;
                list.add(num(a, "fixed") == 2 ? 0 : list.size(), a);
            }
            Map<String, Object> page = TakeawayApi.page(list, r.num("page", 1), 20);
            return map("per_page", page.get("per_page"), "data", page.get("data"));
        });
        s.post("open/av1/update", r -> {
            User u = r.user();
            Map<String, Object> a = r.p("id").isEmpty() ? null : address(r, r.p("id"));
            if ("-1".equals(r.p("fixed"))) {
                if (a == null) throw fail(400, "地址不存在");
                r.store.addresses.remove(a);
                return map("id", a.get("id"));
            }
            if (a == null) {
                if (r.p("address").isEmpty()) throw fail(400, "请选择地址");
                r.store.addresses.add(a = map("id", r.store.nextId(), "uid", u.id));
            }
            for (String k : ADDRESS_KEYS) if (r.params.containsKey(k)) a.put(k, r.p(k));
            String fixed = r.p("fixed").isEmpty() ? "1" : r.p("fixed");
            if (fixed.equals("2")) for (Map<String, Object> b : r.store.addresses) if (num(b, "uid") == u.id && num(b, "fixed") == 2) b.put("fixed", 1);
            a.put("fixed", fixed.equals("0") ? 0 : fixed.equals("2") ? 2 : 1);
            return map("id", a.get("id"));
        });
        s.post("open/av1/delAddress", r -> {
            r.store.addresses.remove(address(r, r.need("id", "缺少地址")));
            return "删除成功";
        });

        // places the store knows, by words and city
        s.get("open/uv1/placeParameters", r -> {
            String words = r.p("words").isEmpty() ? r.p("ocr_address") : r.p("words");
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            List<Map<String, Object>> known = new ArrayList<>(r.store.addresses);
            for (Map<String, Object> shop : r.store.shops) {
                Map<String, Object> a = map("title", shop.get("shop_name"));
                for (String k : new String[]{"address", "location", "province", "city", "dist", "adcode"}) a.put(k, shop.getOrDefault(k, ""));
                known.add(a);
            }
            for (Map<String, Object> a : known) {
                String title = String.valueOf(a.getOrDefault("title", a.get("address"))), addr = String.valueOf(a.get("address"));
                String city = String.valueOf(a.getOrDefault("city", ""));
                if (words.isEmpty() || !(title + addr).contains(words) || !r.p("city").isEmpty() && !city.isEmpty() && !city.contains(r.p("city"))
                        && !r.p("city").contains(city) || seen.contains(title + addr)) continue;
                seen.add(title + addr);
                double lng = 0, lat = 0;
                try {
                    String[] at = String.valueOf(a.get("location")).split(",");
                    lng = Double.parseDouble(at[0]);
                    lat = Double.parseDouble(at[1]);
                } catch (RuntimeException e) {
                    continue;
                }
                list.add(map("title", title, "address", addr, "province", a.getOrDefault("province", ""), "city", city,
                        "district", a.getOrDefault("dist", ""), "dist", a.getOrDefault("dist", ""), "adcode", a.getOrDefault("adcode", ""),
                        "lat", lat, "lng", lng, "location", map("lat", lat, "lng", lng)));
            }
            return map("data", list);
        });
        s.get("common/citys", r -> {
            // provinces, each with its cities (children), each with its districts (children); an open city stands as its own province
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (String c : r.store.openCities) provinces.add(map("name", c, "children", List.of(map("name", c, "children", new ArrayList<>()))));
            return provinces;
        });
    }

    /** The bid parameter, a shop of the user's. */
    private static int shop(Req r) {
        int bid = r.num("bid", 0);
        for (Map<String, Object> sh : r.store.shops) if (num(sh, "bid") == bid && num(sh, "uid") == r.user().id) return bid;
        throw fail(400, "请选择店铺");
    }

    private static Map<String, Object> address(Req r, String id) {
        for (Map<String, Object> a : r.store.addresses)
            if (String.valueOf(a.get("id")).equals(id) && num(a, "uid") == r.user().id) return a;
        throw fail(400, "地址不存在");
    }
}
