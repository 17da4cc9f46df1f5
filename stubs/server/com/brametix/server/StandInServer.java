/*
 * Stand-in for the app's backend, which can't be had here: a small in-memory HTTP server on the JDK's
 * com.sun.net.httpserver (JSON by gson), started in-process on a free loopback port by the tests and by
 * LaunchApp, and stopped with them. It answers the app's endpoints with the envelope {code, msg, data}
 * (200 success, 401 not logged in, 402 login expired, others a failure with its message), always over
 * HTTP 200, computing each answer from the request and the Store. It checks no sign, appid or channel.
 *
 * Use: StandInServer server = StandInServer.start(); server.url() is "http://127.0.0.1:PORT/", server.socketUrl()
 * the order-update socket (PushSocket) at "ws://127.0.0.1:PORT+1/socket";
 * server.store seeds and reads the data; server.stop() ends it.
 * An area adds its endpoints in its own class with a static register(StandInServer) that calls
 * get/post(path, handler); a handler returns the reply's data (or a Page) or throws fail(code, msg). A path
 * ending in "/*" answers every path under it.
 */
package com.brametix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Computes the data of a reply, or throws a Fail. */
    public interface Handler {
        Object handle(Req r);
    }

    /** A failure reply: its code and message go into the envelope. */
    public static class Fail extends RuntimeException {
        public final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        AccountApi.register(this);
        HomeApi.register(this);
        PriceApi.register(this);
        OrderApi.register(this);
        ExpressApi.register(this);
        TakeawayApi.register(this);
        WalletApi.register(this);
        ShopApi.register(this);
        SettingsApi.register(this);
        MessageApi.register(this);
        TripApi.register(this);
    }

    public static StandInServer start() {
        try {
            // The socket takes the HTTP port + 1 (the app finds it from the "IP" setting); when
            // that port is taken, both move to another pair.
            for (int tries = 0; tries < 20; tries++) {
                StandInServer server = new StandInServer();
                server.http.start();
                server.store.push = new PushSocket(server.http.getAddress().getPort() + 1);
                if (server.store.push.begin()) {
                    Store.live = server.store;
                    return server;
                }
                server.http.stop(0);
                server.executor.shutdownNow();
            }
            throw new IOException("no free pair of loopback ports");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The order-update socket's address: ws://127.0.0.1:PORT/socket. */
    public String socketUrl() {
        return store.push.url();
    }

    public void stop() {
        try {
            store.push.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    public void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    /** The handler now answering the method and path, or null. */
    public Handler route(String method, String path) {
        return routes.get(method + " " + path);
    }

    public static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** A reply that is a plain HTML page rather than an envelope. */
    public static class Page {
        final String html;

        public Page(String title, String body) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + body + "</body></html>";
        }
    }

    /** An ordered map from key, value pairs: the usual shape of a reply's data. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Req r = new Req(this, ex);
        Map<String, Object> reply;
        try {
            Handler h = routes.get(ex.getRequestMethod() + " " + path);
            for (String p = path; h == null && p.contains("/"); ) h = routes.get(ex.getRequestMethod() + " " + (p = p.substring(0, p.lastIndexOf('/'))) + "/*");
            if (h == null) throw fail(404, "no such endpoint: " + ex.getRequestMethod() + " " + path);
            Object data;
            synchronized (store) {
                data = h.handle(r);
            }
            if (data instanceof Page) {
                send(ex, "text/html; charset=utf-8", ((Page) data).html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply = map("code", 200, "msg", r.msg, "data", data);
        } catch (Fail f) {
            if (f.code == 404) System.err.println("stand-in server: " + f.getMessage());
            reply = map("code", f.code, "msg", f.getMessage(), "data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = map("code", 500, "msg", String.valueOf(e), "data", null);
        }
        send(ex, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its query and form parameters, its Api-Token header, the store. */
    public static class Req {
        public final Store store;
        public final Map<String, String> params = new HashMap<>();
        public final String token, path;
        /** The server's own address as the client reached it, "http://host:port/". */
        public final String base;
        /** The request's body as sent (a multipart body is not parsed into params). */
        public final byte[] body;
        /** The reply's message on success; a handler may set it. */
        public String msg = "success";

        Req(StandInServer server, HttpExchange ex) throws IOException {
            store = server.store;
            path = ex.getRequestURI().getPath();
            base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            parse(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/"))
                parse(new String(body, StandardCharsets.UTF_8));
            token = ex.getRequestHeaders().getFirst("Api-Token");
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** The parameter, or "" when absent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The parameter, failing with 400 and msg when it is empty. */
        public String need(String key, String msg) {
            String v = p(key);
            if (v.isEmpty()) throw fail(400, msg);
            return v;
        }

        public int num(String key, int dflt) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        public double dbl(String key, double dflt) {
            try {
                return Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        private Store.Session session() {
            return store.sessions.get(token != null && !token.isEmpty() ? token : p("apitoken"));
        }

        /** The logged-in user, known by the Api-Token header (or an apitoken parameter), else null. */
        public Store.User userOrNull() {
            Store.Session s = session();
            return s == null || s.expTime < Store.now() ? null : s.user;
        }

        /** The logged-in user: fails with 401 without a known token, 402 when it has expired. */
        public Store.User user() {
            Store.Session s = session();
            if (s == null) throw fail(401, "登录失效,请重新登录！");
            if (s.expTime < Store.now()) throw fail(402, "您的账号信息已过期，请重新登录。");
            return s.user;
        }
    }
}
