/*
 * Stand-in for the app's push socket server: a Java-WebSocket server on the loopback port next to the
 * StandInServer's HTTP port (HTTP port + 1, where the app's WebSocketService looks for it), started with it. A client connects to ws://127.0.0.1:PORT/socket?channel=user&uid=UID; a text with
 * "ping" gets {"type":"pong"}; when an order of that user changes status (Store.notifyOrder) it gets
 * {"type":"order","data":"{oid,uid,status,order_no,prefix_url}","audio_url":""} (data a JSON string).
 */
package com.brametix.server;

import static com.brametix.server.StandInServer.GSON;
import static com.brametix.server.StandInServer.map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PushSocket extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);

    private volatile boolean bound = true;

    PushSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts it; false when its port is taken. */
    boolean begin() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bound;
    }

    /** The address the app's socket connects to (its query adds channel and uid). */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/socket";
    }

    void order(Map<String, Object> o) {
        String uid = String.valueOf(Store.num(o, "uid"));
        Object oid = o.containsKey("oid") ? o.get("oid") : o.get("id");
        Object status = o.containsKey("order_status") ? o.get("order_status") : o.get("status");
        String data = GSON.toJson(map("oid", String.valueOf(oid), "uid", uid, "status", String.valueOf(status),
                "order_no", String.valueOf(o.getOrDefault("order_no", "")), "prefix_url", ""));
        String msg = GSON.toJson(map("type", "order", "data", data, "audio_url", ""));
        for (WebSocket c : getConnections()) if (uid.equals(c.getAttachment())) c.send(msg);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String q = URI.create(handshake.getResourceDescriptor()).getQuery();
        for (String kv : q == null ? new String[0] : q.split("&"))
            if (kv.startsWith("uid=")) conn.setAttachment(kv.substring(4));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (message.contains("ping")) conn.send(GSON.toJson(map("type", "pong", "data", "", "audio_url", "")));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            bound = false;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
