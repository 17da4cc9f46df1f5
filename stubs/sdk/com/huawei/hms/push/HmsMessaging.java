/* Stand-in for HMS push's HmsMessaging (turning push on/off is kept as a flag; the Task is completed) (no registry serves it): a plain local version with the members the app calls. */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static HmsMessaging instance;
    private boolean pushOn = true;

    /**
     * The Context is ignored; turnOnPush and turnOffPush only set pushOn and always succeed,
     * reaching no push service.
     */
    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) instance = new HmsMessaging();
        return instance;
    }

    public Task<Void> turnOnPush() {
        pushOn = true;
        return new Task<>(null, null);
    }

    public Task<Void> turnOffPush() {
        pushOn = false;
        return new Task<>(null, null);
    }

    public boolean isPushOn() {
        return pushOn;
    }
}
