/*
 * Resets or changes the password with an SMS code: the "type" extra picks the title, the send
 * button validates the phone and sends request 15, and the confirm button validates code and
 * password and sends request 45 with the phone kept from the send step. Success of 15 disables the
 * send button and starts a once-a-second WeakHandler tick that lands in handleMessage, counting
 * countdownSeconds down and re-enabling the button at the end. Success of 45 closes the screen; an
 * error from either request dismisses the loading dialog and shows a failure toast.
 */
package com.brametix.chaojisong.ui.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ColorUtils;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.ToastUtils;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener, WeakHandler.ChooseCouponListener, MvpContract.LoadingContract {
    private static final String TAG = "ForgetPassActivity";
    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView sendCodeButton, forgetPassButton;
    private LoadingDialog loadingDialog;
    private WeakHandler countdownHandler;
    /**
     * Seconds left before the send button works again; handleMessage resets it to 60 when the
     * countdown ends, ready for the next send.
     */
    private int countdownSeconds = 60;
    /**
     * Taken from the field on each send-code click, before validation; the confirm step sends this
     * value rather than re-reading the field, so it is null if no send was attempted.
     */
    private String phone;
    private int type;

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_forget_pass;
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        loadingDialog = new LoadingDialog(this);
        // Its listener is set in initListener, so messages it delivers reach handleMessage below.
        countdownHandler = new WeakHandler<>(this);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        if (type == 0) {
            mTitleName.setText(R.string.forget_pass_title);
        } else if (type == 1) {
            mTitleName.setText("修改密码");
        }
        initToolbar();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(this);
        forgetPassButton.setOnClickListener(this);
        countdownHandler.setListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        phoneEdit = findView(R.id.activity_forget_pass_phone);
        codeEdit = findView(R.id.activity_forget_pass_code);
        passwordEdit = findView(R.id.activity_forget_pass_password);
        sendCodeButton = findView(R.id.activity_forget_pass_send_code_btn);
        forgetPassButton = findView(R.id.activity_forget_pass_forget_pass_btn);
    }

    @Override
    public void loading(int requestCode) {
        // Only the password-change request shows the dialog; sending the code runs without one.
        if (requestCode == 45) {
            loadingDialog.setMessage(R.string.please_wait).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_forget_pass_send_code_btn: //发送验证码
                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, R.string.input_phone);
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, R.string.input_phone_wrong_format);
                    return;
                }
                // Its success starts the countdown in requestSuccess.
                presenter.dispatchRequest(15, phone, "2");
                break;
            case R.id.activity_forget_pass_forget_pass_btn: //确认修改
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, R.string.input_phone_code);
                    return;
                }
                if (!PhoneUtils.isVerifyCode(code)) {
                    ToastUtils.show(this, R.string.code_wrong_format);
                    return;
                }
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, R.string.input_new_pass);
                    return;
                }
                // Length is checked after trim, so "  abc1234  " becomes 7 characters and is
                // rejected.
                if (password.length() < 8) {
                    ToastUtils.show(this, R.string.input_pass_length_error);
                    return;
                }
                presenter.dispatchRequest(45, phone, code, password);
                break;
        }
    }

    @Override
    public void requestError(int flag, Throwable throwable) {
        loadingDialog.dismiss();
        ToastUtils.show(this, R.string.update_fail);
    }

    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        if (requestCode == 15) {
            ToastUtils.show(this, R.string.send_code_success);
            // The button stays unclickable until handleMessage reaches its reset branch; the first
            // tick is posted one second later.
            sendCodeButton.setClickable(false);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (requestCode == 45) {
            ToastUtils.show(this, R.string.update_success);
            finish();
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void handleMessage(Message msg) {

        // Starting at 60, each message decrements and reposts, showing 59 first; the message after
        // the one showing 1 finds the count at 1, resets it to 60 and re-enables the button, 60
        // messages or about 60 seconds after the send.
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
}
