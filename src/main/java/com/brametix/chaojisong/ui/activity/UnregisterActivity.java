/*
 * Lets a logged-in user delete their account after confirming with a verification code. initView
 * reads the cached login JSON to get the phone number, masks it for display, and wires the submit
 * button to open UnregsiterGetCodeDialog. That dialog's confirm callback sends the signed uid,
 * phone and code through userWrittenOff, and only a successful result tears down the local session
 * and returns to LoginActivity.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import cn.jpush.im.android.api.JMessageClient;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import com.brametix.chaojisong.utils.AccountManager;
import com.brametix.chaojisong.ui.dialog.UnregsiterGetCodeDialog;

/**
 * 注销账号
 */
public class UnregisterActivity extends BaseActivity {
    private SuperTextView submitButton;
    private TextView phoneLabel;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_unregister;
    }

    @Override
    protected void initView() {
        phoneLabel = findView(R.id.phoneLabel);
        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        submitButton = findViewById(R.id.submitBtn);
        mTitleName.setText("注销账号");

        // The screen needs a saved login, because the phone number below is read from this object
        // directly.
        String loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        UserInfoBean userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);

        String phone = userInfo.getTel();
        // Keeps the first three characters and everything from index 7 on, with four asterisks
        // between, so an 11-digit number shows its first three and last four digits. The number
        // must have at least seven characters for substring to succeed.
        String maskedPhone = String.format("%s****%s", phone.substring(0, 3), phone.substring(7));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnregsiterGetCodeDialog verifyDialog = new UnregsiterGetCodeDialog(UnregisterActivity.this);
                // The dialog title shows only the masked number, while setPhone hands over the
                // full number, which is also the one sent with the request below.
                verifyDialog.setTitleStr(String.format("手机号%s", maskedPhone));
                verifyDialog.setPhone(phone);
                verifyDialog.setConfirmCallback(new UnregsiterGetCodeDialog.ConfirmCallback() {
                    @Override
                    public void callback(String code) {
                        LoadingDialog dialog = new LoadingDialog(UnregisterActivity.this);
                        dialog.setMessage("正在注销..").show();

                        Map<String, Object> map = new HashMap<>();
                        map.put("uid", SignUtil.getUid());
                        map.put("tel", phone);
                        map.put("code", code);
                        // signParams receives the whole map, so every field the server is meant to
                        // check must be put in before this call.
                        request(Rx.create().userWrittenOff(SignUtil.signParams(map)), new Rx.Callback<Result<String>>() {
                            @Override
                            public void result(boolean isError, Result<String> entity) {
                                // The dialog is dismissed before the error check so it closes on
                                // both outcomes; on error nothing local is cleared and the user
                                // stays logged in.
                                dialog.dismiss();
                                if (isError) return;

                                // Local teardown: removes this uid's entry from AccountManager and
                                // logs out of the JMessage chat client, then the lines below blank
                                // the stored token, cached login data, expiry time and user key.
                                AccountManager.delAccount(SignUtil.getUid());
                                //聊天 退出登录
                                JMessageClient.logout();

                                PreferenceHelper.put("user_apitoken", "");
                                PreferenceHelper.put("user_user_login_data", "");
                                PreferenceHelper.put("user_exp_time", 0L);
                                PreferenceHelper.put("user_user_key", "");

                                // LoginActivity is started before finishAllActivity, so the app
                                // still has a screen to show once every existing activity is
                                // closed.
                                Intent intent = new Intent(UnregisterActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAllActivity();
                            }
                        });
                    }
                }).show();
            }
        });

        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        String label = String.format("将%s所绑定的账号注销", maskedPhone);
        phoneLabel.setText(label);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
