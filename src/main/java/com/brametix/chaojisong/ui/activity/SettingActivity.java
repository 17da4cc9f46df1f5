/*
 * Runs the settings screen. It parses the stored login JSON into a user record and shows toggles
 * that live in one of two places: local preferences for notice, order list and personalization, or
 * the server for send, accept and auto, which are filled from the tag-113 response and written
 * back with requests 132 and 166. The update row calls the version endpoint, shows a tip dialog,
 * and on a tag-54 response writes the APK on a pool thread, checks its signatures against the
 * installed app and starts the installer. Logout asks for confirmation, calls the quit-login
 * endpoint, clears stored credentials and returns to MainActivity. initData reads views bound in
 * initView, so initView has to run first.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.coorchice.library.SuperTextView;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.ProgressResponseListener;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.VersionBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.ui.activity.other.NotificationSettingActivity;
import com.brametix.chaojisong.ui.activity.printer.PrinterHomeActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastUtils;
import unnamed.ColorUtils;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.MvpContract;
import unnamed.ThreadPoolManager;
import unnamed.SignUtil;
import unnamed.LogoutHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import unnamed.UrlOpener;
import unnamed.ConfirmDialog2;
import unnamed.PreferenceHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, ProgressResponseListener {
    private static final String TAG = SettingActivity.class.getSimpleName();

    private TextView bindPrinterButton;
    private TextView bindManagerButton;
    private TextView currentVersionText;

    private LoadingDialog loadingDialog;
    private SuperTextView signOutButton;
    private TextView couriersBlackButton;
    private TextView updatePassButton;
    private ImageView updateIcon;
    private ImageView sendSwitchIcon;
    private ImageView acceptSwitchIcon;
    private ImageView noticeSwitchIcon;
    private RelativeLayout orderNoticeLayout;
    private RelativeLayout orderListContentLayout;
    private ImageView orderListSwitchIcon;
    private RelativeLayout personalizeAdLayout;
    private LinearLayout autoContainer;
    private ImageView autoStateImage;
    private ImageView personalizeAdSwitchIcon;

    /**
     * Set by checkVersion when the server returns data; the dialog text and openVersionLink read
     * it, so both depend on a successful check having run first.
     */
    private VersionBean latestVersion;
    private androidx.appcompat.app.AlertDialog versionDialog;
    private ProgressBar downloadProgressBar;
    private TextView downloadPercentText;
    /**
     * Child file name that writeApkFile creates inside getExternalFilesDir("cache").
     */
    private String apkFileName;
    /**
     * Assigned by writeApkFile before any bytes are copied, so it holds the path even when the
     * write then fails; downloadApk passes it on to the signature check and the installer.
     */
    private String downloadedApkPath;
    /**
     * Becomes true only when the user taps the update row; checkVersion shows the dialog or the
     * "already latest" toast only when it is set, otherwise a result just reveals updateIcon.
     */
    private boolean checkVersionRequested = false;
    private ImageView versionCancelButton;
    private RelativeLayout versionTipLayout;
    private LinearLayout downloadProgressLayout;
    private String loginDataJson;
    private UserInfoBean userInfo;
    /**
     * Raw 1/0 flags from the tag-113 response; requestSuccess maps them onto the switch icons and
     * state strings below.
     */
    private int sendPassFlag;
    private int acceptPassFlag;
    private BusinessStatusBean businessStatus;
    /**
     * "1" or "0" taken from is_send_auto; it stays null until tag 113 arrives, and the auto toggle
     * ignores taps while it is empty.
     */
    private String autoStateValue;

    /**
     * The booleans mirror which icon is shown; the strings are the "1"/"0" values sent together in
     * request 132, and they start empty until tag 113 fills them.
     */
    boolean sendSwitchOn = false;
    boolean acceptSwitchOn = false;
    private String acceptState = "";
    private String sendState = "";

    TextView versionLabel;

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_my_set;
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initData() {

        // The login JSON lives under "user_user_login_data"; an empty value or one that fails to
        // parse shows a toast and closes the screen before any view or request is touched.
        loginDataJson = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(loginDataJson)) {
            ToastUtils.show(this, "用户信息异常");
            finish();
            return;
        } else {
            userInfo = JsonUtils.fromJson(loginDataJson, UserInfoBean.class);
            if (userInfo == null) {
                ToastUtils.show(this, "用户信息异常");
                finish();
                return;
            }
        }
        // Type "0" hides the order-list block and "1" or "2" show it; any other value leaves the
        // layout's own default visibility.
        if (userInfo.getType().equals("0")) {
            orderListContentLayout.setVisibility(View.GONE);
        } else if (userInfo.getType().equals("1")) {
            orderListContentLayout.setVisibility(View.VISIBLE);
        } else if (userInfo.getType().equals("2")) {
            orderListContentLayout.setVisibility(View.VISIBLE);
        }
        loadingDialog = new LoadingDialog(this);
        mTitleName.setText("设置");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Version text comes from the PackageManager lookup in getVersionName, which yields an
        // empty string if the package is not found.
        currentVersionText.setText(String.format(ColorUtils.getString(R.string.current_version), getVersionName()));

        presenter.request(53);

        // An empty stored password labels the button "set password", otherwise "update password";
        // onActivityResult repeats this check after request 46 returns.
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            updatePassButton.setText(R.string.set_pass);
        } else {
            updatePassButton.setText(R.string.update_pass);
        }

        // The tag-113 response is handled in requestSuccess, which sets the send, accept and auto
        // switches.
        presenter.request(113);
    }

    @Override
    protected void initView() {
        versionLabel = findView(R.id.versionLabel);
        // Uses SignUtil's version name, which is separate from the PackageManager lookup used for
        // currentVersionText.
        versionLabel.setText(String.format("版本%s", SignUtil.getVersionName(this)));
        mToolbar = findView(R.id.head_title_toolbar);
        bindManagerButton = findViewById(R.id.bindManager);
        autoStateImage = findView(R.id.autoStateImageView);
        bindPrinterButton = findViewById(R.id.bindPrinter);
        autoContainer = findViewById(R.id.autoContainer);
        mTitleName = findView(R.id.head_title_name);
        signOutButton = findView(R.id.activity_set_sign_out_btn);
        couriersBlackButton = findView(R.id.tv_couriers_black_btn);
        updatePassButton = findView(R.id.activity_my_set_update_pass);
        currentVersionText = findView(R.id.activity_set_current_version);
        updateIcon = findView(R.id.iv_update);
        sendSwitchIcon = findView(R.id.iv_send_off);
        acceptSwitchIcon = findView(R.id.iv_accept_off);
        orderNoticeLayout = findView(R.id.rl_order_notice);
        noticeSwitchIcon = findView(R.id.iv_notice_off);
        personalizeAdLayout = findView(R.id.rl_personalize_ad_notice);
        personalizeAdSwitchIcon = findView(R.id.iv_personalize_ad_notice_off);
        orderListContentLayout = findView(R.id.ll_order_list_content);
        orderListSwitchIcon = findView(R.id.iv_order_off);

        findViewById(R.id.changeAccountBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only type "1" users start the account screen for result 40002, so only they get
                // the back_type forwarding in onActivityResult.
                if (userInfo != null) {
                    if ((userInfo == null || userInfo.getType() == null || !userInfo.getType().equals("1"))) {
                        startActivity(new Intent(SettingActivity.this, AccountManagerActivity.class));
                    } else {
                        startActivityForResult(new Intent(SettingActivity.this, AccountManagerActivity.class), 40002);
                    }
                } else {
                    startActivity(new Intent(SettingActivity.this, AccountManagerActivity.class));
                }
            }
        });
        autoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips "1" and "0" locally and swaps the icon before sending request 166 with the
                // new value, e.g. "1" becomes "0" with the off icon and request 166("0").
                if (TextUtils.isEmpty(autoStateValue)) {
                    return;
                }
                if (autoStateValue.equals("1")) {
                    autoStateValue = "0";
                    autoStateImage.setImageResource(R.drawable.off_icon);
                } else {
                    autoStateValue = "1";
                    autoStateImage.setImageResource(R.drawable.on_icon);
                }
                presenter.request(166, autoStateValue);
            }
        });

        findViewById(R.id.unregisterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, UnregisterActivity.class));
            }
        });

        // All three local switches default to true, so with no stored value each shows the on
        // icon.
        if (((Boolean) PreferenceHelper.get("setting_notice_off_on", true))) {
            noticeSwitchIcon.setImageResource(R.drawable.on_icon);
        } else {
            noticeSwitchIcon.setImageResource(R.drawable.off_icon);
        }
        if (((Boolean) PreferenceHelper.get("setting_order_list_off_on", true))) {
            orderListSwitchIcon.setImageResource(R.drawable.on_icon);
        } else {
            orderListSwitchIcon.setImageResource(R.drawable.off_icon);
        }
        if (((Boolean) PreferenceHelper.get("setting_Personalize_list_off_on", true))) {
            personalizeAdSwitchIcon.setImageResource(R.drawable.on_icon);
        } else {
            personalizeAdSwitchIcon.setImageResource(R.drawable.off_icon);
        }
    }

    @Override
    protected void initListener() {
        signOutButton.setOnClickListener(this);
        updatePassButton.setOnClickListener(this);
        bindManagerButton.setOnClickListener(this);
        bindPrinterButton.setOnClickListener(this);
        orderNoticeLayout.setOnClickListener(this);
        orderListSwitchIcon.setOnClickListener(this);
        personalizeAdLayout.setOnClickListener(this);
        personalizeAdSwitchIcon.setOnClickListener(this);
        findView(R.id.rlyt_update).setOnClickListener(this);
        findView(R.id.tv_about).setOnClickListener(this);
        findView(R.id.tv_address).setOnClickListener(this);
        findView(R.id.tv_evaluation).setOnClickListener(this);
        findView(R.id.tv_platform_sdk).setOnClickListener(this);
        findView(R.id.rlyt_send).setOnClickListener(this);
        findView(R.id.rlyt_accept).setOnClickListener(this);
        findView(R.id.iv_notice_off).setOnClickListener(this);
        findView(R.id.tv_couriers_black_btn).setOnClickListener(this);

        // The notification-settings row has its own listener instead of a case in onClick.
        findView(R.id.notifiSettingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, NotificationSettingActivity.class));
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_set_sign_out_btn:
                // The listener ignores the value passed in and calls submitLogout only when the
                // user confirms.
                new ConfirmDialog2(self).setMessage("你确定要退出吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void run(int value) {
                                submitLogout();
                            }
                        }).show();
                break;
            // The icon and its whole row go to the same toggle.
            case R.id.iv_notice_off://推送
            case R.id.rl_order_notice:
                toggleNotice();
                break;
            case R.id.iv_order_off:
                toggleOrderList();
                break;
            case R.id.iv_personalize_ad_notice_off:
            case R.id.rl_personalize_ad_notice:
                togglePersonalizeAd();
                break;

            case R.id.activity_my_set_update_pass:
                // Request code 46 makes onActivityResult re-read the stored password when this
                // screen returns RESULT_OK.
                mIntent.setClass(this, UpdatePassActivity.class);
                startActivityForResult(mIntent, 46);
                break;
            case R.id.rlyt_send:

                // Both branches flip sendState between "0" and "1" and also invert the icon and
                // flag. Example: on with "1" becomes off with "0", then request 132("0",
                // acceptState).
                if (sendSwitchOn) {
                    sendSwitchIcon.setImageResource(R.drawable.off_icon);
                    if (sendState.equals("0")) {
                        sendState = "1";
                    } else {
                        sendState = "0";
                    }
                    sendSwitchOn = false;
                } else {
                    sendSwitchIcon.setImageResource(R.drawable.on_icon);
                    if (sendState.equals("0")) {
                        sendState = "1";
                    } else {
                        sendState = "0";
                    }
                    sendSwitchOn = true;
                }
                presenter.request(132, sendState, acceptState);
                break;

            case R.id.rlyt_accept:
                // Same flip as the send switch; request 132 always carries both states, so the
                // unchanged accept or send value is sent along.
                if (acceptSwitchOn) {
                    acceptSwitchIcon.setImageResource(R.drawable.off_icon);

                    if (acceptState.equals("0")) {
                        acceptState = "1";
                    } else {
                        acceptState = "0";
                    }

                    acceptSwitchOn = false;
                } else {
                    acceptSwitchIcon.setImageResource(R.drawable.on_icon);
                    if (acceptState.equals("0")) {
                        acceptState = "1";
                    } else {
                        acceptState = "0";
                    }
                    acceptSwitchOn = true;
                }
                presenter.request(132, sendState, acceptState);
                break;

            case R.id.rlyt_update://版本和更新
                // The flag is set before the call so the async callback knows to show the dialog
                // or the toast.
                checkVersionRequested = true;
                checkVersion();
                break;

            case R.id.tv_evaluation://去评分
                openAppMarket(this);
                break;

            case R.id.tv_about://关于
                // Returns early when SignUtil reports a tap that comes too soon after the previous
                // one, so the about screen is not opened twice.
                if (SignUtil.isFastClick()) {
                    return;
                }
                mIntent.setClass(this, AboutActivity.class);
                startActivity(mIntent);
                break;

            case R.id.tv_platform_sdk://价格说明
                mIntent.setClass(SettingActivity.this, PriceDescriptionActivity.class);
                mIntent.putExtra("type", 80);
                startActivity(mIntent);
                break;
            case R.id.tv_address://地址
                mIntent.setClass(SettingActivity.this, UsedAddressActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_couriers_black_btn:  //骑手黑名单
                mIntent.setClass(SettingActivity.this, CouriersBlackActivity.class);
                startActivity(mIntent);
                break;

            case R.id.bindPrinter:
                startActivity(new Intent(SettingActivity.this, PrinterHomeActivity.class));
                break;
            case R.id.bindManager:
                startActivity(new Intent(SettingActivity.this, ExportOrderSetingActivity.class));
                break;
        }
    }

    private void togglePersonalizeAd() {
        // Reads the current stored value (default true), then writes the opposite and swaps the
        // icon; this switch is local only and sends no request.
        if (((Boolean) PreferenceHelper.get("setting_Personalize_list_off_on", true)) == true) {
            personalizeAdSwitchIcon.setImageResource(R.drawable.off_icon);
            PreferenceHelper.put("setting_Personalize_list_off_on", false);
        } else {
            personalizeAdSwitchIcon.setImageResource(R.drawable.on_icon);
            PreferenceHelper.put("setting_Personalize_list_off_on", true);
        }
    }

    private void toggleOrderList() {
        // Same local-only flip for the order-list preference, defaulting to true.
        if (((Boolean) PreferenceHelper.get("setting_order_list_off_on", true)) == true) {
            orderListSwitchIcon.setImageResource(R.drawable.off_icon);
            PreferenceHelper.put("setting_order_list_off_on", false);
        } else {
            orderListSwitchIcon.setImageResource(R.drawable.on_icon);
            PreferenceHelper.put("setting_order_list_off_on", true);
        }
    }

    private void toggleNotice() {
        // Turning off also calls cancelShock and disables push on both providers. Turning on
        // vibrates for 100 ms and enables both again.
        if (((Boolean) PreferenceHelper.get("setting_notice_off_on", true)) == true) {
            SampleApplicationLike.cancelShock();
            noticeSwitchIcon.setImageResource(R.drawable.off_icon);
            PreferenceHelper.put("setting_notice_off_on", false);
            setPushEnabled(false);
        } else {
            SampleApplicationLike.vibrator.vibrate(100);
            noticeSwitchIcon.setImageResource(R.drawable.on_icon);
            PreferenceHelper.put("setting_notice_off_on", true);
            setPushEnabled(true);
        }
    }

    private void setPushEnabled(Boolean enabled) {
        // Both JPush UPS and HMS are called for the same state. JPush treats return code 0 as
        // success and shows a toast, and any other code shows nothing.
        if (enabled) {
            JPushUPSManager.turnOnPush(getApplicationContext(), new UPSTurnCallBack() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    if (tokenResult.getReturnCode() == 0) {
                        ToastUtils.show("设置成功");
                    }
                }
            });
            // The HMS result arrives asynchronously through the Task completion listener,
            // independently of the JPush callback.
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                    } else {
                        new StringBuilder().append("turnOnPush failed: ret=").append(task.getException().getMessage());
                    }
                }
            });
        } else {
            JPushUPSManager.turnOffPush(getApplicationContext(), new UPSTurnCallBack() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    if (tokenResult.getReturnCode() == 0) {
                        ToastUtils.show("设置成功");
                    }
                }
            });
            HmsMessaging.getInstance(this).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                    } else {
                        new StringBuilder().append("turnOffPush failed: ret=").append(task.getException().getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The installer is started with code 55, so cancelling it closes this screen through
        // finishActivity.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 55) finishActivity();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 46) {//设置完密码后检查是否设置了密码
                // Re-reads the stored login JSON so the button label matches whatever password is
                // stored now.
                loginDataJson = (String) PreferenceHelper.get("user_user_login_data", "");
                userInfo = JsonUtils.fromJson(loginDataJson, UserInfoBean.class);
                if (TextUtils.isEmpty(userInfo.getPassword())) {
                    updatePassButton.setText(R.string.set_pass);
                } else {
                    updatePassButton.setText(R.string.update_pass);
                }
            }
            // For code 40002, back_type "openOrderList" or "back" is passed on unchanged to this
            // screen's caller with RESULT_OK and the screen finishes; any other value is ignored.
            if (requestCode == 40002 && data != null) {
                String type = data.getStringExtra("back_type");
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("openOrderList")) {
                        Intent backIt = new Intent();
                        backIt.putExtra("back_type", "openOrderList");
                        setResult(RESULT_OK, backIt);
                        finish();
                    }
                    if (type.equals("back")) {
                        Intent backIt = new Intent();
                        backIt.putExtra("back_type", "back");
                        setResult(RESULT_OK, backIt);
                        finish();
                    }
                }
            }
        }
    }

    private void setDownloadProgress(int progress) {
        // Called on the UI thread from onResponseProgress via runOnUiThread.
        downloadPercentText.setText(progress + "%");
    }

    private void copyVersionUrl(VersionBean version, View v) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The link is trimmed before copying, so stray whitespace around href is not pasted.
        cmb.setText(version.href.trim());
        ToastUtils.show("已复制");
    }

    private void openVersionLink(View v) {
        UrlOpener.open(this, latestVersion.href);
    }

    private void dismissVersionDialog(View v) {
        versionDialog.dismiss();
    }

    private void showVersionDialog(VersionBean version) {
        // Captured as final so the copy-button lambda can use the bean passed in, while the tip
        // and version text come from latestVersion.
        final VersionBean tempVersion = version;
        final View dialog = View.inflate(this, R.layout.dialog_version_tip, null);
        TextView tipText = dialog.findViewById(R.id.dialog_version_tip_content);
        // The tip text uses '|' as its line separator; each one becomes a newline for display.
        tipText.setText(latestVersion.version_tip.replaceAll("\\u007C","\n"));
        // The progress views are kept in fields so requestSuccess (tag 54) and onResponseProgress
        // can reach them after the dialog is built.
        downloadProgressBar = dialog.findViewById(R.id.dialog_download_progress_);
        downloadPercentText = dialog.findViewById(R.id.dialog_download_progress_percentage);
        final SettingActivity activity = this;
        versionTipLayout = dialog.findViewById(R.id.dialog_version_tip_linear);
        downloadProgressLayout =
                dialog.findViewById(R.id.dialog_download_progress_linear);
        TextView versionCodeTv = dialog.findViewById(R.id.tv_code);

        versionCodeTv.setText(latestVersion.version);
        versionCancelButton = dialog.findViewById(R.id.btn_cancel);
        versionCancelButton.setOnClickListener(view -> activity.dismissVersionDialog(view));
        // With isforce "1" the cancel button is hidden, and setCancelable(false) also blocks back,
        // so the dialog offers no way to close itself; onDestroy dismisses it.
        if (version.isforce.equals("1")) {
            versionCancelButton.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.dialog_version_tip_btn).setOnClickListener(view -> activity.openVersionLink(view));
        dialog.findViewById(R.id.st_copy_url_btn).setOnClickListener(view -> activity.copyVersionUrl(tempVersion, view));
        versionDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(dialog)
                .setCancelable(false)
                .show();

        // Widens the dialog window to the full screen width while keeping its height, and a
        // transparent background replaces the default window frame.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        if (versionDialog.getWindow() != null)
            versionDialog.getWindow().setLayout(metric.widthPixels, versionDialog.getWindow().getAttributes().height);
        versionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private boolean writeApkFile(InputStream apkInputStream) {
        // Any earlier file with the same name is deleted first, so the copy starts from an empty
        // file.
        File fileDir = getExternalFilesDir("cache");
        File file = new File(fileDir, apkFileName);
        if (file.exists()) file.delete();
        downloadedApkPath = file.getPath();
        try {
            InputStream is = apkInputStream;
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Copies in 1 MB chunks and flushes after each one; any exception during open, read or
            // write returns false to downloadApk.
            byte[] buffer = new byte[1024 * 1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }
            fos.close();
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void downloadApk(ResponseBody responseBody) {
        // Runs on the pool thread started in requestSuccess. Install happens only when the write
        // succeeded and the signatures match; otherwise finishActivity closes the screen.
        if (writeApkFile(responseBody.byteStream()) && isSignedAsInstalledApp(downloadedApkPath)) {
            installApk(downloadedApkPath);
        } else {
            finishActivity();
        }
    }

    private boolean isSignedAsInstalledApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Rejects an archive that cannot be parsed, carries no signatures, or declares a different
        // package name than this app.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] installed = installedInfo.signatures;
            // Compares the signatures as sets, so order does not matter but the contents must be
            // identical. Example: installed {A} against archive {A, B} is not equal, so the result
            // is false.
            return installed != null && installed.length > 0
                    && new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    private void clearLoginAndRestart() {
        try {
            // The stored JSON defaults to "{}", so a missing record passes an empty id to
            // LogoutHelper; a parse failure skips that call, but the credentials below are still
            // cleared.
            JSONObject userInfo = new JSONObject((String) PreferenceHelper.get("user_user_login_data", "{}"));
            LogoutHelper.onLogout(userInfo.optString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clears the token, login data, expiry and key, then posts event 35 before navigating.
        PreferenceHelper.put("user_apitoken", "");
        PreferenceHelper.put("user_user_login_data", "");
        PreferenceHelper.put("user_exp_time", 0L);
        PreferenceHelper.put("user_user_key", "");
        EventBus.getInstance().post(35);
        Intent main = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, and finish
        // drops this one as well.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }

    private void installApk(String downloadedApkPath) {
        File apkFile = new File(downloadedApkPath);
        if (!apkFile.exists()) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)    //7.0及以上
        {
            Uri uri = FileProvider.getUriForFile(this, "com.brametix.fileprovider", apkFile); //在AndroidManifest中的android:authorities值
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        }
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 55 ties the installer's result to the cancel handling in onActivityResult.
        startActivityForResult(installIntent, 55);
    }

    private void checkVersion() {
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        // The timestamp is in seconds, and sign is computed over the map after every other entry
        // is added, so it must be added last.
        param.put("timestamp", System.currentTimeMillis() / 1000);
        String versionName = SignUtil.getVersionName(this);
        param.put("version", versionName);
        param.put("version_code", SignUtil.getVersionCode());
        param.put("sign", SignUtil.sign(param));
        loadingDialog.setMessage("正在检测,请稍后...").show();
        Rx.request(Rx.create().getVersionData(param), new Rx.Callback<Result<VersionBean>>() {
            @Override
            public void result(boolean isError, Result<VersionBean> req) {
                // The loading dialog is dismissed before anything else, and an error returns
                // silently. Non-null data is treated as a newer version and shows updateIcon,
                // while null data means no update.
                loadingDialog.dismiss();
                if (isError) return;
                if (req.data != null) {
                    latestVersion = req.data;
                    updateIcon.setVisibility(View.VISIBLE);

                    if (checkVersionRequested) showVersionDialog(latestVersion);
                } else if (checkVersionRequested) ToastUtils.show(SettingActivity.this, "当前已是最新版本...");
            }
        });
    }


    private void submitLogout() {
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(this));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        // Sign is added last here as well, since SignUtil.sign reads the version, appid, timestamp
        // and uid already in the map.
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().submitQuitLogin(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean isError, Result<Object> req) {
                // Local credentials are cleared only after the server accepts the logout; on error
                // the server message, if any, is shown.
                if (!isError) {
                    clearLoginAndRestart();
                } else {
                    if (!TextUtils.isEmpty(req.msg))
                        ToastUtils.show(req.msg);
                }
            }
        });
    }

    private String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Returns an empty string if the package lookup fails.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private int getVersionCode() {
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Returns 0 if the package lookup fails.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
    }

    @Override
    public void onResponseProgress(final long bytesRead, final long contentLength, boolean done) {
        // Uses float division before scaling. Example: 512 of 2048 bytes gives 0.25 × 100 = 25.
        // With contentLength 0 the quotient is infinite (cast to Integer.MAX_VALUE) or NaN (cast
        // to 0).
        int percent = (int) (((float) bytesRead / contentLength) * 100);
        new StringBuilder().append("下载进度--->").append(percent);
        downloadProgressBar.setProgress(percent);
        final SettingActivity activity = this;
        // The percent text is posted through runOnUiThread, while the bar update just above runs
        // on the calling thread.
        runOnUiThread(() -> activity.setDownloadProgress(percent));
    }

    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Finds this app's own pid among the running processes; in the default process the name
        // equals the package name, and an empty string is returned if no entry matches.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    public static void openAppMarket(Activity activity) {
        Uri uri = Uri.parse(String.format("market://details?id=%s", getProcessName(activity)));
        // The Play-store URI is checked for a handler first, so startActivity is not called when
        // none exists and a toast is shown instead.
        if (canResolveIntent(activity, uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(activity, "无法打开应用市场");
        }
    }

    public static boolean canResolveIntent(Activity activity, Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activityInfo = pm.queryIntentActivities(intent, 0);
        // True when at least one activity can handle an ACTION_VIEW of the given URI.
        return activityInfo.size() > 0;
    }

    @Override
    public void loading(int tag) {
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void requestError(int tag, Throwable e) {
        // Every failed presenter request shows the version-check-failed toast, whatever its tag.
        ToastUtils.show(this, "版本检测失败，请稍后再试...");
        loadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int tag, T response) {
        if (tag == 54) {
            // Tag 54 switches the dialog from the tip to the progress view and hands the body to a
            // small pool, so the disk write runs off the main thread.
            versionTipLayout.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            ResponseBody responseBody = (ResponseBody) response;
            final SettingActivity activity = this;
            ThreadPoolManager.getInstance().newSmallPool()
                    .execute(() -> activity.downloadApk(responseBody));
        } else if (tag == 113) {
            UserInfoBean userInfoBean = (UserInfoBean) response;
            sendPassFlag = userInfoBean.getIs_send_pass();
            acceptPassFlag = userInfoBean.getIs_accept_pass();
            autoStateValue = String.valueOf(userInfoBean.getIs_send_auto());
            autoStateImage.setImageResource(autoStateValue.equals("1") ? R.drawable.on_icon : R.drawable.off_icon);
            userInfoBean.getType();


            // Flag values other than 1 or 0 leave the send icon, flag and state unchanged.
            if (sendPassFlag == 1) {
                sendSwitchIcon.setImageResource(R.drawable.on_icon);
                sendSwitchOn = true;
                sendState = "1";
            } else if (sendPassFlag == 0) {
                sendSwitchIcon.setImageResource(R.drawable.off_icon);
                sendSwitchOn = false;
                sendState = "0";
            }

            // Same mapping for accept: 1 means on with "1", 0 means off with "0", and other values
            // change nothing.
            if (acceptPassFlag == 1) {
                acceptSwitchIcon.setImageResource(R.drawable.on_icon);
                acceptSwitchOn = true;
                acceptState = "1";
            } else if (acceptPassFlag == 0) {
                acceptSwitchIcon.setImageResource(R.drawable.off_icon);
                acceptSwitchOn = false;
                acceptState = "0";
            }
        }
    }
}
