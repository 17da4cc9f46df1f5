/*
 * Logs a user in with an SMS verification code for the phone number passed in the "phone" intent
 * extra. initView wires the views, draws content under a transparent status bar and starts a
 * 60-second countdown at once, so the resend button stays disabled until the countdown finishes.
 * The resend button dispatches request type 15, and the login button dispatches type 18 with the
 * entered code; both answers come back through requestSuccess and requestError. Type 15 restarts
 * the countdown, while type 18 stores the auth data, opens MainActivity and closes this screen.
 * The toolbar's right text returns RESULT_OK and closes without logging in.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.widget.codelayout.PassWordLayout;

import unnamed.ApiRequestPresenter;
import unnamed.UserSession;
import androidx.core.content.ContextCompat;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/*
 * 快捷登录
 * */
public class SmsCodeLoginActivity extends BaseActivity implements MvpContract.LoadingContract{
    private ImageView coverImage;
    private TextView fastLoginBtn;
    /**
     * Shown only while a code is being sent, and dismissed in both requestError and
     * requestSuccess.
     */
    LoadingDialog loadingDialog;

    private ImageView rightBtn;
    private Toolbar toolbar;
    private TextView titleName;
    private TextView titleRightName;

    /**
     * getStringExtra yields null when the extra is absent, and the value is passed unchanged to
     * both requests.
     */
    private String phone;
    private PassWordLayout passLayout;

    private TextView codeBtn;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_smscodelogin;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        loadingDialog=new LoadingDialog(this);

        phone=getIntent().getStringExtra("phone");
        passLayout=findView(R.id.passLayout);

        coverImage=findViewById(R.id.coverImageView);
        mToolbar = findViewById(R.id.head_title_toolbar);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        initToolbar();

        titleName=findViewById(R.id.head_title_name);
        rightBtn=findViewById(R.id.rightBtn);
        titleRightName=findViewById(R.id.head_title_right_name);
        fastLoginBtn=findViewById(R.id.activity_fast_login_btn);
        codeBtn=findViewById(R.id.codeBtn);

        // The button starts disabled and only the countdown's onFinish enables it, so the first
        // resend is possible 60 seconds after the screen opens.
        codeBtn.setClickable(true);
        codeBtn.setEnabled(false);
        mRightName = findView(R.id.head_title_right_name);
        mRightName.setText("账号密码登录");
        mRightName.setTextColor(Color.WHITE);
        mRightName.setVisibility(View.VISIBLE);

        mRightName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is returned to the caller before closing this screen.
                setResult(RESULT_OK);
                finish();
            }
        });

        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        Window window = getWindow();
        View v=window.getDecorView();
        // Keeps the default insets except the top one, which is forced to 0 so the layout extends
        // under the transparent status bar instead of being padded below it.
        v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0 ,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });

        StatusBarUtils.setTransparentStatusBar(v);
        window.setStatusBarColor(ContextCompat.getColor(this,android.R.color.transparent));

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.setMessage("正在发送验证码...").show();
                // Request type 15 is the code-send request handled in requestSuccess.
                presenter.dispatchRequest(15,phone,"0");

            }
        });
        // Starting the countdown on entry keeps codeBtn disabled for the first 60 seconds; codeBtn
        // is already assigned, which onTick needs.
        countDownTimer.start();
        fastLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passecode=passLayout.getPassString();
                // TextUtils.isEmpty treats both null and "" as empty, so no login request goes out
                // until a code is entered.
                if(TextUtils.isEmpty(passecode)){
                    ToastUtils.show(SmsCodeLoginActivity.this,"请输入验证码");
                    return;
                }
            // Request type 18 carries the phone and the entered code; its success is handled in
            // the case 18 branch below.
            presenter.dispatchRequest(18,phone,passecode);

            }
        });
    }

    /**
     * Runs 60 seconds in 1-second ticks; the label shows whole seconds left by integer division,
     * so 59400 ms remaining displays "59s后重新发送".
     */
    CountDownTimer countDownTimer=new CountDownTimer(60*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setText(String.format("%ds后重新发送",millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            codeBtn.setText("获取验证码");
            codeBtn.setEnabled(true);
        }
    };
    @Override
    public void loading(int requestType) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void requestError(int requestType, Throwable error) {
        // Only the dialog is dismissed; the countdown and the button state stay as they were.
        loadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int requestType, T data) {
        loadingDialog.dismiss();
        switch (requestType){
            // 验证码登录
            case 18:
                // The cast relies on the presenter delivering a LoginBean for type 18; any other
                // type throws ClassCastException here.
                LoginBean loginBean=(LoginBean)data;
                ToastUtils.show(SmsCodeLoginActivity.this,R.string.login_success);
                // Token, expiry and user key go to preferences and UserSession, along with the
                // whole LoginBean as JSON. This happens before MainActivity starts.
                PreferenceHelper.put("user_apitoken", loginBean.getAuth().getToken());
                PreferenceHelper.put("user_exp_time", loginBean.getAuth().getExp_time());
                PreferenceHelper.put("user_user_key", loginBean.getAuth().getUser_key());
                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(loginBean));
                UserSession.save(loginBean.getAuth().getToken(), loginBean.getAuth().getExp_time(), loginBean.getAuth().getUser_key(), JsonUtils.toJson(loginBean));
                Intent intent = new Intent(SmsCodeLoginActivity.this, MainActivity.class);
                // If a MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it; finish() closes this screen either way.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            // 发送验证码
            case 15:
                ToastUtils.show(SmsCodeLoginActivity.this,R.string.send_code_success);
                // After each successful send the button is disabled again and the timer restarts
                // from the full 60 seconds.
                codeBtn.setEnabled(false);
                countDownTimer.start();
                break;


        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }
}
