/*
 * Lets the user either change an existing password or set a first one via an SMS code, choosing
 * between two layouts by whether the cached login data holds a password. onClick validates input
 * and calls presenter.dispatchRequest with a request code (46 change, 15 send code, 45 set), and
 * results arrive through loading, requestSuccess and requestError, which branch on the same codes.
 * A WeakHandler drives the resend countdown by posting a delayed message to handleMessage each
 * second. After a successful set, the encoded password is written back into the cached login JSON,
 * so the next visit shows the change layout.
 */
package com.brametix.chaojisong.ui.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;


import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.KeyboardUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.StrUtil;
import unnamed.ToastUtils;

/**
 * 修改密码 activity
 */
public class UpdatePassActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, WeakHandler.ChooseCouponListener {

    /**
     * Change-password inputs, used only while updateLayout is visible.
     */
    private EditText oldPassEdit, newPassEdit, reNewPassEdit;
    private SuperTextView updateButton;

    /*设置密码*/
    private EditText setPhoneEdit, setCodeEdit, setPasswordEdit, setPasswordTwoEdit;
    private SuperTextView codeButton;

    private UserInfoBean userInfo;
    private LoadingDialog loadingDialog;
    private WeakHandler timerHandler;
    /**
     * Seconds left in the resend countdown; handleMessage counts it down and puts it back to 60
     * when done, so it is 60 whenever no countdown is running.
     */
    private int countdown = 60;
    private String loginData;
    private LinearLayout updateLayout, setLayout;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_update_pass;
    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        oldPassEdit = findView(R.id.activity_update_old_pass);
        newPassEdit = findView(R.id.activity_update_new_pass);
        reNewPassEdit = findView(R.id.activity_update_re_new_pass);
        updateButton = findView(R.id.activity_update_btn);
        updateLayout = findView(R.id.llyt_update);
        setLayout = findView(R.id.llyt_set);
        setPhoneEdit = findView(R.id.tv_set_phone);
        setCodeEdit = findView(R.id.edit_set_code);
        codeButton = findView(R.id.tv_set_code_btn);
        setPasswordEdit = findView(R.id.edit_set_password);
        setPasswordTwoEdit = findView(R.id.edit_set_password_two);
    }

    @Override
    protected void initData() {
        initToolbar();
        mTitleName.setText(R.string.update_pass);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        loadingDialog = new LoadingDialog(this);
        // The handler delivers its messages to handleMessage once initListener sets this activity
        // as its listener.
        timerHandler = new WeakHandler<>(this);


        loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);
        // An empty stored password selects the set layout, prefilled with the cached phone and
        // with the keyboard raised; a null userInfo falls through to the change layout.
        if (userInfo != null && TextUtils.isEmpty(userInfo.getPassword())) {//未设置密码则只展示set的UI
            updateLayout.setVisibility(View.GONE);
            setLayout.setVisibility(View.VISIBLE);
            setPhoneEdit.setText(userInfo.getTel());
            KeyboardUtils.showKeyboard(setPhoneEdit);
        } else {//展示更新的UI
            updateLayout.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        timerHandler.setListener(this);
        updateButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        findView(R.id.tv_set_sure).setOnClickListener(this);
    }

    @Override
    public void loading(int requestCode) {
        // Only the change request shows the dialog here; the send-code and set requests show it
        // themselves in onClick, each with its own message.
        if (requestCode == 46) {
            loadingDialog.setMessage(R.string.update_loading).show();
        }
    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        // Code 15 is the verification-code send; 46 and 45 are the change and set requests
        // dispatched from onClick.
        if (requestCode != 15) {
            if (requestCode == 46) {
                ToastUtils.show(this, R.string.update_success);

                // After a successful change the cached phone is stored under phone_tel and
                // password_tel is blanked before the screen closes.
                PreferenceHelper.put("phone_tel", userInfo.getTel());
                PreferenceHelper.put("password_tel", "");
                this.finish();
            } else if (requestCode == 45) {
                // The password is read again from the field because requestSuccess is not given
                // it; the field still holds what was sent unless it was edited meanwhile.
                String password = setPasswordEdit.getText().toString().trim();
                ToastUtils.show(this, R.string.set_success);

                // The stored value is StrUtil.encode(StrUtil.encode(password) +
                // StrUtil.encode("super_deliver")). initData only checks that it is non-empty, so
                // this write is what moves the next visit to the change layout.
                String keyB = StrUtil.encode("super_deliver");
                String string = StrUtil.encode(password);
                keyB = StrUtil.encode(string + keyB);

                userInfo.setPassword(keyB);
                String newLoginData = JsonUtils.toJson(userInfo);

                PreferenceHelper.put("user_user_login_data", newLoginData);
                // RESULT_OK tells the caller that a password now exists.
                setResult(RESULT_OK);
                this.finish();
            }
        } else {
            // A successful send disables the code button and starts the countdown, with the first
            // tick one second later.
            ToastUtils.show(this, R.string.send_code_success);
            codeButton.setClickable(false);
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        // Any failed request only closes the dialog: the countdown is not started and the inputs
        // keep their text.
        loadingDialog.dismiss();
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_update_btn:
                String oldPass = oldPassEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oldPass)) {
                    ToastUtils.show(this, R.string.update_pass_input_old_pass);
                    return;
                }
                // At least 8 characters after trimming, the same rule as for the new password, so
                // surrounding spaces do not count toward the length.
                if (oldPass.length() < 8) {
                    ToastUtils.show(this, R.string.old_pass_length_wrong);
                    return;
                }
                String newPass = newPassEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newPass)) {
                    ToastUtils.show(this, R.string.update_pass_input_new_pass);
                    return;
                }
                if (newPass.length() < 8) {
                    ToastUtils.show(this, R.string.new_pass_length_wrong);
                    return;
                }
                String reNewPass = reNewPassEdit.getText().toString().trim();
                if (TextUtils.isEmpty(reNewPass)) {
                    ToastUtils.show(this, R.string.update_pass_input_re_new_pass);
                    return;
                }
                if (!newPass.equals(reNewPass)) {
                    ToastUtils.show(this, R.string.new_pass_and_re_new_pass_wrong);
                    return;
                }
                // Sends old and new passwords as typed; loading(46) then shows the progress
                // dialog.
                presenter.dispatchRequest(46, oldPass, newPass);
                break;
            case R.id.tv_set_code_btn://发送验证码
                loadingDialog.setMessage("正在发送，请稍后...").show();
                // The code is requested for the cached phone, not for the text in setPhoneEdit, so
                // editing that field does not change where it goes; "2" is passed as given.
                presenter.dispatchRequest(15, userInfo.getTel(), "2");
                break;
            case R.id.tv_set_sure://提交密码
                String code = setCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, R.string.input_phone_code);
                    return;
                }
                // PhoneUtils.isValidCode alone decides whether the code has the right format.
                if (!PhoneUtils.isValidCode(code)) {
                    ToastUtils.show(this, R.string.code_wrong_format);
                    return;
                }
                String password = setPasswordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, R.string.input_pass);
                    return;
                }
                if (password.length() < 8) {
                    ToastUtils.show(this, R.string.input_pass_length_error);
                    return;
                }
                // The repeat needs no empty check of its own: an empty repeat differs from the
                // already non-empty password and fails the equality test.
                String rePassword = setPasswordTwoEdit.getText().toString().trim();
                if (!password.equals(rePassword)) {
                    ToastUtils.show(this, R.string.input_pass_error);
                    return;
                }
                loadingDialog.setMessage("正在设置密码，请稍后...").show();
                presenter.dispatchRequest(45, userInfo.getTel(), code, password);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Trace: countdown starts at 60 and the first tick shows 59. The tick that finds 2 shows 1
        // and schedules one more; that last tick finds 1, resets to 60 and re-enables the button,
        // about 60 seconds after the send. msg.what is not checked.
        if (countdown > 1) {
            countdown--;
            codeButton.setText(String.valueOf(countdown));
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            countdown = 60;
            codeButton.setClickable(true);
            codeButton.setText("获取验证码");
        }
    }
}
