/*
 * Binder callback for one service reply: it decodes the response header and, when target is an
 * IMessageEntity, decodes the body into target in place. It then tells CallbackDispatcher the task
 * is finished. Finally it hands the status, as an ApiException, and target, as the result, to the
 * task's dispatchResult.
 */
package com.hihonor.push.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.hihonor.push.framework.aidl.DataBuffer;
import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.IPushCallback;
import com.hihonor.push.framework.aidl.MessageCodec;
import com.hihonor.push.framework.aidl.entity.ResponseHeader;
import com.hihonor.push.sdk.common.data.ApiException;

public class ResultCallback extends IPushCallback.Stub {

    public final Object target;

    public final ResultListener listener;

    public ResultCallback(Object target, ResultListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void onResult(DataBuffer dataBuffer) throws RemoteException {
        Bundle header = dataBuffer.getHeader();
        Bundle body = dataBuffer.getBody();
        ResponseHeader responseHeader = new ResponseHeader();
        // Header decoding fills the status code and message used to build the ApiException, which
        // is created even for success statuses; each task subclass compares its code with SUCCESS.
        MessageCodec.parseMessageEntity(header, responseHeader);
        Object obj = this.target;
        if (obj instanceof IMessageEntity) {
            MessageCodec.parseMessageEntity(body, (IMessageEntity) obj);
        }
        ResultListener resultListener = this.listener;
        ApiException apiException = new ApiException(responseHeader.getStatusCode(), responseHeader.getStatusMessage());
        Object result = this.target;
        // listener must be a CallbackDispatcher.ResultListenerImpl, since it is cast without a
        // check.
        CallbackDispatcher.ResultListenerImpl listenerImpl = (CallbackDispatcher.ResultListenerImpl) resultListener;
        CallbackDispatcher dispatcher = CallbackDispatcher.INSTANCE;
        ApiTask task = listenerImpl.task;
        Handler handler = dispatcher.handler;
        // Message 2 carries the finished task to the dispatcher
        handler.sendMessage(handler.obtainMessage(2, task));
        listenerImpl.task.dispatchResult(apiException, result);
    }
}
