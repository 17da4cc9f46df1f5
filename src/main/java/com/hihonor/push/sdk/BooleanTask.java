/*
 * Request task whose reply must be a BooleanResult: a success status with that type completes the
 * callback with it, and anything else fails the callback.
 */
package com.hihonor.push.sdk;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.BooleanResult;
import com.hihonor.push.sdk.common.data.ApiException;

import unnamed.ErrorCode;

public class BooleanTask extends ApiTask<BooleanResult> {

    public BooleanTask(String api, IMessageEntity entity) {
        super(api, entity);
    }

    @Override
    public void onResult(ApiException apiException, Object result) {
        String message;
        // A missing exception counts as ERROR_UNKNOWN, so only an explicit success status can
        // succeed.
        if (apiException == null) {
            apiException = ErrorCode.ERROR_UNKNOWN.toException();
        }
        if (apiException.getErrorCode() != ErrorCode.SUCCESS.getCode()) {
            message = "task execute failed. error:" + apiException.getErrorCode();
        } else if (result instanceof BooleanResult) {
            this.callback.setResult((BooleanResult) result);
            return;
        } else {
            apiException = ErrorCode.ERROR_INTERNAL_ERROR.toException();
            message = "task execute failed. error:" + apiException.getErrorCode();
        }
        this.callback.setException(apiException);
    }
}
