/*
 * Shows a web page inside an X5 WebView, taking the address and title from the launch intent, or
 * building a customer-service address when the intent's type is 1. initView binds the views, then
 * initData configures the WebView through initWebSettings and loads the page, so the clients and
 * bridges exist before the first load. The custom Chrome and WebView clients call back into the
 * ContentViewListener methods here to drive the progress bar, visibility and script injection. Two
 * JavaScript bridges, ImageJsBridge and UserJsBridge, let the page call native code. onDestroy
 * tears the WebView down and unregisters from the EventBus that initListener registered with.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;


import com.brametix.R;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.order.OrderNewListActivity;
import com.brametix.chaojisong.utils.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import unnamed.ContentViewListener;
import unnamed.CustomWebChromeClient;
import unnamed.CustomWebViewClient;
import unnamed.EventBus;
import unnamed.ImageJsBridge;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;

/**
 * Description : 消息详情  Activity
 */
public class X5WebActivity extends BaseActivity implements ContentViewListener, EventBus.EventListener {


    private X5WebView webView;
    private ProgressBar progressBar;
    private String title, url;
    private int type;
    private UserInfoBean userInfo;

    private CustomWebChromeClient chromeClient;

    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (null != data) {
            try {
                String scheme = data.getScheme();
                String vehicleId = data.getHost();
                String path = data.getPath();
                String text = "Scheme: " + scheme + "\n" + "host: " + vehicleId + "\n" + "path: " + path;
                String testUrl = scheme + "://" + vehicleId + path;
                webView.loadUrl(testUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result type covers both a plain image and an image inside a link, so a long press on
     * either counts as an image hit.
     */
    private boolean isImageHitTest() {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            return true;
        }

        return false;
    }


    /**
     * Installs the settings, clients and image bridge; it must run after initView has bound
     * webView and progressBar, and before any loadUrl.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebSettings() {
        // Shown up front so progress is visible before the Chrome client reports its first value.
        progressBar.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);  // 支持保存数据
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setAppCacheEnabled(true); // 支持缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webView.setInitialScale(100); // 设置网页初始缩放比例 100

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportMultipleWindows(true); // 多窗口
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 开启 mixed
        webSettings.setTextZoom(100); // 设置网页字体大小
        // Kept in a field because exitFullScreen and onActivityResult later call back into this
        // same instance.
        chromeClient = new CustomWebChromeClient(this);
        webView.setWebChromeClient(chromeClient); // 设置 Web Chrome Client
        // Pages reach ImageJsBridge as window.injectedObject, the name the scripts in
        // onPageLoadFinished call.
        webView.addJavascriptInterface(new ImageJsBridge(this), "injectedObject");
        webView.setWebViewClient(new CustomWebViewClient(this));
        // Returning true for image hits consumes the long press, so the WebView's default
        // long-press handling runs only for non-image content.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return isImageHitTest();
            }
        });
        // 在 CustomWebViewClient 基础上，证书错误时中止连接
        webView.setWebViewClient(new CustomWebViewClient(this) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 挂起连接，不信任无效证书
            }
        });

    }


    /**
     * @param mContext 上下文
     */
    public static void start(Context mContext, String messageUrl) {
        Intent intent = new Intent(mContext, X5WebActivity.class);
        intent.putExtra("message_url", messageUrl);
        intent.putExtra("message_title", "");
        mContext.startActivity(intent);
    }

    public static void start(Context mContext, String messageUrl, String titles) {
        startWithTitle(mContext, messageUrl, titles);
    }

    /**
     * A null title becomes a loading placeholder, which is non-empty, so updateTitle will not
     * overwrite it.
     */
    public static void startWithTitle(Context mContext, String messageUrl, String titles) {
        Intent intent = new Intent(mContext, X5WebActivity.class);
        intent.putExtra("message_url", messageUrl);
        intent.putExtra("message_title", titles != null ? titles : "加载中...");
        mContext.startActivity(intent);
    }

    @Override
    public void onShow() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageLoadFinished() {

        // Sets each img element's click to pass its src to the image bridge.
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<objs.length;i++){"
                + "objs[i].onclick=function(){"
                + "window.injectedObject.imageClick(this.getAttribute(\"src\"));"
                + "}"
                + "}" + "})()");

        // Sets each li element's click to pass its type and item_pk attributes to textClick on the
        // same bridge.
        webView.loadUrl("javascript:(function(){var objs =document.getElementsByTagName(\"li\");"
                + "for(var i=0;i<objs.length;i++){"
                + "objs[i].onclick=function(){"
                //点击跳转
                + "window.injectedObject.textClick(this.getAttribute(\"type\"),this.getAttribute(\"item_pk\"));"
                + "}"
                + "}" + "})()");

        /**
         * 1、"javascript:" 后面内容为对该JS调用
         * 2、"javacalljs()"为页面中实际用于调用的JS，如果使用参数传递则为"javacalljswithargs('"+val+"')"
         * 3、这里的 val 是Android传给网页的值
         */
//安卓调用JS的方法
        String call1 = "javascript:javacalljs()";
        webView.loadUrl(call1);

        String val = "android传入到网页里的数据，有参";
        String call2 = "javascript:javacalljswithargs('" + val + "')";
        webView.loadUrl(call2);
    }


    @Override
    public void onHideWebView() {
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onPageSelected(int newProgress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReset() {

    }

    /**
     * Leaves the Chrome client's custom (full-screen) view and locks the screen back to portrait.
     */
    public void exitFullScreen() {
        chromeClient.onHideCustomView();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void fullViewAddView(View view) {

    }

    /**
     * Registered under the name AndroidKssUser in initData; being an inner class, its methods act
     * on the enclosing activity.
     */
    public class UserJsBridge {
        Context context;

        public UserJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

        /**
         * Picks the order screen from the cached app config: is_order_list_new equal to 0 opens
         * OrderListActivity, and any other value, or a missing or empty config, opens
         * OrderNewListActivity.
         */
        @JavascriptInterface
        public void orderList() {
            String initAppConfigString = (String) PreferenceHelper.get("init_app_config", "");
            if (!TextUtils.isEmpty(initAppConfigString)) {
                // The parsed config is cached in the activity's field, so a later call with an
                // empty preference reuses the last value parsed.
                initAppConfig = JsonUtils.fromJson(initAppConfigString, InitAppConfig.class);
            }
            if (initAppConfig != null) {
                if (initAppConfig.is_order_list_new == 0) {
                    mIntent.setClass(context, OrderListActivity.class);
                } else {
                    mIntent.setClass(context, OrderNewListActivity.class);
                }
            } else {
                mIntent.setClass(context, OrderNewListActivity.class);
            }

            mIntent.putExtra("is_show_nav_right_btn", 0);
            context.startActivity(mIntent);
        }

        /**
         * Posts event code 184 to other EventBus listeners before closing this screen.
         */
        @JavascriptInterface
        public void webToNative_Bind_SelfDelivery_Success() {
            EventBus.getInstance().post(184);
            X5WebActivity.this.finish();
        }
    }

    private InitAppConfig initAppConfig;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.message_layout_acitivity;
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Defaults to -1, so only an explicit type of 1 selects the customer-service page.
        type = getIntent().getIntExtra("type", -1);
        title = getIntent().getStringExtra("message_title");
        url = getIntent().getStringExtra("message_url");
        userInfo = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);

        initWebSettings();
        if (type == 1) {
            title = "在线客服";
            mTitleName.setText(R.string.main_left_customer);
            // When user data is stored, the phone, nickname and ID are appended to the address;
            // without it only the base address is loaded.
            String nativeUrl = userInfo == null ? "https://support.example/?_r=安卓用户端"
                    : "https://support.example/?_r=安卓用户端 - 电话："+userInfo.getTel()+"，昵称："+userInfo.getNickname()+"，ID："+userInfo.getId();
            webView.loadUrl(nativeUrl); // 自己的项目的客服地址
        } else {
            mTitleName.setText(title);    //接收到消息打开的网页地址 显示顶部的title
            webView.loadUrl(url); //消息界面WEB H5 地址
        }
        webView.addJavascriptInterface(new UserJsBridge(this), "AndroidKssUser");//hybrid-HOOK js 本地交互
    }

    @Override
    protected void initListener() {
        EventBus.getInstance().register(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        webView = findView(R.id.webviews);
        progressBar = findView(R.id.pb_progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes file-chooser results back to the Chrome client that started the chooser, with a
        // separate request code for the Lollipop-style chooser.
        if (requestCode == CustomWebChromeClient.FILE_CHOOSER_REQUEST_CODE) {
            chromeClient.onFileChooserResult(data, resultCode);
        } else if (requestCode == CustomWebChromeClient.FILE_CHOOSER_REQUEST_CODE_LOLLIPOP) {
            chromeClient.onLollipopFileChooserResult(data, resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page and detaches the clients before destroying, so no callbacks reach
        // this activity afterwards; the field is nulled once destroyed.
        try {
            if (webView != null) {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        // 非横屏时固定为竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Checks the title field, not the argument: a launch with an empty title takes the page's
     * title, while any non-empty launch title, including the placeholder, is kept.
     */
    public void updateTitle(String titles) {
        if (TextUtils.isEmpty(title)) {
            mTitleName.setText(titles);
        }
    }

    @Override
    public <T> void update(int what, T data) {

    }
}
