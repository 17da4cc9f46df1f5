/*
 * Tracks one connection to the push service: an atomic state code, the bound IPushInvoke and the
 * PushServiceConnection. It also forwards failures to its PushCallback. isConnected accepts states
 * 3 and 4; PushServiceConnection sets states 1, 2 and 3.
 */
package com.hihonor.push.sdk;

import android.os.Looper;

import com.hihonor.push.framework.aidl.IPushInvoke;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ErrorCode;

public class PushConnection implements PushListener {
    public final PushCallback callback;

    /**
     * Starts at 1, the same value PushServiceConnection sets on disconnect and on most failures.
     */
    public final AtomicInteger state = new AtomicInteger(1);

    public volatile IPushInvoke pushInvoke;

    public PushServiceConnection serviceConnection;


    public boolean isConnected() {
        return state.get() == 3 || state.get() == 4;
    }

    /**
     * The callback is cast to CallbackDispatcher.PushCallbackImpl, so any other PushCallback type
     * throws ClassCastException; the int code is mapped to an error by ErrorCode.fromCode.
     */
    public final void notifyFailed(int result) {
        String message = "notifyFailed result: " + result;
        PushCallback pushCallback = callback;
        if (pushCallback != null) {
            CallbackDispatcher.PushCallbackImpl callbackImpl = (CallbackDispatcher.PushCallbackImpl) pushCallback;
            // Deliver on the dispatcher's looper thread
            if (Looper.myLooper() == CallbackDispatcher.INSTANCE.handler.getLooper()) {
                callbackImpl.onFailure(ErrorCode.fromCode(result));
            } else {
                CallbackDispatcher.INSTANCE.handler.post(new FailureNotifyRunnable(callbackImpl, result));
            }
        }
    }

    public PushConnection(PushCallback pushCallback) {
        this.callback = pushCallback;
    }
}
