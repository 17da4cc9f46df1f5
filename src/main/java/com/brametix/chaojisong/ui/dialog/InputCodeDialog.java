/*
 * Asks for an SMS verification code for a preset phone number and logs in with it. Building the
 * view starts a 60-second countdown that keeps the resend button disabled; the handler calls
 * handleMessage once per second until the count runs out. When the code input reports a finished
 * entry, the phone and code go out as a login request. The presenter reports back through loading,
 * dismissLoading and requestSuccess, and a successful login stores the account data and closes the
 * dialog. The event-bus registration and the presenter are released in onDestroyView.
 */
package com.brametix.chaojisong.ui.dialog;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.widget.PayPwdEditText;

import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ColorUtils;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.AccountManager;

public class InputCodeDialog extends DialogFragment implements View.OnClickListener, WeakHandler.ChooseCouponListener, MvpContract.LoadingContract, EventBus.EventListener {
    private static final String TAG = "InputCodeDialog";

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void loading(int requestCode) {
        // Only the login request shows the loading dialog; a code request runs without it, while
        // dismissLoading closes it for any request.
        if (requestCode == Config.FAST_LOGIN_LOGIN_BTN) {
            loadingDialog.setMessage(R.string.loading).show();
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Must be called before the view is created, because onCreateView masks and shows this number
     * and every request sends it.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    private WeakHandler countdownHandler;
    private SuperTextView resendButton;
    /**
     * Seconds left before resend is allowed; handleMessage resets it to 60 when the count ends.
     */
    private int countdownSeconds = 60;
    private HttpHelper presenter;
    private LoadingDialog loadingDialog;
    private TextView phoneText;

    private ImageView cancelButton;
    private PayPwdEditText codeInput;
    private String phone;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_input_code_cancel) {
            getDialog().dismiss();
        } else if (i == R.id.dialog_input_code_resend) {
            // Resend is refused with a toast when the phone is empty or fails the format check.
            // Otherwise a code is requested and the countdown restarts with the button disabled.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(getActivity(), R.string.input_phone);
                return;
            }
            if (!PhoneUtils.isValidPhone(phone)) {
                ToastUtils.show(getActivity(), R.string.input_phone_wrong_format);
                return;
            }
            presenter.dispatchRequest(Config.GET_CODE, phone, "0");
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
            resendButton.setClickable(false);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_code, null);
        cancelButton = view.findViewById(R.id.dialog_input_code_cancel);
        resendButton = view.findViewById(R.id.dialog_input_code_resend);
        phoneText = view.findViewById(R.id.dialog_input_code_phone);
        phoneText.setText(PhoneUtils.maskPhone(phone));
        cancelButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        codeInput = view.findViewById(R.id.dialog_input_code_verification_code);
        codeInput.setStyle(R.drawable.edit_num_bg, 4, 0.33f, R.color.gray_999999, R.color.gray_999999, 20);
        // Each finished entry in the code input is sent at once as a login attempt; there is no
        // separate confirm step.
        codeInput.setOnTextFinishListener(str -> submitCode(str));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setListener routes this handler's messages to the dialog's handleMessage, which drives
        // the countdown.
        countdownHandler = new WeakHandler<>(getActivity());
        countdownHandler.setListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        presenter = new ApiRequestPresenter(getActivity(), this);
        // The countdown starts as soon as the view is built, so resend stays disabled for the
        // first minute without any request being made here.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        resendButton.setClickable(false);
        // Registered here and unregistered in onDestroyView, so each view lifetime holds one
        // registration.
        EventBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown mirrors onCreateView, which created a new presenter and registered with the
        // event bus; both are undone here.
        presenter.release();
        EventBus.getInstance().unregister(this);
    }

    private void submitCode(String verificationCode) {
        presenter.dispatchRequest(Config.FAST_LOGIN_LOGIN_BTN, phone, verificationCode);
    }

    @Override
    public void handleMessage(Message msg) {
        // Starting from 60, each message lowers the count by one, shows it from 59 down to 1, and
        // reschedules itself. The message that finds 1 resets the count to 60, re-enables resend
        // and restores its label, so the wait is about 60 seconds.
        if (countdownSeconds > 1) {
            countdownSeconds--;
            resendButton.setText(String.format(ColorUtils.getString(R.string.code_countdown), countdownSeconds + ""));
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            countdownSeconds = 60;
            resendButton.setClickable(true);
            resendButton.setText(R.string.send_phone_code);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public <T> void update(int requestCode, T response) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        // A code request only shows a toast. For a login the response is cast to LoginBean, so the
        // presenter must deliver that type for this request code.
        if (requestCode == Config.GET_CODE) {
            ToastUtils.show(getActivity(), R.string.send_code_success);
        } else if (requestCode == Config.FAST_LOGIN_LOGIN_BTN) {
            final LoginBean body = (LoginBean) response;
            ToastUtils.show(getActivity(), R.string.login_success);
            // The token, expiry, key and full JSON are written both to preferences and to
            // AccountManager. Then 18 is posted on the event bus before the dialog closes.
            PreferenceHelper.put("user_apitoken", body.getAuth().getToken());
            PreferenceHelper.put("user_exp_time", body.getAuth().getExp_time());
            PreferenceHelper.put("user_user_key", body.getAuth().getUser_key());
            PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(body));
            EventBus.getInstance().post(18);
            AccountManager.addAccount(body.getAuth().getToken(), body.getAuth().getExp_time(), body.getAuth().getUser_key(), JsonUtils.toJson(body));
            getDialog().dismiss();
        }
    }

    @Override
    public void requestError(int requestCode, Throwable t) {

    }


}
