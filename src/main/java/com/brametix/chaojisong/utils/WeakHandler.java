/*
 * Forwards messages to a listener only while a weakly held owner is still reachable, so the
 * handler itself keeps only a weak reference to that owner.
 */
package com.brametix.chaojisong.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的handler
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<? extends T> reference;

    // 回调函数
    private ChooseCouponListener callback;

    public WeakHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    public void setListener(ChooseCouponListener callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // 引用的对象已被回收则不处理
        if (reference.get() == null) {
            // Messages are dropped once the owner is collected, and also while no listener is set;
            // the listener itself is held strongly.
            return;
        }

        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface ChooseCouponListener {
        void handleMessage(Message msg);
    }
}
