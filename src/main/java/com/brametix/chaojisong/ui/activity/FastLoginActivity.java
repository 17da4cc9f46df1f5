/*
 * Signs a user in with a phone number and a verification code. The send-code button checks the
 * number and dispatches request 15. When that succeeds, the button is disabled and a one-second
 * countdown starts, which the WeakHandler drives through handleMessage. The login button checks
 * the number, the code and the agreement toggle, then dispatches request 18. The presenter reports
 * back through loading, requestSuccess and dismissLoading. A successful login stores the auth
 * values in preferences and in AccountManager, posts an event and closes the screen with
 * RESULT_OK.
 */
package com.brametix.chaojisong.ui.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.brametix.R;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.AccountManager;
import unnamed.EventBus;

/**
 * 快速登录界面
 */
public class FastLoginActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, WeakHandler.ChooseCouponListener {
    private static final String TAG = "FastLoginActivity";

    private EditText phoneField;
    private EditText codeField;
    private TextView sendCodeButton;
    private WeakHandler countdownHandler;
    private LoadingDialog loadingDialog;
    /**
     * Seconds left on the send-code button. It is reset to 60 when a countdown ends, so every run
     * starts again from 60.
     */
    private int countdownSeconds = 60;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_fast_login;
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        phoneField = findView(R.id.activity_fast_login_phone);
        sendCodeButton = findView(R.id.activity_fast_login_send_code_btn);
        findView(R.id.activity_fast_login_btn).setOnClickListener(this);
        codeField = findView(R.id.activity_fast_login_code);
        registerTipText = findView(R.id.tv_register_tip_text);
    }

    @Override
    protected void initData() {
        // initListener calls setListener on this handler, so it must already exist when the
        // listeners are wired.
        countdownHandler = new WeakHandler<>(this);
        loadingDialog = new LoadingDialog(this);
        mTitleName.setText(R.string.fast_login);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        initToolbar();
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(this);
        countdownHandler.setListener(this);
        registerTipText.setOnClickListener(this);
        findView(R.id.activity_register_agreement).setOnClickListener(this);
        findView(R.id.tv_privacy_agreement).setOnClickListener(this);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    /**
     * The last trimmed number read from the field. Either button overwrites it before using it.
     */
    private String phone;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_fast_login_send_code_btn:
                // An empty number and a badly formatted number each get their own toast, and no
                // request is sent in either case.
                phone = phoneField.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, R.string.input_phone);
                    return;
                } else if (!PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, R.string.input_phone_wrong_format);
                    return;
                }
                // The button is only disabled after request 15 succeeds, in requestSuccess, not
                // here.
                presenter.dispatchRequest(15, phone, "0");
                break;
            case R.id.activity_fast_login_btn:
                phone = phoneField.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, R.string.input_phone);
                    return;
                } else if (!PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, R.string.input_phone_wrong_format);
                    return;
                }
                String code = codeField.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, R.string.input_phone_code);
                    return;
                } else if (!PhoneUtils.isVerifyCode(code)) {
                    ToastUtils.show(this, R.string.code_wrong_format);
                    return;
                }
                // The selected state of the tip text works as the agreement check. The tip-text
                // case below toggles it on each tap.
                if (!registerTipText.isSelected()) {
                    ToastUtils.show(this, R.string.please_read_register);
                    return;
                }

                // loading() shows the login dialog only for request code 18.
                presenter.dispatchRequest(18, phone, code);
                break;
            case R.id.tv_register_tip_text:
                registerTipText.setSelected(!registerTipText.isSelected());
                break;
            case R.id.activity_register_agreement:
                mIntent.setClass(FastLoginActivity.this, AgreementServiceActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_privacy_agreement:
                mIntent.setClass(FastLoginActivity.this, PriceDescriptionActivity.class);
                mIntent.putExtra("type", 80);
                startActivity(mIntent);
                break;
        }
    }

    private TextView registerTipText;

    @Override
    public void handleMessage(Message msg) {
        // Worked example: requestSuccess queues the first message at about 1 s. Each message while
        // the count is above 1 decrements it, updates the label and queues the next, so the label
        // shows 59 down to 1. The message that arrives at 1, about 60 s in, resets the count and
        // re-enables the button.
        if (countdownSeconds > 1) {
            countdownSeconds--;
            sendCodeButton.setText(String.format(ColorUtils.getString(R.string.code_countdown), countdownSeconds + ""));
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            countdownSeconds = 60;
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(R.string.send_phone_code);
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void loading(int requestCode) {
        // Request 15 runs without a dialog; only the login request shows one.
        if (requestCode == 18) {
            loadingDialog.setMessage(R.string.login_loading).show();
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        if (requestCode == 15) {
            ToastUtils.show(this, R.string.send_code_success);
            // Disabling the button blocks further send taps until handleMessage restores it when
            // the countdown ends.
            sendCodeButton.setClickable(false);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (requestCode == 18) {
            // The cast relies on the presenter delivering a LoginBean for request 18.
            LoginBean bean = (LoginBean) data;
            ToastUtils.show(this, R.string.login_success);
            PreferenceHelper.put("user_apitoken", bean.getAuth().getToken());
            PreferenceHelper.put("user_exp_time", bean.getAuth().getExp_time());
            PreferenceHelper.put("user_user_key", bean.getAuth().getUser_key());
            // FeedBackActivity reads this JSON back under the same key to find the user id.
            PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(bean));

            // The same token, expiry, key and JSON are also handed to AccountManager, so both
            // stores hold the login.
            AccountManager.addAccount(bean.getAuth().getToken(),
                    bean.getAuth().getExp_time(),
                    bean.getAuth().getUser_key(),
                    JsonUtils.toJson(bean));

            PreferenceHelper.put("login_token",bean.login_token); //登录token
            EventBus.getInstance().post(182);
            // RESULT_OK lets a caller that started this screen for a result know the login
            // happened.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Nothing happens on failure, and the countdown never starts, so the send button stays
     * clickable.
     */
    @Override
    public void requestError(int requestCode, Throwable throwable) {

    }
}
