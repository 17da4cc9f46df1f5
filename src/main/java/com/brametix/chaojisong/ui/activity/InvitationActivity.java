/*
 * Shows invitation reward information and lets the user share an invite link. initData reads the
 * stored login JSON into a UserInfoBean and calls loadInvitationData, which signs a parameter map
 * and fetches an InvitationDataBean through Rx; the callback fills the money, rule and remark
 * texts and adds one bullet TextView per rule line. Clicking the invite button builds a web share
 * whose link carries the user id and whose title and description come from the fetched data when
 * present, falling back to the app name. Share outcomes are reported by toast through
 * shareListener, and onActivityResult passes activity results on to UMShareAPI.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.InvitationDataBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    private TextView moneyTitleText, moneyText, ruleDesText, invitationRemarkText;
    private LinearLayout ruleDesContainer;

    private String loginDataJson;
    /**
     * Null when fromJson yields nothing; onClick then shares with an empty user id.
     */
    private UserInfoBean userInfo;

    /**
     * Stays null until a request succeeds with data; onClick checks it before reading the share
     * title and description.
     */
    private InvitationDataBean invitationData;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText("邀请好友");
        loginDataJson = (String) PreferenceHelper.get("user_user_login_data", "");
        userInfo = JsonUtils.fromJson(loginDataJson, UserInfoBean.class);

        // The request runs as part of setup, so the views must already be bound by initView.
        loadInvitationData();
    }

    @Override
    protected void initListener() {
        findView(R.id.tv_invitation).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        moneyTitleText = findView(R.id.tv_money_title);
        moneyText = findView(R.id.tv_money);
        ruleDesText = findView(R.id.tv_rule_des);
        invitationRemarkText = findView(R.id.tv_invitation_remark);
        ruleDesContainer = findView(R.id.ll_rule_des);
    }

    //加载邀请与分享数据
    public void loadInvitationData() {
        // The sign is computed over the map before "sign" itself is added, so any parameter meant
        // to be covered must be put in before the SignUtil.sign call.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // Timestamp in whole seconds, e.g. 1,234,567 ms becomes 1,234.
        long time = System.currentTimeMillis() / 1000;
        params.put("timestamp", time);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // The version name is read from the application object here and formatted into
        // "Android_User_%s".
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().getInvitationData(params), new Rx.Callback<Result<InvitationDataBean>>() {
            @Override
            public void result(boolean error, Result<InvitationDataBean> result) {
                // An error or a null data field leaves every view as the layout set it.
                if (!error) {
                    if (result.data != null) {
                        invitationData = result.data;
                        moneyText.setText(invitationData.getHome_invite_money());
                        moneyTitleText.setText(invitationData.getHome_invite_money_title());
                        ruleDesText.setText(invitationData.getHome_invite_money_rule());
                        invitationRemarkText.setText(invitationData.getHome_invite_title());

                        // A null or empty rule list adds no bullet lines; each remaining rule gets
                        // its own TextView appended to ruleDesContainer.
                        if (invitationData.getHome_invite_rule() != null && invitationData.getHome_invite_rule().size() > 0) {
                            for (int i = 0; i < invitationData.getHome_invite_rule().size(); i++) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The first rule gets a 20dp top margin and the last a 40dp bottom
                                // margin, others 10dp top and 5dp bottom; with exactly one rule
                                // the i == 0 branch wins, giving 20dp top and 5dp bottom.
                                if (i == 0) {
                                    layoutParams.setMargins(SignUtil.dp2px
                                                    (5.0f), SignUtil.dp2px(20.0f),
                                            SignUtil.dp2px(5.0f),
                                            SignUtil.dp2px(5.0f));
                                } else if (i == invitationData.getHome_invite_rule().size() - 1) {
                                    layoutParams.setMargins(SignUtil.dp2px
                                                    (5.0f), SignUtil.dp2px(10.0f),
                                            SignUtil.dp2px(5.0f),
                                            SignUtil.dp2px(40.0f));
                                } else {
                                    layoutParams.setMargins(SignUtil.dp2px
                                                    (5.0f), SignUtil.dp2px(10.0f),
                                            SignUtil.dp2px(5.0f),
                                            SignUtil.dp2px(5.0f));
                                }
                                TextView textView = new TextView(InvitationActivity.this);
                                // Color.parseColor reads this as #AARRGGBB, so the leading FF
                                // makes the text fully opaque.
                                textView.setTextColor(Color.parseColor("#FFE94F0F"));
                                String ruleDes = "• " + invitationData.getHome_invite_rule().get(i);
                                textView.setText(ruleDes);
                                // A plain setTextSize value is taken in scaled pixels (sp), so the
                                // text follows the user's font size setting.
                                textView.setTextSize(13.0f);
                                textView.setLayoutParams(layoutParams);
                                ruleDesContainer.addView(textView);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of the share panel opened in onClick; starting a share shows nothing,
     * while success, failure and cancel each show their own toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.show(InvitationActivity.this, R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.show(InvitationActivity.this, R.string.share_failed);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(InvitationActivity.this, R.string.share_cancel);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI after the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_invitation:
                // Stays empty when no login data was parsed, leaving the id part of the link
                // blank.
                String userId = "";
                if (userInfo != null) {
                    userId = String.valueOf(userInfo.getId());
                }
                UMWeb umWeb = new UMWeb("https://share.example/act/index/index/id/6/cid/" + userId + "/type/user");
                umWeb.setThumb(new UMImage(InvitationActivity.this, R.drawable.shar_logo));
                // Title and description are each chosen on their own: a fetched non-empty value
                // wins, otherwise the app name is used.
                if (invitationData != null && !TextUtils.isEmpty(invitationData.getShare_link_title())) {
                    umWeb.setTitle(invitationData.getShare_link_title());
                } else {
                    umWeb.setTitle(getString(R.string.app_name));
                }
                if (invitationData != null && !TextUtils.isEmpty(invitationData.getShare_link_des())) {
                    umWeb.setDescription(invitationData.getShare_link_des());
                } else {
                    umWeb.setDescription(getString(R.string.app_name));
                }

                // Opens the share panel limited to the four listed targets.
                new ShareAction(InvitationActivity.this).withMedia(umWeb)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                                , SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .open();
                break;
        }
    }
}
