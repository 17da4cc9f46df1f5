/*
 * Signs a user in by phone and password, and leads to fast login, registration, password reset and
 * the agreement pages. initView picks the background from AppConfig.appType: type 0 plays a
 * looping bundled video and other types show a still image, while initData hides the fast-login
 * entry for types 2 and 3. login2 builds a signed parameter map and sends it through Rx; on
 * success it stores the auth data and closes with RESULT_OK. Fast login and registration are
 * started with request code 28, and an OK result from them also closes this screen with RESULT_OK.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.CustomVideoView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import androidx.core.content.ContextCompat;
import unnamed.SignUtil;
import unnamed.AppConfig;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.SimOperatorUtil;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.AccountManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract {
    CustomVideoView videoView;
    ImageView coverImageView;

    View alphaView;
    private TextView loginButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView registerTipText;
    private TextView registerButton;
    private TextView forgetPassText;
    /**
     * Created in initData and shown by login2. The reply callback and dismissLoading hide it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        initToolbar();
        mTitleName.setText(R.string.login);
        // The right-hand title text serves as the fast-login entry, and onClick handles its id.
        mRightName.setText(R.string.fast_login);
        mRightName.setTextSize(15f);
        mRightName.setTextColor(0xffffffff);
        Integer appType = AppConfig.appType;
        if (appType.intValue() == 2 || appType.intValue() == 3) {
            mRightName.setVisibility(View.GONE);

        } else {
            mRightName.setVisibility(View.VISIBLE);
        }
        loadingDialog = new LoadingDialog(this);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // When AppConfig.debugMode is set, both fields are pre-filled so login can be tried
        // without typing.
        if (AppConfig.debugMode) {
            phoneEdit.setText("13000000000");
            passwordEdit.setText("PASSWORD_PLACEHOLDER");
        }

    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(this);
        mRightName.setOnClickListener(this);
        forgetPassText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        coverImageView = findViewById(R.id.coverImageView);
        loginButton = findView(R.id.activity_login_btn);
        mTitleName = findView(R.id.head_title_name);
        mTitleName.setTextColor(0xffffffff);
        mToolbar = findView(R.id.head_title_toolbar);
        // A color of 0 is fully transparent, so the background image or video shows through the
        // toolbar.
        mToolbar.setBackgroundColor(0);
        mRightName = findView(R.id.head_title_right_name);
        phoneEdit = findView(R.id.activity_login_username);
        passwordEdit = findView(R.id.activity_login_pass);
        forgetPassText = findView(R.id.activity_login_forget);
        registerTipText = findView(R.id.tv_register_tip_text);
        registerButton = findView(R.id.activity_login_immediately_register);
        videoView = findView(R.id.videoView);
        alphaView = findView(R.id.view_alpha);

        Integer appType = AppConfig.appType;
        // Only type 0 uses the video. The android.resource URI points at the raw sample file in
        // this package.
        if (appType.intValue() == 0) {
            String fileName = "android.resource://" + getPackageName() + "/" + R.raw.sample;
            videoView.setVideoURI(Uri.parse(fileName));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The cover image stays until the player is prepared and is then hidden;
                    // setting looping here makes the video repeat.
                    coverImageView.setVisibility(View.INVISIBLE);
                    mediaPlayer.setLooping(true);
                }
            });
            videoView.start();

        } else {
            videoView.setVisibility(View.GONE);
            coverImageView.setVisibility(View.VISIBLE);
            // Types 2 and 3 use the login image and other non-zero types the splash image, both
            // under the same overlay color.
            if (appType.intValue() == 2 || appType.intValue() == 3) {
                coverImageView.setImageResource(R.drawable.login_bg);
                alphaView.setBackgroundColor(getResources().getColor(R.color.login_bg_alpha));
            } else {
                coverImageView.setImageResource(R.drawable.splash_img);
                alphaView.setBackgroundColor(getResources().getColor(R.color.login_bg_alpha));
            }


        }

        findView(R.id.tv_register_agreement).setOnClickListener(this);
        findView(R.id.tv_privacy_agreement).setOnClickListener(this);
        // The tip text acts as the agreement checkbox, and its selected state gates login.
        registerTipText.setOnClickListener(this);

    }

    @Override
    public void loading(int code) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 28 closes this screen on success. Fast login and registration both use
        // it, and RESULT_OK is passed on to this screen's caller.
        if (resultCode == RESULT_OK && requestCode == 28) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_title_right_name:
                mIntent.setClass(this, FastLoginActivity.class);
                startActivityForResult(mIntent, 28);
                break;

            case R.id.activity_login_immediately_register:
                mIntent.setClass(this, RegisterActivity.class);
                startActivityForResult(mIntent, 28);
                break;
            case R.id.activity_login_btn:
                // The checks run in order and stop at the first failure: agreement ticked, phone
                // present, phone format valid, password present.
                if (!registerTipText.isSelected()) {
                    ToastUtils.show(this, R.string.please_read_register);
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, R.string.input_phone);
                    return;
                }
                if (!PhoneUtils.isMobile(phone)) {
                    ToastUtils.show(this, R.string.input_phone_wrong_format);
                    return;
                }
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, R.string.input_pass);
                    return;
                }

                login2(phone, password);
                break;
            case R.id.activity_login_forget:
                // mIntent is reused across these taps, so an extra put for one screen, such as
                // type, is still on it when another screen is started.
                mIntent.setClass(this, ForgetPassActivity.class);
                // The label picks the reset mode. The forgot wording sends type 0, the change
                // wording set after a weak-password error sends type 1, and any other text sends
                // no type.
                if (forgetPassText.getText().toString().contains("忘记")) {
                    mIntent.putExtra("type", 0);
                } else if (forgetPassText.getText().toString().contains("修改")) {
                    mIntent.putExtra("type", 1);
                }
                startActivity(mIntent);
                break;
            case R.id.tv_register_agreement:
                mIntent.setClass(this, AgreementServiceActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_privacy_agreement:
                mIntent.setClass(this, PriceDescriptionActivity.class);
                mIntent.putExtra("type", 80);
                startActivity(mIntent);
                break;
            case R.id.tv_register_tip_text:
                // Each tap flips the agreement state.
                registerTipText.setSelected(!registerTipText.isSelected());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event 35 is posted on every creation, before the window is set up.
        EventBus.getInstance().post(35);


        Window window = getWindow();
        // 给Activity的DecorView设置一个监听WindowInsets改变的监听器
        View decorView = window.getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                // 因为不可能修改WindowInsets本身，所以只能在WindowInsets基础上得到
                // 一个新的WindowInsets（将原WindowInsets的systemWindowInsetTop改为0）,
                // 并将其作为方法的返回值
                WindowInsets defaultInsets = view.onApplyWindowInsets(windowInsets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(), 0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }

        });

        StatusBarUtils.applyLayoutFlags(decorView);
        // 然后设置状态栏为透明色
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void requestError(int code, Throwable e) {

    }

    /**
     * Left empty because login2 receives its reply through its own Rx callback, not through the
     * presenter.
     */
    @Override
    public <T> void requestSuccess(int code, T data) {
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }


    /**
     * Shows the loading dialog, then builds, signs and sends the request map. The outcome is
     * handled only in the callback.
     */
    private void login2(String phone, String pass) {
        loadingDialog.setMessage(R.string.login_loading).show();
        String pushRegistId;
        // The registration id cached on the application is used first; if it is empty, the id is
        // read from JPush directly.
        if (TextUtils.isEmpty(SampleApplicationLike.pushRegistrationID)) {
            pushRegistId = JPushInterface.getRegistrationID(SampleApplicationLike.application);
        } else {
            pushRegistId = SampleApplicationLike.pushRegistrationID;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // Seconds rather than milliseconds, so 1234567890123 ms becomes 1234567890.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(this));
        params.put("registration_id", pushRegistId);
        params.put("tel", phone);
        params.put("password", pass);
        params.put("type", 1);
        // If any device or location lookup throws, this block ends early. Fields already put are
        // kept and the request still goes out.
        try {
            params.put("phone_type", "android");
            params.put("model", Build.MODEL);
            params.put("system_version", "android" + Build.VERSION.RELEASE);
            params.put("system_operator", SimOperatorUtil.getOperatorName(this));
            params.put("app_version", SignUtil.getVersionName(this));
            params.put("app_version_code", SignUtil.getVersionCode());
            params.put("channel", "android");
            AMapLocation aMapLocation = SampleApplicationLike.aMapLocation;
            // Location fields are sent only when the application holds a cached location;
            // otherwise these keys are absent.
            if (aMapLocation != null) {
                params.put("lng", aMapLocation.getLongitude());
                params.put("lat", aMapLocation.getLatitude());
                params.put("address", aMapLocation.getCity());
                params.put("adcode", aMapLocation.getAdCode());
            }

        } catch (Exception e) {

        }
        // sign is put last so that it covers every other entry, and any field added after this
        // line would not be signed.
        params.put("sign", SignUtil.sign(params));
        // The callback runs for both outcomes and dismisses the loading dialog first in either
        // case.
        Rx.request(Rx.create().login(params), new Rx.Callback<Result<LoginBean>>() {
            @Override
            public void result(boolean error, Result<LoginBean> result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // When error is true, only the forgot-password label is updated from result.msg. A
                // message containing "密码强度" switches it to the change wording, so the next reset
                // tap sends type 1.
                if (error) {
                    // A missing result or empty message leaves the label unchanged.
                    if (result == null || TextUtils.isEmpty(result.msg)) {
                        return;
                    }
                    if (result.msg.contains("密码强度")) {
                        forgetPassText.setText("修改密码？");
                    } else {
                        forgetPassText.setText(getString(R.string.forget_pass));
                    }
                } else {
                    // Otherwise, result.data is treated as the logged-in user. The auth values are
                    // stored in preferences and in AccountManager, then event 182 is sent and the
                    // screen closes with RESULT_OK.
                    LoginBean bean = result.data;
                    ToastUtils.show(getString(R.string.login_success));
                    PreferenceHelper.put("user_apitoken", bean.getAuth().getToken());
                    PreferenceHelper.put("user_exp_time", bean.getAuth().getExp_time());
                    PreferenceHelper.put("user_user_key", bean.getAuth().getUser_key());
                    // The whole bean is also kept as JSON, both in preferences and in
                    // AccountManager.
                    PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(bean));
                    PreferenceHelper.put("login_token", bean.login_token);
                    AccountManager.addAccount(bean.getAuth().getToken(), bean.getAuth().getExp_time(), bean.getAuth().getUser_key(), JsonUtils.toJson(bean));
                    EventBus.getInstance().post(182);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }


}
