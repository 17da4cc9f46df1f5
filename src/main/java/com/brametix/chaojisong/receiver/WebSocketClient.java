/*
 * Subclass of the Java-WebSocket client whose constructors pass straight to the library's own. Its
 * four callbacks only log at error level. Incoming message text is neither logged nor kept, and
 * onClose logs only the reason.
 */
package com.brametix.chaojisong.receiver;

import android.util.Log;

import java.net.URI;
import java.util.Map;

import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Describe:websocket
 */
public class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    private static final String TAG = "WebSocketClient";


    public WebSocketClient(URI uri, Draft draft) {
        super(uri, draft);
    }

    public WebSocketClient(URI serverURI) {
        super(serverURI);
    }

    /**
     * Headers given here are sent with the opening handshake request.
     */
    public WebSocketClient(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
    }

    @Override
    public void onOpen(ServerHandshake handShakeData) {
        Log.e(TAG,"onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e(TAG,"onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(TAG,"onClose():::::"+reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG,"onError()");
    }


}
