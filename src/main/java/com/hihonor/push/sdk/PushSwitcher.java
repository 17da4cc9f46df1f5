/*
 * Turns push delivery on or off: it sends a VoidTask with the matching api string through
 * CallbackDispatcher and waits on the returned task with ApiUtils.await. Any failure is rethrown
 * as an ApiException.
 */
package com.hihonor.push.sdk;

import com.hihonor.push.sdk.common.data.ApiException;

public class PushSwitcher {

    public Void setPushEnabled(final boolean enabled) throws ApiException {
        try {
            String url = enabled ? "up_msg_turn_on_push" : "up_msg_turn_off_push";
            ApiTask task = new VoidTask(url, null);
            task.requestHeader = ApiUtils.createRequestHeader();
            ApiUtils.await(CallbackDispatcher.INSTANCE.send(task));
            return null;
        } catch (Exception e) {
            throw ApiUtils.toApiException(e);
        }
    }
}
