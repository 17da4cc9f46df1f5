/*
 * The stand-in backend's shop endpoints: the user's shops (list, info, create and edit, delete; the district and an
 * empty city from a known place at the spot picked), their delivery channels (status per channel: 1 applied,
 * 2 rejected, 3 obtained, as a reviewer sets it), their verification records (the ID card and licence reading is a plain stand-in: it keeps the picture and answers
 * what the record already holds), the delivery-platform accounts bound per user (with the phone given when
 * binding) with their switches and default, registration with a delivery platform (binds it), the Meituan errand switch and platform store import per shop, platform bindings moved between
 * shops, bind articles (a plain page for any id), an upload token and the Qiniu form upload (files kept in Store.uploads).
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.num;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class ShopApi {

    static final String[] SHOP_KEYS = {"shop_name", "name", "tel", "type", "province", "city", "dist", "adcode", "address",
            "address_door", "location", "beginTime", "endTime"};
    /** ShopAuthInfo's record fields, kept per shop. */
    static final String[] AUTH_KEYS = {"s_name", "s_no", "s_words", "s_card_front", "s_card_back", "s_license", "shop_picture"};
    /** The delivery channels of a shop, by the type the app applies with (1 to 4). */
    static final String[] CHANNELS = {"mtg", "mt", "fn", "sf"};

    static void register(StandInServer s) {
        s.get("open/bv1/shopInfos", r -> {
            Map<String, Object> page = TakeawayApi.page(shops(r), r.num("page", 1), r.num("pageSize", 20));
            return map("current_page", page.get("current_page"), "last_page", page.get("last_page"), "data", page.get("data"));
        });
        s.get("open/bv1/shopInfo", ShopApi::shops);
        s.get("open/bv1/stop_shop_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> shop : shops(r))
                if (num(shop, "status") == 0) list.add(map("title", shop.get("shop_name"), "content", "店铺已停业", "icon", "", "bottom_name", "去设置"));
            return map("stop_list", list);
        });
        StandInServer.Handler save = r -> {
            User u = r.user();
            String id = r.p("bid").isEmpty() ? r.p("shop_id") : r.p("bid");
            Map<String, Object> shop = id.isEmpty() || id.equals("0") ? null : own(r, Integer.parseInt(id));
            String tel = shop == null || r.params.containsKey("tel") ? r.need("tel", "请输入联系电话") : (String) shop.get("tel");
            if (r.p("shop_name").isEmpty() && shop == null) throw fail(400, "请输入店铺名称");
            if (!r.p("code").isEmpty() && !r.store.checkSms(tel, r.p("code"))) throw fail(400, "验证码错误");
            if (shop == null) {
                shop = map("uid", u.id, "bid", r.store.nextId(), "status", 1, "is_meituan_pt", 0, "shop_picture", new ArrayList<>(), "channels", map());
                r.store.shops.add(shop);
            }
            Map<String, Object> place = place(r);
            for (String k : SHOP_KEYS) if (r.params.containsKey(k)) shop.put(k, r.p(k));
            if (r.params.containsKey("address") && !r.params.containsKey("dist")) {
                shop.put("dist", place.getOrDefault("dist", ""));
                if (r.p("city").isEmpty()) shop.put("city", place.getOrDefault("city", ""));
            }
            if (r.params.containsKey("address_door") || !shop.containsKey("address_door")) shop.put("address_door", r.p("address_door"));
            if (!r.p("shop_picture").isEmpty()) shop.put("shop_picture", new ArrayList<>(Arrays.asList(r.p("shop_picture").split(","))));
            shop.put("tel", tel);
            r.msg = "保存成功";
            return String.valueOf(shop.get("bid"));
        };
        s.post("open/bv1/shopUpdate", save);
        s.post("business/shop/add", save);
        s.post("business/shop/update", save);
        s.post("open/bv1/delShop", r -> {
            Map<String, Object> shop = own(r, r.num("id", 0));
            r.store.shops.remove(shop);
            r.store.shopBinds.removeIf(b -> num(b, "bid") == num(shop, "bid"));
            r.store.printers.removeIf(p -> num(p, "bid") == num(shop, "bid"));
            return "删除成功";
        });
        s.post("open/bv1/union_obtain_stores", r -> {
            Map<String, Object> shop = own(r, r.num("bid", 0));
            int type = r.num("type", 0);
            if (type < 1 || type > CHANNELS.length) throw fail(400, "请选择配送渠道");
            ((Map<String, Object>) shop.computeIfAbsent("channels", k -> map())).put(CHANNELS[type - 1], 1);
            return "同步成功";
        });

        // verification
        s.post("open/bv1/getAuthStatus", r -> {
            own(r, r.num("bid", 0));
            Map<String, Object> a = auth(r);
            return map("card_status", num(a, "card_status"), "license_status", num(a, "license_status"),
                    "shop_picture_status", num(a, "shop_picture_status"), "fn_status", num(a, "fn_status"), "mt_status", num(a, "mt_status"),
                    "card_info", pick(a, "s_name", "s_no", "s_words", "s_card_front", "s_card_back"),
                    "license_info", pick(a, "s_words", "s_license"), "shop_info", pick(a, "shop_picture"));
        });
        s.post("open/bv1/authFront", r -> {
            own(r, r.num("bid", 0));
            Map<String, Object> a = auth(r);
            a.put(r.num("type", 1) == 2 ? "s_license" : "s_card_front", r.need("card_url", "请先上传图片"));
            return pick(a, "s_name", "s_no", "s_words", "s_card_front", "s_card_back", "s_license");
        });
        StandInServer.Handler submit = r -> {
            own(r, r.num("bid", 0));
            Map<String, Object> a = auth(r);
            for (String k : AUTH_KEYS) if (!r.p(k).isEmpty()) a.put(k, r.p(k));
            if (!r.p("s_card_front").isEmpty() && r.p("s_name").isEmpty()) throw fail(400, "请填写姓名");
            if (!r.p("s_name").isEmpty() || !r.p("s_card_front").isEmpty()) a.put("card_status", 1);
            if (!r.p("s_license").isEmpty()) a.put("license_status", 1);
            if (!r.p("shop_picture").isEmpty()) a.put("shop_picture_status", 1);
            r.msg = "提交成功";
            return null;
        };
        s.post("open/bv1/newSubAuthInfo", submit);
        s.post("open/bv1/subAuthInfo", submit);

        // delivery-platform accounts
        s.get("open/bv1/unionBindList", ShopApi::unions);
        s.post("business/business/userUnionList", ShopApi::unions);
        s.get("open/bv1/unionBind", r -> {
            User u = r.user();
            int type = platform(r);
            if ("1".equals(r.p("isurl"))) return r.base + "index/html/unionbind?uid=" + u.id + "&type=" + type;
            bind(u, type, 1, r.p("mobile"));
            return "绑定成功";
        });
        s.get("index/html/unionbind", r -> {
            User u = r.store.userById(r.num("uid", 0));
            if (u == null) throw fail(400, "用户不存在");
            int type = platform(r);
            if (r.p("mobile").isEmpty()) // the platform's sign-in: the account's phone, sent back to this page
                return new StandInServer.Page("授权", "<form action=\"unionbind\"><input type=\"hidden\" name=\"uid\" value=\"" + u.id
                        + "\"><input type=\"hidden\" name=\"type\" value=\"" + type + "\"><input name=\"mobile\" placeholder=\"手机号\"><button>授权</button></form>");
            bind(u, type, 1, r.p("mobile"));
            return new StandInServer.Page("授权成功", "<p>账号已绑定，请返回应用。</p>");
        });
        s.post("open/bv1/unionRegister", r -> {
            User u = r.user();
            int type = platform(r);
            r.need("enterprise_name", "请输入门店名称");
            if (!r.store.checkSms(r.need("mobile", "请输入联系人电话"), r.need("code", "请输入验证码"))) throw fail(400, "验证码错误");
            bind(u, type, 1, r.p("mobile"));
            r.msg = "提交成功";
            return "提交成功";
        });
        s.post("open/bv1/unionUnBind", r -> {
            Map<String, Object> b = union(r.user(), platform(r));
            if (b == null) throw fail(400, "该平台未绑定");
            b.put("bind_status", 0);
            return "解绑成功";
        });
        s.post("business/business/userUnionStatus", r -> {
            User u = r.user();
            if (r.p("union_type").isEmpty()) u.unionStatus = r.num("status", u.unionStatus);
            else {
                Map<String, Object> b = union(u, r.num("union_type", 0));
                if (b == null) throw fail(400, "该平台未绑定");
                if (r.num("status", 1) == 1) for (Map<String, Object> o : u.unions) o.put("status", 0); // one default
                b.put("status", r.num("status", 1));
            }
            return unions(r);
        });

        // Meituan errand switch and platform bindings per shop
        s.get("open/bv1/shopList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> shop : shops(r))
                list.add(map("id", shop.get("bid"), "shop_name", shop.get("shop_name"), "address", shop.get("address"), "is_meituan_pt", num(shop, "is_meituan_pt")));
            return list;
        });
        s.post("open/bv1/doShopStatus", r -> {
            own(r, r.num("id", 0)).put("is_meituan_pt", r.num("status", 0));
            return null;
        });
        s.post("open/bv1/businessShopChange", r -> {
            own(r, r.num("bid", 0));
            for (Map<String, Object> b : r.store.shopBinds)
                if (num(b, "id") == r.num("id", 0) && num(own(r, num(b, "bid")), "uid") == r.user().id) {
                    b.put("bid", r.num("bid", 0));
                    return "切换成功";
                }
            throw fail(400, "绑定不存在");
        });
        s.get("getArticle", r -> r.store.articles.getOrDefault(r.num("id", 0), "<p>暂无内容</p>"));
        // Qiniu uploads: a token shaped as the SDK reads it (access key, sign, put policy), and the form
        // upload (multipart: token, key, file) that the app's "qiniu_host" setting sends here
        Set<String> tokens = new HashSet<>();
        s.get("getQiniuToken", r -> {
            r.user();
            String policy = "{\"scope\":\"shops\",\"deadline\":" + (Store.now() + 3600) + "}";
            // The middle part is a random hex string, not the HMAC-SHA1 sign of the encoded put
            // policy that a Qiniu token carries. So the token proves nothing about a secret key,
            // and this stub accepts it only because it is kept in tokens.
            String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            tokens.add(token);
            return map("token", token, "key", "upload/" + UUID.randomUUID() + ".jpg");
        });
        s.post("", r -> {
            Map<String, byte[]> form = multipart(r.body);
            // In this stub, a token this server never issued gives HTTP 200 with code 401 inside
            // the envelope, unlike Qiniu, which answers a bad token with HTTP status 401 itself.
            if (!tokens.contains(new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8))) throw fail(401, "bad token");
            String key = new String(form.getOrDefault("key", new byte[0]), StandardCharsets.UTF_8);
            // An upload with no key fails here, whereas Qiniu names the file by its hash when
            // neither the request nor the policy gives a key.
            if (key.isEmpty() || !form.containsKey("file")) throw fail(400, "no file");
            r.store.uploads.put(key, form.get("file"));
            // The hash is Java's array hash in hex, not the file etag that Qiniu returns. Key and
            // hash also arrive inside the envelope's data, whereas Qiniu puts them at the top
            // level of its JSON reply.
            return map("key", key, "hash", Integer.toHexString(Arrays.hashCode(form.get("file"))));
        });
    }

    /** A multipart/form-data body's fields by name (files as their bytes). */
    private static Map<String, byte[]> multipart(byte[] body) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> form = new LinkedHashMap<>();
        int eol = all.indexOf("\r\n");
        if (eol < 0) return form;
        for (String part : all.split(java.util.regex.Pattern.quote(all.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.lastIndexOf("\r\n")));
            form.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    /** The user's shops, filtered by a keyword parameter, newest first, as Shop beans. */
    static List<Map<String, Object>> shops(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> shop : r.store.shops) {
            if (num(shop, "uid") != r.user().id || !String.valueOf(shop.get("shop_name")).contains(r.p("keyword"))) continue;
            Map<String, Object> channels = (Map<String, Object>) shop.getOrDefault("channels", map());
            Map<String, Object> m = new LinkedHashMap<>(shop);
            m.putIfAbsent("dist", "");
            m.putIfAbsent("type", ""); // a shop's main business, which the price request sends as item when the shop sends an order
            for (String c : CHANNELS) m.put(c, map("status", num(channels, c), "msg", ""));
            m.put("auth_info", String.valueOf(num(r.store.auths.getOrDefault(num(shop, "bid"), map()), "card_status")));
            list.add(0, m);
        }
        return list;
    }

    private static Map<String, Object> own(Req r, int bid) {
        for (Map<String, Object> shop : r.store.shops) if (num(shop, "bid") == bid && num(shop, "uid") == r.user().id) return shop;
        throw fail(400, "店铺不存在");
    }

    /** The known place (an address or a shop) with a district at the spot picked: its area code, else its location. */
    private static Map<String, Object> place(Req r) {
        List<Map<String, Object>> known = new ArrayList<>(r.store.addresses);
        known.addAll(r.store.shops);
        for (Map<String, Object> a : known)
            if (!String.valueOf(a.getOrDefault("dist", "")).isEmpty() && (!r.p("adcode").isEmpty() ? r.p("adcode").equals(a.get("adcode"))
                    : !r.p("location").isEmpty() && r.p("location").equals(a.get("location")))) return a;
        return map();
    }

    private static Map<String, Object> auth(Req r) {
        return r.store.auths.computeIfAbsent(r.num("bid", 0), k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> pick(Map<String, Object> a, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, a.getOrDefault(k, ""));
        return m;
    }

    private static int platform(Req r) {
        int type = r.num("type", 0);
        for (Map<String, Object> p : r.store.platforms) if (num(p, "type") == type) return type;
        throw fail(400, "请选择配送平台");
    }

    static Map<String, Object> union(User u, int type) {
        for (Map<String, Object> b : u.unions) if (num(b, "type") == type && num(b, "bind_status") == 1) return b;
        return null;
    }

    private static void bind(User u, int type, int on, String account) {
        u.unions.removeIf(b -> num(b, "type") == type);
        if (u.unions.stream().anyMatch(b -> num(b, "bind_status") == 1 && num(b, "status") == 1)) on = 0; // one default
        u.unions.add(map("type", type, "bind_status", 1, "status", on, "account", account));
    }

    /** UnionBean: every platform with its bind type and the user's binding (its account); the default is the first bound and switched on. */
    static Map<String, Object> unions(Req r) {
        User u = r.user();
        List<Map<String, Object>> list = new ArrayList<>();
        int dflt = 0;
        for (Map<String, Object> p : r.store.platforms) {
            int t = num(p, "type");
            Map<String, Object> b = union(u, t);
            if (dflt == 0 && b != null && num(b, "status") == 1) dflt = t;
            list.add(map("name", b == null ? "" : b.getOrDefault("account", ""), "union_name", p.get("name"), "icon", p.getOrDefault("icon", ""), "status", b == null ? 0 : num(b, "status"),
                    "bind_status", b == null ? 0 : 1, "union_bind_type", num(p, "bind_type"), "unbind_type", t, "default_type", t, "code_type", 0, "money", 0.0,
                    "url", "", "recharge_url", "", "recharge_url_type", ""));
        }
        return map("user_union_status", u.unionStatus, "default_type", dflt, "data_union", list);
    }
}
