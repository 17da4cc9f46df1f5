/*
 * Binds a branch store account by phone number and SMS code. Tapping the code link checks the
 * phone, disables the link and sends request 15. Success starts a 60-second countdown on the link,
 * and an error re-enables the link at once. Submitting checks both fields and sends request 153
 * with mobile, sms_code and uid. requestSuccess then opens ChildShopDetailActivity with the
 * returned SearchBindShopInfo and isConfirm true when its code is 0, and toasts its message
 * otherwise.
 */
package com.brametix.chaojisong.ui.activity.childshop;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.SearchBindShopInfo;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class BindStoreActivity extends BaseActivity implements MvpContract.LoadingContract {

    private EditText phoneInput, codeInput;
    private TextView checkCodeView;
    /**
     * Created in initView and started only from requestSuccess for request 15, so it never runs
     * before a code request succeeds.
     */
    CountDownTimer countDownTimer;
    private Button submitButton;
    LoadingDialog loadingDialog;

    private Toolbar toolbar;
    private TextView titleName;
    private ImageView rightButton;
    private TextView rightTitleName;

    @Override
    public void dismissLoading() {

        loadingDialog.dismiss();

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_bind_store;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected HttpHelper initHttp() {
        // Passes this activity in both arguments; it implements the LoadingContract callbacks
        // below that handle replies by request code.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        this.loadingDialog = new LoadingDialog(this);
        this.mToolbar = (Toolbar) this.findViewById(R.id.head_title_toolbar);
        this.titleName = (TextView) this.findViewById(R.id.head_title_name);
        this.rightButton = (ImageView) this.findViewById(R.id.rightBtn);
        this.rightTitleName = (TextView) this.findViewById(R.id.head_title_right_name);
        this.phoneInput = (EditText) this.findViewById(R.id.et_number_phone);
        this.codeInput = (EditText) this.findViewById(R.id.et_check);
        this.checkCodeView = (TextView) this.findViewById(R.id.tv_check_code);
        this.submitButton = (Button) this.findViewById(R.id.bt_check);
        this.initToolbar();
        this.mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        this.titleName.setText("绑定分店账号");
        this.checkCodeView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String phone = BindStoreActivity.this.phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(BindStoreActivity.this, "请输入手机号");
                } else {
                    // Disabling the link before sending stops repeated taps from sending several
                    // code requests; requestError or the countdown's onFinish turns it back on.
                    BindStoreActivity.this.checkCodeView.setEnabled(false);
                    BindStoreActivity.this.loadingDialog.setMessage("正在获取，请稍后...")
                            .show();
                    // Request 15 carries the phone text without trimming and the literal "common".
                    BindStoreActivity.this.presenter.dispatchRequest(15,phone,"common");
                }

            }
        });
        // Runs for 60000 ms with a tick every 1000 ms; the link stays disabled for the whole run
        // and is re-enabled only in onFinish.
        countDownTimer = new CountDownTimer(60000L, 1000L) {

            public void onFinish() {
                BindStoreActivity.this.checkCodeView.setText("获取验证码");
                BindStoreActivity.this.checkCodeView.setEnabled(true);

            }

            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so 45500 ms left shows "重新获取(45)".
                BindStoreActivity.this.checkCodeView.setText(String.format("重新获取(%d)", new Object[]{Long.valueOf(millisUntilFinished / 1000L)}));

            }
        };
        this.submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // The map is filled before validation, but it is only sent when both trimmed
                // values are non-empty.
                Map params = new HashMap();
                String phone = BindStoreActivity.this.phoneInput.getText().toString().trim();
                String smsCode = BindStoreActivity.this.codeInput.getText().toString().trim();
                params.put("mobile", phone);
                params.put("sms_code", smsCode);
                params.put("uid", SignUtil.getUid());
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(BindStoreActivity.this, "请输入手机号");
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show(BindStoreActivity.this, "请输入验证码");
                } else {
                    BindStoreActivity.this.loadingDialog.setMessage("正在获取，请稍后...")
                            .show();
                    BindStoreActivity.this.presenter.sendRequest(153, params);
                }

            }
        });



    }

    public void loading(int type) {


    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching checkCodeView after the activity is
        // destroyed.
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        // Only the code request restores the link here; a failed request 153 leaves the form as it
        // is.
        if (requestCode == 15) {
            this.checkCodeView.setEnabled(true);
        }
    }

    @Override
    public <T> void requestSuccess(int requestCode, T result) {
        if (requestCode == 15) {
            this.countDownTimer.start();
        } else if (requestCode == 153) {
            SearchBindShopInfo info = (SearchBindShopInfo) result;
            // Any non-zero code is treated as a refusal and its msg is shown; the "" +
            // concatenation turns a null msg into the text "null".
            if (info.getCode() != 0) {
                ToastUtils.show(this, "" + info.getMsg());
            } else {
                // isConfirm true opens the detail screen for confirming a new binding, while
                // BranchStoreActivity passes false for an existing one.
                Intent intent = new Intent(this, ChildShopDetailActivity.class);
                intent.putExtra("data", info);
                intent.putExtra("isConfirm", true);
                this.startActivity(intent);
            }
        }

    }

    public void setPresenter(MvpContract.LoadingView view) {
    }
}
