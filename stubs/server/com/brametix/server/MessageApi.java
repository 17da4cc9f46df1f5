/*
 * The stand-in backend's help endpoints: FAQ entries by tab (an entry with a group goes one level down, under that group), feedback, the contact phone, and the web pages
 * the app opens from its base URL (article/id/N, general_h5/...) as plain HTML pages.
 * Official messages per user are index/message/msg_list (HomeApi).
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.fail;
import static com.brametix.server.StandInServer.map;

import com.brametix.server.StandInServer.Page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageApi {

    static void register(StandInServer s) {
        s.get("open/nv1/msgList", r -> {
            Map<String, Map<String, Object>> tabs = new LinkedHashMap<>();
            for (Map<String, Object> f : r.store.faqs) {
                Map<String, Object> tab = tabs.computeIfAbsent(String.valueOf(f.get("tab")),
                        t -> map("title", t, "url", "", "img_url", f.getOrDefault("img_url", ""), "list", new ArrayList<>()));
                List<Map<String, Object>> list = (List<Map<String, Object>>) tab.get("list");
                if (f.containsKey("group")) {   // a second-level entry: under the tab's entry named by its group
                    Map<String, Object> group = null;
                    for (Map<String, Object> e : list) if (f.get("group").equals(e.get("title")) && e.containsKey("list")) group = e;
                    if (group == null) list.add(group = map("title", f.get("group"), "img_url", "", "url", "", "list", new ArrayList<>()));
                    list = (List<Map<String, Object>>) group.get("list");
                }
                list.add(map("title", f.get("title"), "img_url", f.getOrDefault("img_url", ""),
                        "url", f.containsKey("url") ? f.get("url") : r.base + "article/id/" + f.getOrDefault("id", 0)));
            }
            return new ArrayList<>(tabs.values());
        });
        s.post("open/uv1/feedback", r -> {
            String text = r.need("text", "请输入反馈内容");
            r.store.feedbacks.add(map("uid", r.user().id, "tel", r.p("tel"), "type", r.p("type"), "text", text, "time", Store.now()));
            return "感谢您的反馈";
        });
        s.post("users/contact/getContactPhone", r -> map("servertel", r.store.contactPhone));
        s.get("article/id/*", r -> {
            int id;
            try {
                id = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1));
            } catch (NumberFormatException e) {
                throw fail(404, "no such article");
            }
            String text = r.store.articles.get(id);
            return new Page("文章 " + id, text == null ? "<p>暂无内容</p>" : "<div>" + text + "</div>");
        });
        StandInServer.Handler h5 = r -> new Page("服务", "<p>用户 " + r.p("uid") + "</p><p>" + r.path + "</p>");
        s.get("general_h5", h5);
        s.get("general_h5/*", h5);
    }
}
