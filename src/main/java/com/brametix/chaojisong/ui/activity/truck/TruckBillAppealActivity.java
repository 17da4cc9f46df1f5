/*
 * Opens the fee-dispute submit screen in one of two modes for one order. `initData` reads the
 * order number from the launching intent. Each of the two buttons starts
 * `TruckBillAppealSubmitActivity` with that order number and a `type` extra: 1 for bill appeal, 2
 * for fee negotiation. `initView` must run before `initData` and `initListener`, because they use
 * the title, toolbar and buttons it binds. Of the presenter callbacks, only the error callback
 * does anything.
 */
package com.brametix.chaojisong.ui.activity.truck;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.ToastUtils;

public class TruckBillAppealActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract{
    //TAG
    private static final String TAG = TruckBillAppealActivity.class.getSimpleName();
    private LoadingDialog loadingDialog;
    private SuperTextView appealButton;
    private SuperTextView negotiationButton;
    /**
     * Order number from the "orderNo" intent extra; it is forwarded unchanged to the submit
     * screen, even if it is null.
     */
    private String orderNo;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_truck_bill_appeal;
    }

    @Override
    protected void initData() {
        mTitleName.setText("费用申诉");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        loadingDialog = new LoadingDialog(this);
        // Whatever the caller put under "orderNo" becomes the order both buttons act on.
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    protected HttpHelper initHttp() {
        // The activity is passed both as the context and as the loading contract, so request
        // results come back to the callbacks below.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        // The buttons must already be bound by `initView`, or these calls fail on null.
        appealButton.setOnClickListener(this);
        negotiationButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Assigns the base-class toolbar and title fields that `initData` later sets up.
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        appealButton = findView(R.id.st_bill_appeal_btn);
        negotiationButton = findView(R.id.st_bill_negotiation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loading(int reqNo) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public <T> void requestSuccess(int reqNo, T object) {
    }

    @Override
    public void requestError(int reqNo, Throwable throwable) {
        // The only presenter callback with behaviour: any failed request shows a network-failure
        // toast.
        ToastUtils.show(this, "网络失败，请稍后再试...");
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    public void onClick(View v) {
        // Chooses the submit mode by which button was clicked; other ids do nothing.
        switch (v.getId()){
            case R.id.st_bill_appeal_btn:
                //账单申诉
                mIntent.setClass(TruckBillAppealActivity.this, TruckBillAppealSubmitActivity.class);
                mIntent.putExtra("orderNo", orderNo);
                // Type 1 tells the submit screen this is a bill appeal. The shared `mIntent` keeps
                // the same keys, so each click overwrites the previous `orderNo` and `type`.
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
            case R.id.st_bill_negotiation:
                //费用协商
                mIntent.setClass(TruckBillAppealActivity.this, TruckBillAppealSubmitActivity.class);
                mIntent.putExtra("orderNo", orderNo);
                // Type 2 tells the submit screen this is a fee negotiation.
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
