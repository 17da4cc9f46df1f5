/*
 * Callback that Task invokes with itself when it notifies its completion listeners.
 */
package com.hihonor.push.sdk;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
