/*
 * Offers login in a dialog, either by phone and password or by phone and SMS code, with two tab
 * views switching between the forms. onClick checks the input and sends requests through an
 * ApiRequestPresenter built in onCreateView, which calls back into requestSuccess. A successful
 * code request starts a countdown driven by WeakHandler messages that land in handleMessage; a
 * successful login saves the session and closes the dialog. The active form is read from
 * codeLayout's visibility, which the tab branches and the setup in onCreateView must keep
 * consistent.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.ui.activity.ForgetPassActivity;
import com.brametix.chaojisong.ui.activity.RegisterActivity;

import unnamed.ApiRequestPresenter;
import unnamed.AppConfig;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.AccountManager;
import unnamed.ColorUtils;
import androidx.annotation.Nullable;
import unnamed.EventBus;

public class FastLoginDialog extends DialogFragment implements WeakHandler.ChooseCouponListener, View.OnClickListener, MvpContract.LoadingContract {
    private TextView passwordTab, codeTab;
    private LinearLayout passLayout, codeLayout;
    private EditText codeInput;
    private TextView sendCodeButton;
    private EditText fastPhoneInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView forgetButton;
    private SuperTextView loginButton;
    private TextView registerButton;
    /**
     * Drives the send-code countdown; each empty message it delivers runs handleMessage through
     * the listener set in onCreateView.
     */
    private WeakHandler countdownHandler;
    /**
     * Created anew in each onCreateView and detached in onDestroyView; request results come back
     * to this dialog as requestSuccess or requestError.
     */
    private HttpHelper presenter;
    /**
     * One Intent shared by the forget and register buttons: setClass changes its target, but an
     * extra put on it for one launch stays on it for the next.
     */
    private Intent intent;
    private InputCodeDialog inputCodeDialog;

    /**
     * Seconds left before another code can be requested; reset to 60 when the countdown ends.
     */
    private int countdownSeconds = 60;

    @Override
    public void handleMessage(Message msg) {
        if (countdownSeconds > 1) {
            countdownSeconds -= 1;
            sendCodeButton.setText(String.format(ColorUtils.getString(
                    R.string.code_countdown), "" + countdownSeconds));
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            countdownSeconds = 60;
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(R.string.send_phone_code);
        }
    }

    @Override
    public void dismiss() {
        // Any exception from super.dismiss is caught and dropped, so requestSuccess, the close
        // icon and other callers never see it fail.
        try {
            super.dismiss();
        }catch (Exception e){
        }
    }

    @Override
    public <T> void requestSuccess(int flag, T data) {
        switch (flag) {
            case Config.GET_CODE:
                // The countdown and the disabled send button start only once the server confirms
                // the code was sent, not on the click itself.
                ToastUtils.show(getActivity(), R.string.send_code_success);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                sendCodeButton.setClickable(false);
                break;
            case Config.LOGIN_LOGIN_BTN:
                // Cases 17 and 18 store the same session data. They write preferences, post flag
                // 18, save the AccountManager and then dismiss, and should be kept identical.
                LoginBean loginBean = (LoginBean) data;

                ToastUtils.show(getActivity(), R.string.login_success);
                PreferenceHelper.put("user_apitoken", loginBean.getAuth().getToken());
                PreferenceHelper.put("user_exp_time", loginBean.getAuth().getExp_time());
                PreferenceHelper.put("user_user_key", loginBean.getAuth().getUser_key());
                // The whole bean is stored as JSON next to the separate auth fields, and is
                // serialized again for AccountManager below.
                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(loginBean));
                PreferenceHelper.put("login_token", loginBean.login_token);

                EventBus.getInstance().post(18);

                AccountManager.addAccount(loginBean.getAuth().getToken(), loginBean.getAuth().getExp_time(), loginBean.getAuth().getUser_key(), JsonUtils.toJson(loginBean));
                dismiss();
                break;
            case Config.FAST_LOGIN_LOGIN_BTN:
                LoginBean loginCodeBean = (LoginBean) data;

                ToastUtils.show(getActivity(), R.string.login_success);
                PreferenceHelper.put("user_apitoken", loginCodeBean.getAuth().getToken());
                PreferenceHelper.put("user_exp_time", loginCodeBean.getAuth().getExp_time());
                PreferenceHelper.put("user_user_key", loginCodeBean.getAuth().getUser_key());
                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(loginCodeBean));
                PreferenceHelper.put("login_token", loginCodeBean.login_token);

                EventBus.getInstance().post(18);

                AccountManager.addAccount(loginCodeBean.getAuth().getToken(), loginCodeBean.getAuth().getExp_time(), loginCodeBean.getAuth().getUser_key(), JsonUtils.toJson(loginCodeBean));

                dismiss();
                break;
        }
    }

    @Override
    public void loading(int type) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Errors get no handling here. A failed code request leaves the send button clickable and the
     * countdown unstarted, and a failed login leaves the dialog open with no message.
     */
    @Override
    public void requestError(int flag, Throwable throwable) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's tie to this dialog when its view goes; the next onCreateView builds
        // a fresh presenter.
        presenter.detach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // Password tab: it is highlighted and enlarged and the code tab dimmed. Showing
                // passLayout and hiding codeLayout is what sends the login button down its
                // password branch.
                passwordTab.setTextColor(Color.parseColor("#FFE94F0F"));
                passwordTab.setTextSize(17f);
                codeTab.setTextColor(getResources().getColor(R.color.color_4D4D4D));
                codeTab.setTextSize(15f);
                passLayout.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.GONE);
                forgetButton.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line).setVisibility(View.VISIBLE);
                break;
            // Code tab: the mirror of the branch above, which also hides the forget link and the
            // divider line.
            case R.id.tv_code_login:
                codeTab.setTextColor(Color.parseColor("#FFE94F0F"));
                codeTab.setTextSize(17f);
                passwordTab.setTextColor(getResources().getColor(R.color.color_4D4D4D));
                passwordTab.setTextSize(15f);
                passLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                forgetButton.setVisibility(View.GONE);
                getView().findViewById(R.id.line).setVisibility(View.GONE);
                break;
            case R.id.dialog_fast_login_send_code:
                // The phone must be non-empty and pass PhoneUtils.isPhoneNumber before a code is
                // requested; the second argument is sent as given.
                String phone = fastPhoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getActivity(), R.string.input_phone);
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(getActivity(), R.string.input_phone_wrong_format);

                    return;
                }
                presenter.request(Config.GET_CODE, phone, "0");
                break;
            case R.id.activity_login_btn:
                String pass, username;
                // The active form is judged by codeLayout's visibility alone, as set by the tab
                // branches and onCreateView.
                if (codeLayout.getVisibility() == View.GONE) {
                    // Password login checks the phone, then its format, then the password; the
                    // first failure shows a toast and stops the request.
                    username = usernameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(username)) {
                        ToastUtils.show(getActivity(), R.string.input_phone);
                        return;
                    }
                    if (!PhoneUtils.isPhoneNumber(username)) {
                        ToastUtils.show(getActivity(), R.string.input_phone_wrong_format);
                        return;
                    }
                    pass = passwordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(pass)) {
                        ToastUtils.show(getActivity(), R.string.input_pass);
                        return;
                    }
                    presenter.request(Config.LOGIN_LOGIN_BTN, username, pass);
                } else {
                    // Code login requires a non-empty code that passes PhoneUtils.isVerifyCode.
                    // The phone comes from the code form's own field, not usernameInput.
                    String code = codeInput.getText().toString().trim();
                    username = fastPhoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.show(getActivity(), R.string.input_phone_code);
                        return;
                    }
                    if (!PhoneUtils.isVerifyCode(code)) {
                        ToastUtils.show(getActivity(), R.string.code_wrong_format);
                        return;
                    }
                    presenter.request(Config.FAST_LOGIN_LOGIN_BTN, username, code);
                }
                break;
            case R.id.activity_login_forget:
                intent.setClass(getActivity(), ForgetPassActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_login_immediately_register:
                // Register starts for a result under Config.DIALOG_LOGIN, with an extra keyed "73"
                // that stays on the shared intent afterwards.
                intent.setClass(getActivity(), RegisterActivity.class);
                intent.putExtra("73", 73);
                startActivityForResult(intent, Config.DIALOG_LOGIN);
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fast_login, null);

        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sendCodeButton = (TextView) view.findViewById(R.id.dialog_fast_login_send_code);
        fastPhoneInput = (EditText) view.findViewById(R.id.dialog_fast_login_phone_number);
        passwordTab = (TextView) view.findViewById(R.id.tv_login);
        codeTab = (TextView) view.findViewById(R.id.tv_code_login);
        // When AppConfig.loginType is 2 or 3 the code tab is hidden, which leaves password login
        // as the only form that can be reached.
        if (AppConfig.loginType == 2 || AppConfig.loginType  == 3) {
            codeTab.setVisibility(View.GONE);
        } else {
            codeTab.setVisibility(View.VISIBLE);
        }
        passLayout = (LinearLayout) view.findViewById(R.id.llyt_login);
        codeLayout = (LinearLayout) view.findViewById(R.id.llyt_code_login);
        usernameInput = (EditText) view.findViewById(R.id.activity_login_username);
        passwordInput = (EditText) view.findViewById(R.id.activity_login_pass);
        forgetButton = (TextView) view.findViewById(R.id.activity_login_forget);
        loginButton = (SuperTextView) view.findViewById(R.id.activity_login_btn);
        registerButton = (TextView) view.findViewById(R.id.activity_login_immediately_register);
        codeInput = (EditText) view.findViewById(R.id.activity_register_code);
        // The presenter, the shared intent and the countdown handler are all created here, so
        // onClick and requestSuccess depend on this method having run first.
        presenter = new ApiRequestPresenter(getActivity(), this);
        intent = new Intent();
        countdownHandler = new WeakHandler(getActivity());
        countdownHandler.setListener(this);
        sendCodeButton.setOnClickListener(FastLoginDialog.this);
        passwordTab.setOnClickListener(FastLoginDialog.this);
        codeTab.setOnClickListener(FastLoginDialog.this);
        loginButton.setOnClickListener(FastLoginDialog.this);
        forgetButton.setOnClickListener(FastLoginDialog.this);
        registerButton.setOnClickListener(FastLoginDialog.this);
        view.findViewById(R.id.iv_close).setOnClickListener(FastLoginDialog.this);
        // Starts in password mode with the same settings as the tv_login branch of onClick; keep
        // the two alike so the login button's form check stays right.
        passwordTab.setTextColor(Color.parseColor("#FFE94F0F"));
        passwordTab.setTextSize(17f);
        codeTab.setTextColor(getResources().getColor(R.color.color_4D4D4D));
        codeTab.setTextSize(15f);
        passLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        forgetButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when there is no dialog, as when the fragment is not shown as a dialog, so
        // the window calls below are skipped.
        if (getDialog() == null) {
            return;
        }
        // Taps outside the window do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            // Full screen width, with whatever height the window already has.
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from super.show, such as one thrown after the host's state is saved, are
        // caught and dropped, so the dialog may not appear and the caller is not told.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }
}
