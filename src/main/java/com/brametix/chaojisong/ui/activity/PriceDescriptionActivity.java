/*
 * Shows one of several text pages in a WebView, taking the toolbar title and the URL from the
 * integer "type" extra. Most types load a server article by id under Rx.getBaseUrl(), and type 48
 * loads a pricing page whose URL ends with the "priceData" extra. For type 149 only, the finished
 * page's HTML is passed back through the HTMLOUT JavaScript bridge. Its viewport tag is rewritten
 * to allow zooming, and the result is reloaded in place. The htmlLoaded flag is shared by the
 * bridge and the page-finished callback and limits this to a single pass.
 */
package com.brametix.chaojisong.ui.activity;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.ui.BaseActivity;

/**
 * 资费说明
 */
public class PriceDescriptionActivity extends BaseActivity {

    /**
     * Page selector read from the intent; -1 when the extra is absent, which matches no branch, so
     * no title is set and nothing loads.
     */
    private int type;
    /**
     * Appended directly to the pricing URL for type 48, so any separator must already be part of
     * the extra.
     */
    private String priceData;
    private WebView webView;
    /**
     * Written on the bridge thread in processHTML and read in onPageFinished; it is never reset,
     * so the rewrite happens once per activity instance.
     */
    private boolean htmlLoaded;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_price_description;
    }

    @Override
    protected void initData() {
        // webView, mToolbar and mTitleName must already have been assigned by initView, or the
        // calls below fail.
        type = getIntent().getIntExtra("type", -1);
        priceData = getIntent().getStringExtra("priceData");
        initToolbar();
        WebSettings webSetting = webView.getSettings();
        webSetting.setAppCacheEnabled(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // With no caching, each visit fetches the article from the server again.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setSavePassword(true);
        webSetting.setBuiltInZoomControls(true);//缩放
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(true);//设置可以缩放
        webSetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSetting.setLoadWithOverviewMode(true);
        // The name "HTMLOUT" must match the object that the injected javascript: URLs call.
        webView.addJavascriptInterface(new HtmlJsInterface(), "HTMLOUT");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:HTMLOUT.processHTML"
                        + "(document.documentElement.outerHTML);");
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the type 149 page is rewritten. The page loaded through loadDataWithBaseURL also fires
                // onPageFinished, and htmlLoaded stops it from being extracted and reloaded again
                // in an endless loop.
                if (type == 149 && !htmlLoaded) {
                    webView.loadUrl("javascript:HTMLOUT.processHTML"
                            + "(document.documentElement.outerHTML);");
                }
                super.onPageFinished(view, url);
            }

            /**
             * 证书校验失败时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not shown at all, and the
                // view stays blank.
                handler.cancel();
            }

            /**
             * 在当前WebView中打开链接
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // and does not hand it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        if (type == 47) {//优惠券使用说明
            mTitleName.setText(R.string.coupon_description);
            webView.loadUrl(Rx.getBaseUrl() + "article/id/2");
        } else if (type == 48) {//资费说明
            mTitleName.setText(R.string.price_description);
            String mUrl = "https://app.delivery.example/pricedetail" + priceData;
            new StringBuilder("mUrl:").append(mUrl);
            webView.loadUrl(mUrl);
        } else if (type == 77) {//常见问题
            mTitleName.setText(R.string.common_problem);
            webView.loadUrl(Rx.getBaseUrl() + "article/id/127");
        } else if (type == 78) {//商务合作
            mTitleName.setText(R.string.cooperation);
            webView.loadUrl(Rx.getBaseUrl() + "article/id/128");
        } else if (type == 79) {//用户协议
            mTitleName.setText(R.string.user_agreement);
            webView.loadUrl(Rx.getBaseUrl() + "article/id/4");
        } else if (type == 80) {//隐私协议
            mTitleName.setText(R.string.privacy_agreement);
            webView.loadUrl(Rx.getBaseUrl() + "article/id/129");
        } else if (type == 81) {//充值协议
            mTitleName.setText(R.string.recharge_agreement);
            webView.loadUrl(Rx.getBaseUrl() + "article/id/130");
        } else if (type == 87) {//注册配送员
            mTitleName.setText("注册配送员");
            webView.loadUrl(Rx.getBaseUrl() + "article/id/135");
        } else if (type == 138) {//商户绑定管理
            mTitleName.setText("商戶綁定管理");
            webView.loadUrl(Rx.getBaseUrl() + "article/id/141");
        } else if (type == 149) {//打印机绑定流程
            mTitleName.setText("打印机绑定流程");
            webView.loadUrl(Rx.getBaseUrl() + "article/id/143");
        } else if (type == 168) {//操作说明
            mTitleName.setText("操作说明");
            webView.loadUrl(Rx.getBaseUrl() + "article/id/142");
        } else if (type == 192) {//识别说明
            mTitleName.setText("识别说明");
            webView.loadUrl(Rx.getBaseUrl() + "article/id/192");
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        webView = findView(R.id.activity_price_descriptions_web);
    }

    @Override
    protected boolean shouldRequestPermission() {
        return false;
    }

    /**
     * Its methods run on the WebView's JavaScript bridge thread, not the main thread.
     */
    class HtmlJsInterface {
        @JavascriptInterface
        public void processHTML(final String html) {
            if (TextUtils.isEmpty(html)) {
                // Empty HTML leaves htmlLoaded false and does no reload, so the original page
                // stays as it is.
                return;
            }
            // This is set before the reload is posted, so the onPageFinished fired by loadDataWithBaseURL
            // sees it as true.
            htmlLoaded = true;
            // This is an exact string match, so a viewport tag that differs in any character,
            // attribute order or closing form is left unchanged, and the page is still reloaded.
            // When it matches, maximum-scale goes from 1 to 3 and user-scalable goes from no to
            // yes.
            String s = html.replace(
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\">",
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=3, user-scalable=yes\">");
            // WebView methods must be called on the UI thread, so the reload is posted there from
            // the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reusing the current URL as base URL keeps relative links and resources
                    // resolving against the original article address.
                    webView.loadDataWithBaseURL(webView.getUrl(), s, "text/html", "UTF-8", null);
                }
            });
        }
    }
}
