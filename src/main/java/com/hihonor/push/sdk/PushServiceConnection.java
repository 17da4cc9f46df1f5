/*
 * Android ServiceConnection for binding to the push service; each bind event is reported to the
 * PushConnection reached through the BindCallbackAdapter in callback. A connect turns the binder
 * into an IPushInvoke and sets state 3. A disconnect, null binding, null invoker or timeout sets
 * state 1 (or 2 for the service-timeout code) and reports a failure code. A pending timeout
 * message on timeoutHandler is removed under the shared LOCK when the bind completes or returns a
 * null binding.
 */
package com.hihonor.push.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.hihonor.push.framework.aidl.IPushInvoke;

import unnamed.ConnectOptions;
import unnamed.ErrorCode;

public class PushServiceConnection implements ServiceConnection {
    /**
     * Static, so every instance shares it when touching timeoutHandler.
     */
    public static final Object LOCK = new Object();
    public Callback callback;

    public final ConnectOptions options;

    /**
     * Handler holding the pending timeout message; null when none is pending.
     */
    public Handler timeoutHandler = null;

    /**
     * When true, the next onNullBinding is ignored once and the flag is reset.
     */
    public boolean skipNullBinding = false;

    public PushServiceConnection(ConnectOptions connectOptions) {
        this.options = connectOptions;
    }

    /**
     * Order matters: the state is updated before the failure is reported, and pushInvoke is
     * cleared afterwards. The service-timeout code sets state 2; any other code sets state 1.
     */
    public final void notifyFailed(int resultCode) {
        Callback bindCallback = this.callback;
        if (bindCallback != null) {
            BindCallbackAdapter adapter = (BindCallbackAdapter) bindCallback;
            adapter.connection.state.set(resultCode == ErrorCode.ERROR_SERVICE_TIME_OUT.code ? 2 : 1);
            adapter.connection.notifyFailed(resultCode);
            adapter.connection.pushInvoke = null;
        }
    }

    public void unbindService() {
        try {
            String message = "trying to unbind service from " + this;
            // Exceptions, such as the one thrown when unbinding a connection that is not bound,
            // are caught and ignored.
            ContextHolder.INSTANCE.getContext().unbindService(this);
        } catch (Exception e) {
            String message = "on unBind service exception:" + e.getMessage();
        }
    }

    @Override
    public void onNullBinding(ComponentName componentName) {
        if (this.skipNullBinding) {
            this.skipNullBinding = false;
            return;
        }
        // A null binding means the service returned no binder; the connection is unbound, the
        // timeout is cancelled, and failure code 8002005 is reported with state 1.
        unbindService();
        cancelTimeout();
        Callback bindCallback = this.callback;
        if (bindCallback != null) {
            BindCallbackAdapter adapter = (BindCallbackAdapter) bindCallback;
            adapter.connection.state.set(1);
            adapter.connection.notifyFailed(8002005);
            adapter.connection.pushInvoke = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Cancelled first so the timeout message cannot fire after a successful connect.
        cancelTimeout();
        Callback bindCallback = this.callback;
        if (bindCallback != null) {
            BindCallbackAdapter adapter = (BindCallbackAdapter) bindCallback;
            adapter.connection.pushInvoke = IPushInvoke.Stub.asInterface(iBinder);
            // asInterface returns null for a null binder; in that case the service is unbound
            // through the PushConnection's serviceConnection, which must be set, and code 8002001
            // is reported.
            if (adapter.connection.pushInvoke == null) {
                adapter.connection.serviceConnection.unbindService();
                adapter.connection.state.set(1);
                adapter.connection.notifyFailed(8002001);
            } else {
                // State 3 is one of the two values that isConnected accepts.
                adapter.connection.state.set(3);
                PushListener.PushCallback pushCallback = adapter.connection.callback;
                if (pushCallback != null) {
                    CallbackDispatcher.PushCallbackImpl callbackImpl = (CallbackDispatcher.PushCallbackImpl) pushCallback;
                    // Deliver on the dispatcher's looper thread
                    if (Looper.myLooper() == CallbackDispatcher.INSTANCE.handler.getLooper()) {
                        callbackImpl.onConnected();
                    } else {
                        CallbackDispatcher.INSTANCE.handler.post(new ConnectedNotifyRunnable(callbackImpl));
                    }
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // On disconnect the state drops to 1, and code 8002002 is reported before the invoker is
        // cleared.
        Callback bindCallback = this.callback;
        if (bindCallback != null) {
            BindCallbackAdapter adapter = (BindCallbackAdapter) bindCallback;
            adapter.connection.state.set(1);
            adapter.connection.notifyFailed(8002002);
            adapter.connection.pushInvoke = null;
        }
    }

    public interface Callback {
    }

    /**
     * Removes the pending timeout message so ConnectTimeoutCallback never receives it, then drops
     * the handler; a second call does nothing.
     */
    public final void cancelTimeout() {
        synchronized (LOCK) {
            Handler handler = this.timeoutHandler;
            if (handler != null) {
                handler.removeMessages(1001);
                this.timeoutHandler = null;
            }
        }
    }
}
