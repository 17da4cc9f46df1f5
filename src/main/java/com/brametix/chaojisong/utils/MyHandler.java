/*
 * A Handler that holds its owner only weakly and passes each message to a listener while the owner
 * is still reachable. A message is dropped once the owner has been collected or if no listener is
 * set.
 */
package com.brametix.chaojisong.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MyHandler<T> extends Handler {

    // 1.弱引用
    private final WeakReference<? extends T> weakReference;
    //2、定义接口
    private OnHandlerListener listener;


    public MyHandler(T t) {
        weakReference = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {

        // The owner is checked but never passed on; the listener gets only the Message.
        if (weakReference.get() != null) {
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }

    }

    // 设置在 handleMessage 中回调的接口
    public void setOnHandlerListener(OnHandlerListener listener) {
        // Replaces any earlier listener; passing null makes incoming messages be dropped.
        this.listener = listener;
    }

    public interface OnHandlerListener {
        void handlerMessage(Message msg);
    }


}
