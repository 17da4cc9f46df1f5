/*
 * The stand-in backend's wallet endpoints: recharge rules and recharge orders (online payment is a billing
 * stand-in: it answers unpaid, and only a test's Store.markPaid pays), bills by month and tab (from: f paid out,
 * r recharged, s service fees, rr refunded), rewards, withdrawals, invitation data, member types, member orders paid from the
 * balance (or left unpaid online) and member codes.
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;
import static com.brametix.server.Store.money;
import static com.brametix.server.Store.num;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.User;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers handlers on StandInServer that read and change the shared Store: member and recharge
 * orders go into Store.payOrders unpaid, member orders paid from the balance are marked paid and
 * passed to Store.bill, and getUserBills later sums the user's bills for one month. The pay route
 * must be registered after OrderApi's, because it captures that handler and forwards every payment
 * other than 2 to it.
 */
class WalletApi {

    static void register(StandInServer s) {
        s.post("open/uv1/recharge_config", r -> {
            r.user();
            return r.store.rechargeRules;
        });
        // open/pv1/pay also pays orders (OrderApi, registered before): this keeps recharges (payment 2) and passes the rest on
        StandInServer.Handler orderPay = s.route("POST", "open/pv1/pay");
        s.post("open/pv1/pay", r -> {
            if ("2".equals(r.p("payment"))) return recharge(r);
            if (orderPay == null) throw fail(400, "订单不存在");
            return orderPay.handle(r);
        });
        s.get("open/uv1/getUserBills", r -> {
            User u = r.user();
            YearMonth ym;
            try {
                ym = r.p("YM").isEmpty() ? YearMonth.now() : YearMonth.parse(r.p("YM"), DateTimeFormatter.ofPattern("y-M"));
            } catch (RuntimeException e) {
                throw fail(400, "日期格式不正确");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            double in = 0, out = 0, back = 0;
            for (Map<String, Object> b : u.bills) {
                String t = String.valueOf(b.get("time")), type = String.valueOf(b.get("type"));
                if (!YearMonth.parse(t.substring(0, 7)).equals(ym)) continue;
                double m = ((Number) b.get("money")).doubleValue();
                // the tab's from: f paid out, r recharged, s technical service fees, rr refunded
                String from = m < 0 ? (type.equals("service") ? "s" : "f") : type.equals("recharge") ? "r" : "rr";
                if (m < 0) out -= m;
                else if (from.equals("r")) in += m;
                else back += m;
                if (!r.p("from").isEmpty() && !from.equals(r.p("from"))) continue;
                list.add(0, map("order_no", b.get("order_no"), "fee", money(Math.abs(m)), "show", b.get("title"), "create_time", t));
            }
            Map<String, Object> page = TakeawayApi.page(list, r.num("page", 1), 20);
            page.put("use_money", money(in));
            page.put("true_use_money", money(out));
            page.put("back_money", money(back));
            return page;
        });
        s.post("financial/reward/rewardList", r -> map("data", TakeawayApi.page(r.user().rewards, r.num("page", 1), 20).get("data")));
        s.post("financial/reward/withdwardList", r -> map("data", TakeawayApi.page(r.user().withdrawals, r.num("page", 1), 20).get("data")));
        s.get("common/user_invite", r -> {
            User u = r.user();
            int n = 0;
            for (User v : r.store.users.values()) if (v.invitedBy == u.id) n++;
            return map("home_invite_title", "邀请好友", "home_invite_rule", java.util.Arrays.asList("好友使用邀请码" + u.inviteCode + "注册", "好友完成首单后奖励到账"),
                    "home_invite_money_title", "已邀请" + n + "人", "home_invite_money", money(u.reward), "home_invite_money_rule", "",
                    "share_link_title", "邀请码 " + u.inviteCode, "share_link_des", r.base + "general_h5/?invite_code=" + u.inviteCode);
        });
        s.get("user/member/level", r -> {
            User u = r.user();
            List<Map<String, Object>> levels = new ArrayList<>();
            for (Map<String, Object> t : r.store.memberTypes) {
                Map<String, Object> level = null;
                for (Map<String, Object> l : levels) if (num(l, "level") == num(t, "level")) level = l;
                if (level == null) levels.add(level = map("level", t.get("level"), "member_level_name", t.get("member_level_name"),
                        "is_current", num(t, "level") == u.memberId && !expired(u) ? 1 : 0, "member_type_list", new ArrayList<>()));
                ((List<Object>) level.get("member_type_list")).add(map("id", t.get("id"), "level", t.get("level"), "type_text", t.get("type_text"),
                        "fee", t.get("fee"), "first", 0, "first_fee", t.get("fee"), "discount_fee", t.get("fee"), "remark", t.get("days") + "天", "finishSale", false));
            }
            return map("member_list", levels, "member_second", new ArrayList<>());
        });
        s.post("user/member/level/add", r -> {
            User u = r.user();
            Map<String, Object> t = null;
            for (Map<String, Object> m : r.store.memberTypes) if (String.valueOf(m.get("id")).equals(r.p("member_id"))) t = m;
            if (t == null) throw fail(400, "请选择会员类型");
            String no = "M" + Store.now() + r.store.nextId();
            r.store.payOrders.add(map("order_no", no, "uid", u.id, "kind", "member", "amount", Double.parseDouble(String.valueOf(t.get("fee"))),
                    "member_id", t.get("level"), "days", t.get("days"), "paid", false));
            return map("order_no", no, "price", t.get("fee"), "total", t.get("fee"), "user_balance", money(u.balance));
        });
        s.post("user/memberPay/level/pay", r -> {
            User u = r.user();
            Map<String, Object> o = null;
            for (Map<String, Object> m : r.store.payOrders) if (m.get("order_no").equals(r.p("order_no")) && num(m, "uid") == u.id) o = m;
            if (o == null || Boolean.TRUE.equals(o.get("paid"))) throw fail(400, "订单不存在或已支付");
            double amount = ((Number) o.get("amount")).doubleValue();
            if (!"3".equals(r.p("payment_way"))) return online(r, "1".equals(r.p("payment_way")) ? "ali_app" : "wx_app", (String) o.get("order_no"), amount);
            if (u.balance < amount) throw fail(400, "余额不足");
            o.put("paid", true);
            r.store.setVip(u, o);
            Store.bill(u, "member", -amount, "会员购买", o.get("order_no"));
            r.msg = "支付成功";
            return map("vip_expire_date", u.vipExpire);
        });
        s.post("user/member/exchange", r -> {
            User u = r.user();
            Map<String, Object> c = r.store.memberCodes.remove(r.need("code", "请输入兑换码"));
            if (c == null) throw fail(400, "无效的兑换码");
            r.store.setVip(u, c);
            return "兑换成功，会员有效期至" + u.vipExpire;
        });
        s.post("users/recharge/hasSuccessPop", r -> {
            for (Map<String, Object> o : r.store.payOrders)
                if (num(o, "uid") == r.user().id && "member".equals(o.get("kind")) && Boolean.TRUE.equals(o.get("paid"))) return "1";
            return "0";
        });
    }

    private static boolean expired(User u) {
        return u.vipExpire.isEmpty() || LocalDate.parse(u.vipExpire).isBefore(LocalDate.now());
    }

    /** A recharge order, unpaid until a test's Store.markPaid; answers what the payment SDK would take. */
    static Object recharge(Req r) {
        User u = r.user();
        double amount = r.dbl("amount", 0);
        if (amount <= 0) throw fail(400, "请输入充值金额");
        if (!r.p("pay_way").equals("ali_app") && !r.p("pay_way").equals("wx_app")) throw fail(400, "不支持的支付方式");
        String no = "R" + Store.now() + r.store.nextId();
        r.store.payOrders.add(map("order_no", no, "uid", u.id, "kind", "recharge", "amount", amount, "paid", false));
        return online(r, r.p("pay_way"), no, amount);
    }

    /** The billing stand-in's answer: an Alipay order string or WeChat pay request, which never comes back paid. */
    static Object online(Req r, String way, String no, double amount) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The signature here is the fixed text standin, and the WeChat sign only repeats the
        // nonce, so Alipay and WeChat Pay, which check the merchant's signature on real orders,
        // would reject both answers.
        if (way.equals("ali_app")) return "out_trade_no=" + no + "&total_amount=" + money(amount) + "&sign=standin";
        return map("appid", "standin", "partnerid", "standin", "prepayid", no, "noncestr", nonce,
                "timestamp", String.valueOf(Store.now()), "package", "Sign=WXPay", "packageValue", "Sign=WXPay", "sign", nonce);
    }
}
