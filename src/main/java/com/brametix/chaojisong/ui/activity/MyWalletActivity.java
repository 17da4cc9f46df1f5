/*
 * Shows the wallet balance. The balance saved in preferences is shown first; request 37 then
 * fetches the current value and saves it again. Clicks open related screens, passing the balance
 * bean as JSON where it is needed. An EventBus listener, registered in initData and removed in
 * onDestroy, asks for the balance again when message 29 arrives.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.ApiRequestPresenter;
import androidx.core.content.ContextCompat;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.StatusBarUtils;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, EventBus.EventListener {

    private static final String TAG = "MyWalletActivity";
    private TextView balanceText;   //余额
    private TextView couponText;    //充值
    private TextView transactionDetailsText;    //交易明细
    private TextView priceDescriptionText;   //价格说明

    private LoadingDialog loadingDialog;
    /**
     * Matches the "userBalance" preference, so the next launch can show the last known value
     * before the request returns.
     */
    private float balance;
    /**
     * Null until request 37 succeeds; the recharge screen gets it as an extra only once it is set.
     */
    private UserBalanceBean userBalanceBean;


    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        // The preference is stored as a float and read back as one, with 0.00f by default; "%.2f"
        // shows 12.5 as "12.50".
        balance = (Float) PreferenceHelper.get("userBalance", 0.00f);
        balanceText.setText(String.format("%.2f", balance));
        // Starting request 37 calls loading, which shows the dialog that dismissLoading closes.
        presenter.dispatchRequest(37);
        EventBus.getInstance().register(this);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        couponText.setOnClickListener(this);
        transactionDetailsText.setOnClickListener(this);
        priceDescriptionText.setOnClickListener(this);
        findView(R.id.tv_promotion).setOnClickListener(this);   //推广
        findView(R.id.tv_coupon).setOnClickListener(this);      //卡券管理
    }

    @Override
    protected void initView() {
        couponText = findView(R.id.activity_my_wallet_coupon);
        transactionDetailsText = findView(R.id.activity_my_wallet_transaction_details);
        priceDescriptionText = findView(R.id.activity_my_wallet_price_description);
        balanceText = findView(R.id.activity_my_wallet_balance);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Keeps the default insets but sets the top to 0, so together with the transparent status
        // bar colour below, the content is drawn under the status bar.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            @TargetApi(20)
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });
        StatusBarUtils.fitStatusBar(decorView);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    public void loading(int requestCode) {
        loadingDialog.setMessage(R.string.loading)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_wallet_coupon:
                mIntent.setClass(this, RechargeActivity.class);
                if (userBalanceBean != null) {
                    mIntent.putExtra("data", JsonUtils.toJson(userBalanceBean));
                }
                startActivity(mIntent);
                break;
            case R.id.activity_my_wallet_transaction_details:
                mIntent.setClass(this, TransactionActivity.class);
                startActivity(mIntent);
                break;
            case R.id.activity_my_wallet_price_description:
                mIntent.setClass(this, PriceDescriptionActivity.class);
                mIntent.putExtra("type", 48);
                startActivity(mIntent);
                break;
            case R.id.tv_coupon:
                mIntent.setClass(this, CouponActivity.class);
                mIntent.putExtra("intentType","walletToCoupon");
                startActivity(mIntent);
                break;
            case R.id.tv_promotion://推广
                mIntent.setClass(this,PromoteActivity.class);
                mIntent.putExtra("data",JsonUtils.toJson(userBalanceBean));
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {
        //nothing
    }

    /**
     * Accepts only a UserBalanceBean from request 37. An empty balance string counts as 0 when
     * saved to preferences, while the text shows the server string as it is, unlike the formatted
     * cached value from initData.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T result) {
        if (requestCode == 37) {
            if (result instanceof UserBalanceBean) {
                userBalanceBean = (UserBalanceBean) result;
                new StringBuilder().append("账户余额--->").append(JsonUtils.toJson(userBalanceBean));
                if (TextUtils.isEmpty(userBalanceBean.balance)) {
                    balance = 0.00f;
                } else {
                    balance = Float.parseFloat(userBalanceBean.balance);
                }
                PreferenceHelper.put("userBalance", balance);
                balanceText.setText(userBalanceBean.balance);
            }
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void update(int msg, T obj) {
        // Message 29 fetches the balance again through the same request used at start-up.
        if (msg == 29) {  //刷新钱包金额
            presenter.dispatchRequest(37);
        }
    }
}
