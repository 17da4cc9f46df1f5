/*
 * The stand-in backend's account endpoints: SMS codes, register, login (password or code), token
 * refresh, user info and settings, password change and reset, logout, closing the account.
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;

import com.brametix.server.StandInServer.Req;
import com.brametix.server.Store.Session;
import com.brametix.server.Store.User;

import java.util.Map;
import java.util.UUID;

class AccountApi {

    static void register(StandInServer s) {
        StandInServer.Handler sms = r -> {
            String tel = r.need("tel", "请输入手机号");
            if (!tel.matches("1\\d{10}")) throw fail(400, "手机号格式不正确");
            r.store.sendSms(tel);
            return "验证码已发送";
        };
        s.post("open/sv1/sendSms", sms);
        s.get("open/sv1/sendSms", sms);
        s.get("open/uv1/login", r -> {
            User u = r.store.users.get(r.need("tel", "请输入手机号"));
            String pass = r.need("password", "请输入密码");
            if (u == null || u.password.isEmpty() || !u.password.equals(pass)) throw fail(400, "账号或密码错误");
            return login(r, u);
        });
        s.get("open/uv1/quickLogin", r -> {
            String tel = r.need("tel", "请输入手机号");
            code(r, tel, "sms_code");
            User u = r.store.users.get(tel);
            return login(r, u != null ? u : r.store.addUser(tel, "", 0));
        });
        s.post("open/uv1/register", r -> {
            String tel = r.need("tel", "请输入手机号");
            String pass = r.need("password", "请输入密码");
            if (r.store.users.containsKey(tel)) throw fail(400, "该手机号已注册");
            code(r, tel, "sms_code");
            User u = r.store.addUser(tel, pass, 0);
            u.province = r.p("province");
            u.city = r.p("city");
            u.district = r.p("district");
            for (User v : r.store.users.values()) if (v != u && v.inviteCode.equals(r.p("invite_code"))) u.invitedBy = v.id;
            return login(r, u);
        });
        s.post("open/uv1/forgetPassword", r -> {
            String tel = r.need("tel", "请输入手机号");
            String pass = r.need("new_pass", "请输入新密码");
            User u = r.store.users.get(tel);
            if (u == null) throw fail(400, "该手机号未注册");
            code(r, tel, "sms_code");
            u.password = pass;
            return "密码已重置";
        });
        s.post("change_password", r -> {
            User u = r.user();
            if (!u.password.equals(r.p("old_pass"))) throw fail(400, "原密码错误");
            u.password = r.need("new_pass", "请输入新密码");
            return "密码已修改";
        });
        s.get("users/login/refreshtoken", r -> {
            String key = r.need("userkey", "缺少userkey");
            for (Session x : r.store.sessions.values()) {
                if (!x.userKey.equals(key)) continue;
                Session n = r.store.session(x.user, key);
                place(r, x.user);
                return map("token", n.token, "exp_time", n.expTime, "user_key", key);
            }
            throw fail(401, "登录失效,请重新登录！");
        });
        s.get("open/uv1/userInfo", r -> r.user().info(r.store));
        StandInServer.Handler update = r -> {
            User u = r.user();
            Map<String, String> p = r.params;
            if (p.containsKey("registration_id")) u.registrationId = r.p("registration_id");
            if (p.containsKey("nickname")) u.nickname = r.p("nickname");
            if (p.containsKey("avatar")) u.avatar = r.p("avatar");
            u.isSendPass = r.num("is_send_pass", u.isSendPass);
            u.isAcceptPass = r.num("is_accept_pass", u.isAcceptPass);
            u.isSendAuto = r.num("is_send_auto", u.isSendAuto);
            return "修改成功";
        };
        s.post("open/uv1/updateUserInfo", update);
        s.post("updateUserInfo", update);
        s.post("open/uv1/updateUser", update);
        s.post("users/common/updateuser", update);
        s.post("open/uv1/quitLogin", r -> {
            r.store.logout(r.user());
            return null;
        });
        s.post("open/uv1/userWrittenOff", r -> {
            User u = r.user();
            if (!u.tel.equals(r.p("tel"))) throw fail(400, "手机号与账号不符");
            code(r, u.tel, "code");
            r.store.logout(u);
            r.store.users.remove(u.tel);
            return "账号已注销";
        });
    }

    /** Checks and uses up the phone's SMS code given in the parameter. */
    private static void code(Req r, String tel, String param) {
        if (!r.store.checkSms(tel, r.need(param, "请输入验证码"))) throw fail(400, "验证码错误");
    }

    /** Keeps the device's push id and place from the request. */
    private static void place(Req r, User u) {
        if (!r.p("registration_id").isEmpty()) u.registrationId = r.p("registration_id");
        if (!r.p("lng").isEmpty() && !r.p("lat").isEmpty()) {
            u.lng = r.p("lng");
            u.lat = r.p("lat");
        }
        if (!r.p("adcode").isEmpty()) u.adcode = r.p("adcode");
    }

    /** The LoginBean: the user's info with auth {token, exp_time, user_key} and login_token. */
    private static Map<String, Object> login(Req r, User u) {
        place(r, u);
        Session x = r.store.login(u);
        Map<String, Object> bean = u.info(r.store);
        bean.put("auth", map("token", x.token, "exp_time", x.expTime, "user_key", x.userKey));
        bean.put("login_token", UUID.randomUUID().toString());
        return bean;
    }
}
