/*
 * Request task that expects a PushTokenResult; on success it stores the token through TokenStore
 * and completes the callback with the result. Otherwise it fails the callback with the service
 * error or ERROR_INTERNAL_ERROR.
 */
package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.PushTokenResult;
import com.hihonor.push.sdk.common.data.ApiException;

import unnamed.ErrorCode;

public class PushTokenTask extends ApiTask<PushTokenResult> {

    public PushTokenTask(String api, IMessageEntity entity) {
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
        } else if (result instanceof PushTokenResult) {
            PushTokenResult pushTokenResult = (PushTokenResult) result;
            String pushToken = pushTokenResult.getPushToken();
            // Saving is best effort: if getting the context or storing the token fails, the error
            // is ignored and the result is still delivered.
            try {
                Context context = ContextHolder.INSTANCE.getContext();
                TokenStore.INSTANCE.saveToken(context, pushToken);
            } catch (Exception e) {
            }
            this.callback.setResult(pushTokenResult);
            return;
        } else {
            apiException = ErrorCode.ERROR_INTERNAL_ERROR.toException();
            message = "task execute failed. error:" + apiException.getErrorCode();
        }
        this.callback.setException(apiException);
    }
}
