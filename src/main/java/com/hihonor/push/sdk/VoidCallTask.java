/*
 * Request task with no result value: a success status completes the callback with null. Any other
 * status fails the callback with that exception, and a missing exception counts as ERROR_UNKNOWN.
 */
package com.hihonor.push.sdk;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.sdk.common.data.ApiException;

import unnamed.ErrorCode;

public class VoidCallTask extends ApiTask<Void> {

    public VoidCallTask(String api, IMessageEntity entity) {
        super(api, entity);
    }

    @Override
    public void onResult(ApiException apiException, Object result) {
        if (apiException == null) {
            apiException = ErrorCode.ERROR_UNKNOWN.toException();
        }
        if (apiException.getErrorCode() == ErrorCode.SUCCESS.getCode()) {
            this.callback.setResult((Void) null);
        } else {
            String message = "task execute failed. error:" + apiException.getErrorCode();
            this.callback.setException(apiException);
        }
    }
}
