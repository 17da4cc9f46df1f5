/*
 * A WebSocket client that only logs its lifecycle: the opening handshake with the server URI, the
 * close code and reason, and errors with their stack trace. Incoming texts are ignored at this
 * level.
 */
package unnamed;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

/**
 * The push socket's client (Java-WebSocket) with the request headers given; WebSocketService
 * overrides onMessage to pass each text on.
 */
public class PushSocketClient extends WebSocketClient {

    private static final String TAG = "PushSocketClient";

    public PushSocketClient(URI serverUri, Map<String, String> headers) {
        // The map's entries are sent as extra HTTP headers on the opening handshake.
        super(serverUri, headers);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "open " + getURI());
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TAG, "closed " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "error", ex);
    }
}
