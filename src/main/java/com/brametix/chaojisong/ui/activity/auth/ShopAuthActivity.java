/*
 * Shows a shop's verification progress and refreshes it whenever the screen is shown.
 * getShopAuthInfo sends a signed request carrying the shop's bid, stores the returned
 * ShopAuthInfo, caches it as JSON under the "shopauthinfo" preference and restyles the labels from
 * its status fields. The identity card, business license and store photo items are each shown as
 * either "go verify" or verified, and the verified ones are counted into a completion percentage;
 * the fn and mt labels each take one of four states. initData reads bid from the intent before the
 * first fetch, and onResume fetches again so the verification screens opened by onClick are
 * reflected on return.
 */
package com.brametix.chaojisong.ui.activity.auth;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.ShopAuthInfo;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;

public class ShopAuthActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shop id from the "bid" intent extra, 0 when the extra is absent; put into every status
     * request.
     */
    private int bid;
    private TextView authInfoTxt;
    private TextView cardIdAuthTxt;
    private TextView businessLicenseAuthTxt;
    private TextView storeAuthTxt;
    /**
     * Latest status from the server; replaced only by a successful response.
     */
    private ShopAuthInfo shopAuthInfo;
    /**
     * How many of the three document items have a status other than 0, so it ranges from 0 to 3.
     */
    private int completedCount = 0;
    private TextView fnAuthTxt;
    private TextView mtAuthTxt;


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_auth_layout;
    }

    /*
        获取门店认证信息
     */
    void getShopAuthInfo() {
        // A new dialog is made per call and dismissed first thing in the callback, before the
        // error check, so it closes whether or not the request failed.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("bid", bid);
        map.put("version", SignUtil.getVersionName(self));
        // The signature is computed from the map as it stands at this point, so any new request
        // field must be put before this line.
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().getAuthStatus(map), new Rx.Callback<Result<ShopAuthInfo>>() {
            @Override
            public void result(boolean error, Result<ShopAuthInfo> authInfoResult) {
                loadingDialog.dismiss();
                // On error the previous shopAuthInfo, the cached JSON and all labels are left as
                // they were.
                if (error) return;
                shopAuthInfo = authInfoResult.data;
                // StoreAuthActivity parses this cached JSON in its initData, so the status must
                // have loaded here before that screen is opened.
                PreferenceHelper.put("shopauthinfo", JsonUtils.toJson(shopAuthInfo));
                // Reset before recounting so repeated fetches, such as one on each resume, do not
                // add up past 3.
                completedCount = 0;

                // Only status 0 is treated as unverified; any other value is shown as verified and
                // counted.
                if (shopAuthInfo.getCard_status() == 0) {
                    //未认证
                    Drawable drawable= getResources().getDrawable(R.mipmap.auth_txtview_right_orange);
                    // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                    // size is applied first; the same step repeats for every item below.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cardIdAuthTxt.setCompoundDrawables(null, null, drawable, null);
                    cardIdAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_auth));
                    cardIdAuthTxt.setText("去认证  ");
                    cardIdAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_n));
                } else {//已审核
                    completedCount++;
                    Drawable drawable = getResources().getDrawable(R.mipmap.auth_txtview_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cardIdAuthTxt.setCompoundDrawables(null, null, drawable, null);
                    cardIdAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_n));
                    cardIdAuthTxt.setText("已认证  ");
                    cardIdAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_s));
                }
                // Business license item, same two styles and the same counting rule as the
                // identity card.
                if (shopAuthInfo.getLicense_status() == 0) {
                    //未认证
                    Drawable drawable= getResources().getDrawable(R.mipmap.auth_txtview_right_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    businessLicenseAuthTxt.setCompoundDrawables(null, null, drawable, null);
                    businessLicenseAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_auth));
                    businessLicenseAuthTxt.setText("去认证  ");
                    businessLicenseAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_n));
                } else {//已审核
                    completedCount++;
                    Drawable drawable = getResources().getDrawable(R.mipmap.auth_txtview_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    businessLicenseAuthTxt.setCompoundDrawables(null, null, drawable, null);
                    businessLicenseAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_n));
                    businessLicenseAuthTxt.setText("已认证  ");
                    businessLicenseAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_s));
                }
                // Store photo item, the third and last item that feeds completedCount.
                if (shopAuthInfo.getShop_picture_status() == 0) {
                    //未认证
                    Drawable drawable= getResources().getDrawable(R.mipmap.auth_txtview_right_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    storeAuthTxt.setCompoundDrawables(null, null, drawable, null);
                    storeAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_auth));
                    storeAuthTxt.setText("去认证  ");
                    storeAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_n));
                } else {
                    completedCount++;
                    Drawable drawable = getResources().getDrawable(R.mipmap.auth_txtview_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    storeAuthTxt.setCompoundDrawables(null, null, drawable, null);
                    storeAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_n));
                    storeAuthTxt.setText("已认证  ");
                    storeAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_s));
                }

                //计算完善度
                if (completedCount == 0) {
                    authInfoTxt.setText(Html.fromHtml("您已完善<font color='#E94F0F'>0%</font>信息"));
                } else if (completedCount == 1) {
                    authInfoTxt.setText(Html.fromHtml("您已完善<font color='#E94F0F'>33.33%</font>信息"));
                } else if (completedCount == 2) {
                    authInfoTxt.setText(Html.fromHtml("您已完善<font color='#E94F0F'>66.7%</font>信息"));
                } else if (completedCount == 3) {
                    authInfoTxt.setText(Html.fromHtml("您已完善<font color='#E94F0F'>100%</font>信息"));
                }

                // Four-way mapping: 0 not opened, 1 under review in green, 2 opened; every other
                // value, such as 3 or -1, falls through to the red rejected style. These statuses
                // do not affect completedCount.
                if (shopAuthInfo.getFn_status() == 0) {
                    //未开通
                    fnAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_n));
                    fnAuthTxt.setText("未开通");
                    fnAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_s));
                } else if (shopAuthInfo.getFn_status() == 1) {
                    //审核中
                    fnAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_green));
                    fnAuthTxt.setText("审核中");
                    fnAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_green));
                } else if (shopAuthInfo.getFn_status() == 2) {
                    //已开通
                    fnAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_n));
                    fnAuthTxt.setText("已开通");
                    fnAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_s));
                } else {
                    //被驳回
                    fnAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_red));
                    fnAuthTxt.setText("被驳回");
                    fnAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_red));
                }

                // Same mapping as fn_status, applied to the mt label.
                if (shopAuthInfo.getMt_status() == 0) {
                    //未开通
                    mtAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_n));
                    mtAuthTxt.setText("未开通");
                    mtAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_s));
                } else if (shopAuthInfo.getMt_status() == 1) {
                    //审核中
                    mtAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_green));
                    mtAuthTxt.setText("审核中");
                    mtAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_green));
                } else if (shopAuthInfo.getMt_status() == 2) {
                    //已开通
                    mtAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_n));
                    mtAuthTxt.setText("已开通");
                    mtAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_s));

                } else {
                    //被驳回
                    mtAuthTxt.setBackground(getResources().getDrawable(R.drawable.auth_bg_red));
                    mtAuthTxt.setText("被驳回");
                    mtAuthTxt.setTextColor(getResources().getColor(R.color.authinfo_text_red));

                }


            }
        });
    }


    @Override
    protected void initData() {
        mTitleName.setText("认证身份信息");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Must be read before getShopAuthInfo, which copies bid into the request map.
        bid = getIntent().getIntExtra("bid", 0);
        getShopAuthInfo();
    }


    @Override
    protected void initListener() {
        // Only the three document items react to taps; the fn and mt labels have no listener.
        cardIdAuthTxt.setOnClickListener(this);
        businessLicenseAuthTxt.setOnClickListener(this);
        storeAuthTxt.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = (TextView) findView(R.id.head_title_name);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);

        // The status callback writes to all of these views, so they must be bound before any
        // response arrives.
        authInfoTxt = (TextView) findViewById(R.id.auth_info_txt);
        cardIdAuthTxt = (TextView) findViewById(R.id.cardid_auth_txt);
        businessLicenseAuthTxt = (TextView) findViewById(R.id.businesslicense_auth_txt);
        storeAuthTxt = (TextView) findViewById(R.id.store_auth_txt);
        fnAuthTxt = findViewById(R.id.fn_auth_txt);
        mtAuthTxt = findViewById(R.id.mt_auth_txt);
    }


    @Override
    public void onClick(View v) {
        // Each item opens its verification screen whatever its current status; onResume refreshes
        // the labels when the user comes back.
        switch (v.getId()) {
            case R.id.cardid_auth_txt://身份认证

                startActivity(new Intent(this, CardIdAuthActivity.class));

                break;
            case R.id.businesslicense_auth_txt://营业执照

                startActivity(new Intent(this, BusinessLincenseAuthActivity.class));

                break;
            case R.id.store_auth_txt://门店照

                startActivity(new Intent(this, StoreAuthActivity.class));

                break;


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches so that anything submitted in a verification screen shows up once this screen
        // is back in front.
        getShopAuthInfo();
    }
}
