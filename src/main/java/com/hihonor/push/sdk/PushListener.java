/*
 * Holds the method-less PushCallback marker interface that PushConnection stores and casts.
 */
package com.hihonor.push.sdk;

public interface PushListener {
    interface PushCallback {
    }
}
