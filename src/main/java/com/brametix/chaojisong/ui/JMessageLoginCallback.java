/*
 * Handles the JMessage login result started by BaseActivity.mLoginJmessage, keeping the
 * credentials and the user record so it can register the account and log in again.
 */
package com.brametix.chaojisong.ui;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.brametix.chaojisong.model.bean.UserInfoBean;

import unnamed.AppConfig;
import unnamed.ToastUtils;

class JMessageLoginCallback extends BasicCallback {

    final BaseActivity activity;
    final String telSuffix;
    final UserInfoBean bean;
    final String username;
    final String password;

    JMessageLoginCallback(BaseActivity activity, String telSuffix,
                          UserInfoBean bean, String username, String password) {
        this.activity = activity;
        this.telSuffix = telSuffix;
        this.bean = bean;
        this.username = username;
        this.password = password;
    }

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        // Registration uses the same username and password, and RegisterCallback then calls
        // mLoginJmessage again, so a missing account costs one register call and a second login.
        if (responseCode == 801003) {
            // user not registered yet: register, then log in again
            RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
            // The nickname ends with the last four phone digits, passed in as telSuffix.
            info.setNickname("用户" + telSuffix);
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                info.setAvatar(bean.getAvatar());
            }
            JMessageClient.register(username, password, info, new RegisterCallback(this));
        } else if (responseCode == 801004) {
            // Code 801004 logs out; any other nonzero code is ignored.
            JMessageClient.logout();
        } else if (responseCode == 0) {
            // The success toast appears only in debug builds; imLoginSuccess runs in every build.
            if (AppConfig.DEBUG) {
                ToastUtils.show(activity, "IM登录成功");
            }
            activity.imLoginSuccess();
        }
    }


}
