/*
 * Receives Android's bind-service callbacks for a push service and reports each outcome to a
 * callback, which every handler here casts to DelegatingCallback. The delegate's state is set to 3
 * on a usable connection and to 1 on a null binding, a null interface or a disconnect;
 * notifyFailure sets 2 for a timeout. Each failure also passes an error code to onFailure and
 * clears the service. A pending timeout message is cancelled under the shared LOCK when a binding
 * or a null binding arrives.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.hihonor.push.framework.aidl.IPushInvoke;

public class PushServiceConnection implements ServiceConnection {

    public static final Object LOCK = new Object();
    /**
     * Must be a DelegatingCallback, because any other implementation makes these handlers throw
     * ClassCastException.
     */
    public ConnectionCallback callback;
    public final CallbackHandler handler;

    /**
     * Guarded by LOCK; cancelTimeout removes its pending disconnect messages and then drops it.
     */
    public Handler timeoutHandler = null;

    public boolean ignoreNextNull = false;
    private static final int WHAT_CALL_DISCONNECT = 1001;

    public interface ConnectionCallback {
    }

    public PushServiceConnection(CallbackHandler handler) {
        this.handler = handler;
    }

    public final void cancelTimeout() {
        synchronized (LOCK) {
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(WHAT_CALL_DISCONNECT);
                timeoutHandler = null;
            }
        }
    }

    /**
     * Unlike onNullBinding, this neither unbinds nor cancels the timeout.
     */
    public final void notifyFailure(int errCode) {
        ConnectionCallback c = callback;
        if (c != null) {
            // A timeout leaves the task in state 2, any other failure in state 1
            ((DelegatingCallback) c).delegate.state.set(
                    errCode == ErrorCode.ERROR_SERVICE_TIME_OUT.code ?
                            2 : 1);
            ((DelegatingCallback) c).delegate.onFailure(errCode);
            ((DelegatingCallback) c).delegate.service = null;
        }
    }

    /**
     * Unbinds through the application context and swallows any exception, such as the one thrown
     * when the connection is not registered.
     */
    public void unbindSafely() {
        try {
            new StringBuilder().append("trying to unbind service from ").append(this);
            AppContextHolder.INSTANCE.getContext().unbindService(this);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onNullBinding(ComponentName name) {
        // Skips a single null binding when flagged
        if (ignoreNextNull) {
            ignoreNextNull = false;
            return;
        }
        // Unbinds and cancels the timeout before reporting failure code 8002005.
        unbindSafely();
        cancelTimeout();
        ConnectionCallback c = callback;
        if (c != null) {
            ((DelegatingCallback) c).delegate.state.set(1);
            ((DelegatingCallback) c).delegate.onFailure(8002005);
            ((DelegatingCallback) c).delegate.service = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cancelTimeout();
        ConnectionCallback c = callback;
        if (c != null) {
            DelegatingCallback dc = (DelegatingCallback) c;
            // asInterface yields null for a null binder, and that case is treated as a failed
            // connection with code 8002001.
            dc.delegate.service = IPushInvoke.Stub.asInterface(service);
            if (dc.delegate.service == null) {
                dc.delegate.connection.unbindSafely();
                dc.delegate.state.set(1);
                dc.delegate.onFailure(8002001);
            } else {
                dc.delegate.state.set(3);
                ConnectListenerHost.Listener listener = dc.delegate.listener;
                if (listener != null) {
                    ConnectTask.Callback listenerCallback = (ConnectTask.Callback) listener;
                    // onConnected runs at once when already on the task handler's looper and is
                    // posted there otherwise, so it always runs on that handler's thread.
                    if (Looper.myLooper() == listenerCallback.task.handler.getLooper()) {
                        listenerCallback.onConnected();
                    } else {
                        listenerCallback.task.handler.post(new ConnectRunnable(listenerCallback));
                    }
                }
            }
        }
    }

    /**
     * Sets state 1 and reports 8002002, but unlike onNullBinding it leaves the binding and any
     * pending timeout in place.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        ConnectionCallback c = callback;
        if (c != null) {
            DelegatingCallback dc = (DelegatingCallback) c;
            dc.delegate.state.set(1);
            dc.delegate.onFailure(8002002);
            dc.delegate.service = null;
        }
    }
}
