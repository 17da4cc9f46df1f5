/*
 * Handler callback that turns the bind-timeout message into a failure on the
 * PushServiceConnection; any other message is left to the handler's default handling.
 */
package com.hihonor.push.sdk;

import android.os.Handler;
import android.os.Message;

public class ConnectTimeoutCallback implements Handler.Callback {
    public final PushServiceConnection connection;

    public ConnectTimeoutCallback(PushServiceConnection pushServiceConnection) {
        this.connection = pushServiceConnection;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1001 signals that binding the service timed out
        if (message != null && message.what == 1001) {
            this.connection.notifyFailed(8002003);
            // Returning true marks the message as handled; returning false lets the Handler treat
            // it as unhandled.
            return true;
        }
        return false;
    }
}
