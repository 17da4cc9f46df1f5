/*
 * Handles registration, verification-code requests and password reset by phone number. Each action
 * validates its input with GloabUtils, toasts the first failed check and sends nothing. Valid
 * register or reset input shows the loading dialog and calls the shared LoginHttp, which this
 * presenter observes. update then routes the reply Bundle by its "http_type" tag to one of three
 * result handlers. A valid code request also starts a countdown that disables the code button and
 * relabels it with the seconds left.
 */
package com.brametix.loginRegister.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brametix.http.LoginHttp;
import com.brametix.loginRegister.view.IRegisterView;
import com.brametix.model.BaseBean;
import com.brametix.model.LoginCodeBean;
import com.brametix.util.GloabUtils;
import com.brametix.util.ToastUtils;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterPresenterCompl implements IRegisterPresenter, Observer {

    private IRegisterView iRegisterView;
    /**
     * counter is set by startTimer and afterwards changed only inside the runnable posted to the
     * UI thread.
     */
    private Timer timer;
    private int counter;

    private final LoginHttp loginHttp;
    private Activity context;


    public RegisterPresenterCompl(Activity context, IRegisterView iRegisterView) {
        this.context = context;
        this.iRegisterView = iRegisterView;
        loginHttp = new LoginHttp(context);
        loginHttp.addObserver(this);
    }

    @Override
    public void doRegister(String tel, String passwd, String code) {
        // Checks run in the order phone, password, code, so only the first failure is toasted and
        // later fields go unchecked.
        if (GloabUtils.isPhoneNumberCorrect(tel) == false) {
            ToastUtils.showShortToast(context, "电话号码输入错误！");
        } else if (!GloabUtils.isPasswordCorrect(passwd)) {
            ToastUtils.showShortToast(context, "密码输入格式错误！不得小于6位或大于15位！");
        } else if (GloabUtils.isVerifyCodeOK(code) == false) {
            ToastUtils.showShortToast(context, "验证码输入错误！");
        } else {
            iRegisterView.loadingDialogShow();
            loginHttp.register(tel, passwd, code);
        }
    }

    @Override
    public void getCode(String tel, int type) {
        if (GloabUtils.isPhoneNumberCorrect(tel) == false) {
            ToastUtils.showShortToast(context, "电话号码输入错误！");
        } else {
            // The countdown starts as soon as the number passes validation, whatever the request's
            // outcome.
            startTimer();
            loginHttp.getCode(tel, type);
        }
    }


    @Override
    public void doModifyPassword(String tel, String passwd, String code) {
        if (GloabUtils.isPhoneNumberCorrect(tel) == false) {
            ToastUtils.showShortToast(context, "电话号码输入错误！");
        } else if (!GloabUtils.isPasswordCorrect(passwd)) {
            ToastUtils.showShortToast(context, "密码输入格式错误！不得小于6位或大于15位！");
        } else if (GloabUtils.isVerifyCodeOK(code) == false) {
            ToastUtils.showShortToast(context, "验证码输入错误！");
        } else {
            iRegisterView.loadingDialogShow();
            // forgetPassword takes passwd, code, tel in that order, unlike this method's tel,
            // passwd, code parameters.
            loginHttp.forgetPassword(passwd, code, tel);
        }
    }

    /**
     * Sets counter to 60 and shows it, then schedules a task every 1000 ms after a 100 ms delay.
     * Each tick moves to the UI thread through runOnUiThread so the view calls happen there.
     * Example: ticks show 59, 58 down to 0 at about 59.1 s, and the 61st tick, at about 60.1 s,
     * calls stopTimer.
     */
    public void startTimer() {
        counter = 60;
        iRegisterView.setCodeEnabled(false);
        iRegisterView.setCodeText(counter+"");
        timer = new Timer();
        TimerTask localTimerTask = new TimerTask() {
            public void run() {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        if (counter > 0) {
                            counter--;
                            iRegisterView.setCodeText(String.valueOf(counter));
                        } else {
                            stopTimer();
                        }
                    }
                });
            }
        };
        this.timer.schedule(localTimerTask, 100L, 1000L);
    }

    public void stopTimer() {
        // The null check covers stopTimer running before any countdown has started; cancel stops
        // further ticks before the button is re-enabled with its fixed label.
        if (timer != null){
            timer.cancel();
        }
        iRegisterView.setCodeEnabled(true);
        iRegisterView.setCodeText("发送验证码");
    }

    @Override
    public void update(Observable o, Object data) {
        // The loading dialog is cancelled for every reply type, including code replies, which
        // never showed it.
        iRegisterView.loadingDialogCancel();
        Bundle bundle = (Bundle) data;
        String mType = bundle.getString("http_type");
        if (!TextUtils.isEmpty(mType)) {
            if (mType.equals("get_code")) {
                getCodeResult(bundle);
            } else if (mType.equals("register")) {
                getRegister(bundle);
            } else if (mType.equals("forget_password")) {
                getForgetPasswordResult(bundle);
            }
        }
    }

    private void getForgetPasswordResult(Bundle bundle) {
        BaseBean baseBean = (BaseBean) bundle.getSerializable("response");
        // A non-zero code or a null response toasts failure.
        if (baseBean != null) {
            if (baseBean.getCode() == 0) {
                ToastUtils.showShortToast(context, "修改密码成功");
                iRegisterView.onRegisterSuccessResult(true);
            } else {
                ToastUtils.showShortToast(context, "修改密码失败");
            }
        } else {
            ToastUtils.showShortToast(context, "修改密码失败");
        }
    }

    private void getRegister(Bundle bundle) {
        LoginCodeBean codeBean = (LoginCodeBean) bundle.getSerializable("response");
        if (codeBean != null) {
            // On a non-zero code the server's message is preferred, with a generic toast as the
            // fallback when it is null or empty.
            if (codeBean.getCode() == 0) {
                ToastUtils.showShortToast(context, "注册成功");
                iRegisterView.onRegisterSuccessResult(true);
            } else {//返回code有错误
                if (!TextUtils.isEmpty(codeBean.getMsg())) {
                    ToastUtils.showShortToast(context, codeBean.getMsg());
                } else {
                    ToastUtils.showShortToast(context, "未知错误");
                }
            }
        } else {
            ToastUtils.showShortToast(context, "注册失败");
        }
    }

    private void getCodeResult(Bundle bundle) {
        LoginCodeBean codeBean = (LoginCodeBean) bundle.getSerializable("response");
        if (codeBean != null) {
            if (codeBean.getCode() == 0) {

            }
        } else {
            ToastUtils.showShortToast(context, "验证码获取失败");
        }
    }
}
