/*
 * Base for a request to the push service, keyed by an api string that also picks its Route; each
 * subclass turns the raw reply into a result for callback.
 */
package com.hihonor.push.sdk;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.RequestHeader;
import com.hihonor.push.sdk.common.data.ApiException;

public abstract class ApiTask<TResult> {

    public final String tag = getClass().getSimpleName();

    public final String api;

    public final IMessageEntity entity;

    public final Route route;
    public TaskCompletionSource<TResult> callback;

    public RequestHeader requestHeader;

    public ApiTask(String api, IMessageEntity entity) {
        this.api = api;
        this.entity = entity;
        this.route = Route.of(api);
    }

    public abstract void onResult(ApiException apiException, Object result);

    /**
     * Calls onResult only while callback is set; a null callback is treated as cancelled, and the
     * result is discarded.
     */
    public final void dispatchResult(ApiException apiException, Object result) {
        if (this.callback != null) {
            onResult(apiException, result);
        } else {
            String message = "This Task has been canceled, uri:" + this.api;
        }
    }
}
