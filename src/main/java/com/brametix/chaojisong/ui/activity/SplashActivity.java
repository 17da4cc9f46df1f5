/*
 * Runs the launch flow: consent, SDK start-up, an update check, first-run guide pages and then
 * MainActivity. initData turns off JCollection auth until consent is stored and calls
 * checkPrivacy, which either shows the privacy dialog (refusing leads to a second agreement dialog
 * whose left button quits) or, once "showProTocoled" is true, goes straight to initSdkAndProceed.
 * That method starts the SDKs, then either warns about the "don't keep activities" developer
 * option through handler message 1 or calls checkVersion. checkVersion shows an update dialog when
 * the server returns a version; on error, on no version, or when that dialog is closed, it moves
 * on to showGuidePages. showGuidePages builds the pager on first run, or otherwise posts message 0
 * to open MainActivity after 2 seconds. A region chooser can switch the base URL and restart the
 * flow.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.api.utils.JCollectionAuth;

import com.amap.api.location.AMapLocationClient;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.VersionBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.home.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.AppConfig;
import unnamed.UrlOpener;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.HttpHelper;
import unnamed.MvpContract;
import unnamed.PageAdapter;
import unnamed.ApiRequestPresenter;
import unnamed.PreferenceHelper;
import com.brametix.chaojisong.ui.dialog.FirstProtrolDialog;
import com.brametix.chaojisong.ui.dialog.AgreementDialog;
import androidx.annotation.RequiresApi;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * The WeakHandler listener routes messages posted to handler into handleMessage; LoadingContract
 * receives results of requests sent through presenter.
 */
public class SplashActivity extends BaseActivity implements WeakHandler.ChooseCouponListener, MvpContract.LoadingContract {

    private static final String TAG = "SplashActivity";

    private List<View> pageViews;
    /**
     * Created in initData before checkPrivacy, since initSdkAndProceed may post to it; message 0
     * opens MainActivity and message 1 shows the developer-option warning.
     */
    private WeakHandler handler;

    private ImageView pictureView, closeButton;
    private ViewPager viewPager;
    private TextView chooseIpView, skipButton;
    private FirstProtrolDialog privacyDialog;  // 第一个对话框
    private AgreementDialog protocolDialog;

    private AlertDialog versionDialog;

    /**
     * Reset to 0 whenever the chooser opens, matching the item preselected there, so confirming
     * without a tap picks the first URL.
     */
    private int selectedIndex = 0; // 默认选中的索引
    private String[] urlStrings = {
            "https://app.dev.service-a.example/",
            "https://app.service-a.example/",
            "https://app.service-b.example/",
            "https://app.service-c.example/",
            "https://app.service-d.example/",
            "https://app.dev2.service-a.example/"
    };

    /**
     * updatePrivacyShow is reported to AMap on every call, before consent is known; the consent
     * itself is reported in initSdkAndProceed.
     */
    private void checkPrivacy(){
        AMapLocationClient.updatePrivacyShow(this, true, true);
        if (!(boolean) PreferenceHelper.get("showProTocoled", false)){
            if (privacyDialog == null) {
                privacyDialog = new FirstProtrolDialog(this);
            }
            // run means the user accepted; not opens the second agreement dialog instead of
            // quitting directly.
            privacyDialog.setClickCallBack(new FirstProtrolDialog.CallBack() {
                @Override
                public void run() {
                    agreeProtocol();
                }

                @Override
                public void not() {
                    showProtocolDialog();
                }
            });
            // Prevents showing the same dialog twice when checkPrivacy runs again, for example
            // after a region is confirmed.
            if (privacyDialog != null && !privacyDialog.isShowing()) {
                privacyDialog.show();
            }
        }else {
            initSdkAndProceed();
        }
    }
    private void showRegionChooser() {
        selectedIndex = 0;
        // 创建 AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择区域")
                .setSingleChoiceItems(urlStrings, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which; // 更新选中的索引
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is written to "IP" and read back into Rx.BaseUrl. The stored
                        // token is blanked and Rx.apiService set to null, then the consent flow
                        // restarts with the new address.
                        PreferenceHelper.put("IP",urlStrings[selectedIndex]);
                        Rx.BaseUrl=(String) PreferenceHelper.get("IP","");
                        PreferenceHelper.put("user_apitoken", "");
                        Rx.apiService=null;
                        ToastUtils.show(Rx.BaseUrl);
                        checkPrivacy();
                    }
                })
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Dismisses whichever dialogs are showing and stores "showProTocoled" so later launches skip
     * both dialogs. It then re-enables the JCollection auth that initData turned off, and
     * continues start-up.
     */
    private void agreeProtocol(){
        if (protocolDialog != null && protocolDialog.isShowing()){
            protocolDialog.dismiss();
        }
        if (privacyDialog != null && privacyDialog.isShowing()){
            privacyDialog.dismiss();
        }
        PreferenceHelper.put("showProTocoled", true);
        JCollectionAuth.setAuth(getApplicationContext(), true);
        initSdkAndProceed();
    }

    @Override
    public void loading(int requestType) {

    }

    @Override
    protected boolean shouldRequestPermission() {
        return false;
    }
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_splash;
    }

    @RequiresApi(api = 17)
    @Override
    protected void initData() {
        // Until consent is stored, collection auth is switched off on every launch.
        if (!(boolean) PreferenceHelper.get("showProTocoled", false)) {
            JCollectionAuth.setAuth(getApplicationContext(), false);
        }
        handler = new WeakHandler<>(this);
        checkPrivacy();
    }

    private void onRetryClick(View view) {
        checkPrivacy();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        // Relies on handler having been created in initData; it is null before that.
        handler.setListener(this);
        chooseIpView.setOnClickListener(this::onChooseIpClick);
        skipButton.setOnClickListener(this::gotoMain);
    }

    @Override
    protected void initView() {
        pictureView = findView(R.id.iv_picture);
        viewPager = findView(R.id.viewpager);
        chooseIpView = findViewById(R.id.choose_ip);
        skipButton = findViewById(R.id.choose_tiaoguo);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消安装新版本
        if (requestCode == 55) {
            ToastUtils.show(this, "取消了安装新版" + getString(R.string.app_name));
            finishActivity();
        }
    }

    @Override
    public void requestError(int requestType, Throwable error) {
        // Any failed request, including 85 from showGuidePages, still leads to MainActivity via
        // message 0 after 100 ms.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Successful results get no handling; navigation comes from message 0 or from the guide pages'
     * click handlers.
     */
    @Override
    public <T> void requestSuccess(int requestType, T data) {
    }

    private void openDevSettings(View view) {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    private void gotoMain(View view) {
        // Reuses the inherited mIntent; reached from the skip button and from a click on the last
        // guide page.
        mIntent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(mIntent);
        finish();
    }
    private void onCancelClick(View view) {
        // Cancelling the developer-option warning continues start-up with the version check.
        checkVersion();
    }
    private void onChooseIpClick(View view) {
        showRegionChooser();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                mIntent.setClass(this, MainActivity.class);
                startActivity(mIntent);
                finish();
                break;
            case 1:
                // Message 1 is posted by initSdkAndProceed when activities are not kept. "设置"
                // opens developer settings and "取消" goes on to checkVersion.
                AlertDialogBuilder.with(SplashActivity.this).setTitle("温馨提示")
                        .setMessage("由于您已开启'不保留活动',导致" + getString(R.string.app_name) + "部分功能无法正常使用." +
                                "我们建议您点击左下方'设置'按钮,在'开发者选项'中关闭'不保留活动'功能.")
                        .setCancelButton("取消", this::onCancelClick)
                        .setConfirmButton("设置", this::openDevSettings)
                        .show(findView(R.id.rlyt_splash));
                break;
        }
    }

    private void showProtocolDialog() {
        // A new dialog is built on each call, and its callback is attached right after show().
        protocolDialog = new AgreementDialog(this)
                .setTitle(getString(R.string.protocol_dialog_title))
                .setMessage(getString(R.string.protocol_dialog_context));
        protocolDialog.setLeftBtnText("退出应用");
        protocolDialog.setRightBtnText("同意");
        protocolDialog.show();
        protocolDialog.setClickCallBack(new AgreementDialog.CallBack() {
            @Override
            public void leftClick() {
                // Quitting turns collection auth off and finishes without storing consent, so the
                // privacy dialog appears again on the next launch.
                JCollectionAuth.setAuth(getApplicationContext(), false);
                if (protocolDialog != null && protocolDialog.isShowing()) {
                    protocolDialog.dismiss();
                    protocolDialog = null;
                }
                if (privacyDialog != null && privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                    protocolDialog = null;
                }
                finishActivity();
            }

            @Override
            public void rightClick() {
                agreeProtocol();
            }
        });
    }


    private void checkVersion() {
        // The timestamp is in seconds. The sign is computed over the other four entries and only
        // then added, so it is not part of its own input.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(this));
        params.put("version_code", SignUtil.getVersionCode());
        String sign = SignUtil.sign(params);
        params.put("sign", sign);

        Rx.request(Rx.create().getVersionData(params), new Rx.Callback<Result<VersionBean>>() {
            @Override
            public void result(boolean isError, Result<VersionBean> versionBeanResult) {
                // A failed check falls back to the guide pages rather than stopping start-up.
                if (isError) {
                    showGuidePages();
                } else {
                    VersionBean versionBean = versionBeanResult.data;
                    if (versionBean != null) {
                        View versionTipView = View.inflate(SplashActivity.this, R.layout.dialog_version_tip, null);
                        versionTipView.<TextView>findViewById(R.id.dialog_version_tip_content)
                                .setText(versionBean.version_tip.replaceAll("\\u007C", "\n"));
                        versionTipView.<TextView>findViewById(R.id.tv_code).setText(versionBean.version);
                        closeButton = versionTipView.findViewById(R.id.btn_cancel);
                        closeButton.setOnClickListener(this::onVersionCancel);

                        // When isforce is "1" the close button is hidden, and since the dialog is
                        // not cancelable only the update and copy buttons remain.
                        if(versionBean.isforce.equals("1")){
                            closeButton.setVisibility(View.GONE);
                        }


                        versionTipView.findViewById(R.id.dialog_version_tip_btn).setOnClickListener(view -> openUrl(versionBean, view));
                        versionTipView.findViewById(R.id.st_copy_url_btn).setOnClickListener(view -> copyUrl(versionBean, view));
                        versionDialog = new AlertDialog.Builder(SplashActivity.this)
                                .setView(versionTipView)
                                .setCancelable(false)
                                .show();
                        // Widens the dialog window to the screen width while keeping its height;
                        // ColorDrawable(0) is fully transparent, so the layout's own background
                        // shows.
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        if (versionDialog.getWindow() != null) {
                            versionDialog.getWindow().setLayout(dm.widthPixels, versionDialog.getWindow().getAttributes().height);
                        }
                        versionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    } else {
                        showGuidePages();
                    }

                }
            }

            private void copyUrl(VersionBean versionBean, View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(versionBean.href.trim());
                ToastUtils.show("已复制");
            }

            private void openUrl(VersionBean versionBean, View view) {
                UrlOpener.open(SplashActivity.this, versionBean.href);
            }


            private void onVersionCancel(View view) {
                // Closing a non-forced update dialog continues to the guide pages.
                versionDialog.dismiss();
                showGuidePages();
            }
        });
    }


    /*
     * 显示引导页面
     * */
    private void showGuidePages() {
        // "is_splash" is set the first time the pages are shown, so the guide pages appear once;
        // later launches wait 2 seconds and then open MainActivity.
        if ((boolean) PreferenceHelper.get("is_splash", false)) {
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            PreferenceHelper.put("is_splash", true);
            pageViews = new ArrayList<>();
            int[] imageResIds = null;

            // regionIndex picks the image set: region 1 has five pages, and regions 0, 2 and 3
            // have four.
            if (AppConfig.regionIndex == 0) {
                imageResIds = new int[]{R.mipmap.img1, R.mipmap.img2, R.mipmap.img3, R.mipmap.img4};
            } else if (AppConfig.regionIndex == 1) {
                imageResIds = new int[]{R.mipmap.img1, R.mipmap.img2, R.mipmap.img3, R.mipmap.img4, R.mipmap.img5};
            } else if (AppConfig.regionIndex == 2) {
                imageResIds = new int[]{R.mipmap.img1, R.mipmap.img2, R.mipmap.img3, R.mipmap.img4};
            } else if (AppConfig.regionIndex == 3){
                imageResIds = new int[]{R.mipmap.img1, R.mipmap.img2, R.mipmap.img3, R.mipmap.img4};
            }

            int pageCount = 0;
            ImageView imageView;
            for (int i : imageResIds) {
                imageView = new ImageView(this);
                imageView.setBackgroundColor(Color.WHITE);

                // Regions 0 and 1 centre images inside the page, while 2 and 3 stretch them to
                // fill it.
                if (AppConfig.regionIndex == 0 || AppConfig.regionIndex == 1) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else if (AppConfig.regionIndex == 2 || AppConfig.regionIndex == 3){
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                imageView.setImageResource(i);
                pageViews.add(imageView);
                pageCount += 1;

                // pageCount equals the number of pages added so far, so only the last image (for
                // example the fourth of four) gets the click that opens MainActivity.
                if (pageCount == imageResIds.length) {
                    imageView.setOnClickListener(this::gotoMain);
                }
            }
            PageAdapter pageAdapter = new PageAdapter(pageViews);
            viewPager.setAdapter(pageAdapter);
        }
        // Dispatched in both branches; a failure posts message 0, while a success is ignored.
        presenter.dispatchRequest(85);
    }


    /*
     * 同意隐私政策后初始化SDK
     * */
    private void initSdkAndProceed() {
        // Consent is reported to AMap and the platform SDK is started only here, once consent has
        // been stored or has just been given.
        AMapLocationClient.updatePrivacyAgree(this,true);
        SampleApplicationLike.initPlatformSDK(getApplication());

        // ALWAYS_FINISH_ACTIVITIES equal to 1 means the developer option that destroys each
        // activity when it is left is on. In that case the warning is posted after 1 second
        // instead of running the version check.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            checkVersion();
        }
    }
}
