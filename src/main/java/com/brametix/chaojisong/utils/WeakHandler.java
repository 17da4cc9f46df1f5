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
    private MessageCallback callback;

    public WeakHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // 引用的对象已被回收则不处理
        if (reference.get() == null) {
            return;
        }

        if (callback != null) {
            callback.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
