/*
 * Shows the user agreement as a server web page inside a WebView under a back-arrow toolbar.
 */
package com.brametix.chaojisong.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.ui.BaseActivity;

/**
 * 用户服务协议: the user agreement page (article 4 of the server's articles), opened from login,
 * fast login and registration.
 */
public class AgreementServiceActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_agreement_service;
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        webView = findView(R.id.agreement_web);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText(R.string.user_agreement);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is the API base URL plus the article path, so it follows whatever server Rx
        // is set to.
        webView.loadUrl(Rx.getBaseUrl() + "article/id/4");
    }

    @Override
    protected void initListener() {
    }
}
