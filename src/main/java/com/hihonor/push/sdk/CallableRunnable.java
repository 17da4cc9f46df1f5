/*
 * Adapts a Callable to a Runnable that completes the given completion source: the call's return
 * value becomes its result, and any thrown Exception becomes its exception.
 */
package com.hihonor.push.sdk;

import java.util.concurrent.Callable;

public class CallableRunnable implements Runnable {

    public final TaskCompletionSource callback;

    public final Callable callable;

    public CallableRunnable(TaskCompletionSource taskCompletionSource, Callable callable) {
        this.callback = taskCompletionSource;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            this.callback.setResult(this.callable.call());
        } catch (Exception e) {
            this.callback.setException(e);
        }
    }
}
