/*
 * Continues a login after registration: success retries the login with the original activity and
 * user record, and failure shows a toast with the code and message.
 */
package com.brametix.chaojisong.ui;

import cn.jpush.im.api.BasicCallback;

import unnamed.ToastUtils;

class RegisterCallback extends BasicCallback {
    final JMessageLoginCallback loginCallback;

    RegisterCallback(JMessageLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void gotResult(int i, String s) {
        if (i != 0) {
            ToastUtils.show(this.loginCallback.activity.getApplicationContext(), i + " ~~~ " + s);
        } else {
            this.loginCallback.activity.mLoginJmessage(this.loginCallback.bean);
        }
    }
}
