/*
 * Shows the shop binding service agreement in a WebView under a toolbar titled with the agreement
 * string. Views are looked up in initView and configured in initData, so initView must run first.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

public class AgreementShopBindActivity extends BaseActivity {
    private WebView mWebView;
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_agreement_bind_shop;
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mTitleName = (TextView) findView(R.id.head_title_name);
        mWebView = (WebView) findView(R.id.activity_agreement_service_web);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        mTitleName.setText(R.string.agreement_service);
        mWebView.loadUrl("https://app.example/article/id/129");
    }

    @Override
    protected void initListener() {

    }

    /**
     * Opts this screen out of the base class's permission request.
     */
    @Override
    protected boolean shouldRequestPermission() {
        return false;
    }
}
