/*
 * One-shot delivery of a Bundle to a bound service: once the binding connects, the Bundle in data
 * is sent through a Messenger over the received binder, and the service is unbound immediately.
 * context and data must be set before binding; a failed send is swallowed, and unbinding still
 * happens.
 */
package com.hihonor.push.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

public class MessengerConnection implements ServiceConnection {

    public Context context;

    public Messenger messenger;

    public Bundle data;

    public MessengerConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.messenger = new Messenger(service);
        Message obtain = Message.obtain();
        obtain.setData(this.data);
        try {
            this.messenger.send(obtain);
        } catch (Exception e) {
            String message = "message sending failed. " + e.getMessage();
        }
        try {
            this.context.unbindService(this);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears every reference so the connection keeps no Context after a disconnect.
        this.messenger = null;
        this.data = null;
        this.context = null;
    }
}
