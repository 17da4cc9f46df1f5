/*
 * Shows the user's coupons in three tabs with pull-to-refresh and paging. When opened with
 * intentType "mainToCoupon" and isSelector set, it also lets the user pick a coupon for an order.
 * selectTab sets the orderTypes filter, clears the list and triggers a refresh. onRefresh and
 * onLoadMore set page and send request mode 100 with orderTypes and page. requestSuccess then
 * builds coupons: member coupons go first and the coupon passed in is pre-checked. requestError
 * rolls page back. Tapping a coupon that fits the order type returns it as JSON through setResult.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequestPresenter;
import unnamed.ColorUtils;
import unnamed.CouponAdapter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.ToastUtils;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "CouponActivity";

    /**
     * List the adapter shows. On page 1 it is replaced by the server's list; later pages append to
     * it.
     */
    private List<CouponDataBean> coupons;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private EditText couponCodeEdit;
    private CouponAdapter adapter;
    private LoadingDialog loadingDialog;
    private List<CouponDataBean> couponList = new ArrayList<>();
    /**
     * -1 means no coupon was passed in, so none is pre-checked in requestSuccess.
     */
    private int couponId = -1;
    /**
     * 1-based page number. It rises before each load-more request, and requestError lowers it
     * again so a failed page is retried.
     */
    private int page = 1;
    private TextView tabButton1;
    private TextView tabButton2;
    private TextView tabButton3;
    private View tabView1;
    private View tabView2;
    private View tabView3;
    private String intentType;
    private boolean isSelector;
    private CouponDataBean selectedCoupon;
    private LinearLayout emptyLayout;
    /**
     * Order type from the intent, default 1. onItemClick compares its string form against each
     * coupon's order_types.
     */
    private int type;
    /**
     * Server filter sent with every list request. selectTab sets it to "1", "3" or "4,5" for tabs
     * 1 to 3.
     */
    private String orderTypes = "1";
    private List<CalculationPriceBean.PriceDataBean> priceList;
    private View failCouponView;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        listView = findView(R.id.listview);
        mRightName = findView(R.id.head_title_right_name);
        refreshLayout = findView(R.id.refreshLayout);
        couponCodeEdit = findView(R.id.edittext);
        tabButton1 = findView(R.id.tv_btn1);
        tabButton2 = findView(R.id.tv_btn2);
        tabButton3 = findView(R.id.tv_btn3);
        tabView1 = findView(R.id.view1);
        tabView2 = findView(R.id.view2);
        tabView3 = findView(R.id.view3);
        emptyLayout = findView(R.id.llyt_empty);
        ImageView imageView = findView(R.id.rightBtn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.question);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CouponActivity.this, PriceDescriptionActivity.class);
                // Same screen and extra as the right title text in onClick.
                intent.putExtra("type", 47);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        failCouponView = findView(R.id.failCoupon);
        intentType = getIntent().getStringExtra("intentType");
        type = getIntent().getIntExtra("type", 1);
        mRightName.setText("");
        mRightName.setTextSize(12);
        // The intent must carry intentType, or this call throws. Selection extras are read only
        // for "mainToCoupon".
        if (intentType.equals("mainToCoupon")) {
            String couponData = getIntent().getStringExtra("couponData");
            if (TextUtils.isEmpty(couponData)) {
                // Without couponData an empty bean is used, so selectedCoupon is never null on
                // this path.
                selectedCoupon = new CouponDataBean();
            } else {
                selectedCoupon = JsonUtils.fromJson(couponData,CouponDataBean.class);
            }
            isSelector = getIntent().getBooleanExtra("isSelector", false);
            couponId = getIntent().getIntExtra("coupon_id", -1);
            String priceData = getIntent().getStringExtra("priceData");
            if (TextUtils.isEmpty(priceData)){
                priceList = new ArrayList<>();
            }else {
                priceList = JsonUtils.parseList(priceData, CalculationPriceBean.PriceDataBean.class);
            }
        }
        loadingDialog = new LoadingDialog(this);
        coupons = new ArrayList<>();
        mTitleName.setText(R.string.coupons);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        adapter = new CouponAdapter(this, coupons);
        adapter.selectable = true;
        listView.setAdapter(adapter);
        // Starts the first load through autoRefresh. It must come after adapter and coupons exist,
        // because selectTab clears and rebinds them.
        selectTab(1);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        mRightName.setOnClickListener(this);
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);
        findView(R.id.tv_coupon).setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request, so the request carries the next page
                // number.
                page++;
                presenter.dispatchRequest(100, orderTypes, String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // A refresh always restarts from page 1. This includes the refresh started by
                // selectTab.
                presenter.dispatchRequest(100, orderTypes, String.valueOf(page));
            }
        });
        failCouponView.setOnClickListener(view -> openFailureCoupon(view));
    }

    private void openFailureCoupon(View view) {
        mIntent.setClass(this,FailureCouponActivity.class);
        startActivity(mIntent);
    }

    @Override
    public <T> void requestSuccess(int mode, T t) {
        // Only mode 100, the coupon list request, is handled here.
        if (mode == 100) {
            CouponListBean couponListBean = (CouponListBean) t;
            if (page == 1) {
                refreshLayout.finishRefresh();
                // The server's list object itself becomes coupons, so the inserts below change it
                // in place.
                coupons = couponListBean.getData().getData();
                List<CouponDataBean> member = couponListBean.getMember();
                if (couponListBean.getMember() != null) {
                    // Member coupons are shown first
                    for (CouponDataBean couponDataBean : member) {
                        couponDataBean.setVipConpu(true);
                        // Each insert at index 0 reverses the member order. Members [A, B] end up
                        // as B, A, followed by the regular coupons.
                        coupons.add(0, couponDataBean);
                    }
                }
                // The size used here excludes member coupons. For example, 10 regular plus 2 member
                // coupons equals a per_page of 10.
                int regularCount = coupons.size() - (member != null ? member.size() : 0);
                // Load-more stays on only when a full page of regular coupons came back. With
                // per_page 10 and 7 regular coupons it is switched off.
                refreshLayout.setEnableLoadMore(couponListBean.getData().getPer_page() == regularCount);
            } else {
                refreshLayout.finishLoadMore();
                // An empty later page marks the end, so load-more is switched off and a toast is
                // shown.
                if (couponListBean.getData().getData().size() == 0) {
                    ToastUtils.show(this, R.string.the_last_page);
                    refreshLayout.setEnableLoadMore(false);
                } else {

                    // Later pages add regular coupons only. Member coupons come only with page 1.
                    coupons.addAll(couponListBean.getData().getData());
                }
            }
            // Mark the coupon that was passed in as already chosen
            if (couponId != -1) {
                // This runs after every page. Only the first coupon whose id matches couponId is
                // checked.
                for (CouponDataBean couponDataBean : coupons) {
                    if (couponDataBean.id == couponId){
                        couponDataBean.isCheck = true;
                        break;
                    }
                }
            }
            adapter.setData(coupons);
            // The empty layout and the list swap visibility, so exactly one of them shows.
            if (coupons.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestError(int mode, Throwable t) {
        // This handles a failure of any mode. Page 1 just ends the refresh. A later page is rolled
        // back so the next load-more asks for it again.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void loading(int mode) {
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
            case R.id.tv_btn1:
                selectTab(1);
                break;
            case R.id.tv_btn2:
                selectTab(2);
                break;
            case R.id.tv_btn3:
                selectTab(3);
                break;
            case R.id.tv_coupon:
                // No request is sent for a code. A blank entry after trim gets the prompt to enter
                // a code, and any other text gets the invalid-code toast.
                if (TextUtils.isEmpty(couponCodeEdit.getText().toString().trim()))
                    ToastUtils.show(this, "请输入兑换码");
                else
                    ToastUtils.show(this, "无效的兑换码");
                break;
            case R.id.head_title_right_name:
                mIntent.setClass(this, PriceDescriptionActivity.class);
                mIntent.putExtra("type", 47);
                startActivity(mIntent);
                break;
        }
    }

    // Tab switches are ignored while a refresh or load is running
    private void selectTab(int position) {
        // If the tab changed mid-load, the colours and orderTypes would belong to a different tab
        // than the incoming result.
        if (refreshLayout.getState() == RefreshState.Refreshing || refreshLayout.getState() == RefreshState.Loading) {
            return;
        } else {
            // Only the chosen tab's underline gets the highlight colour; the other two turn white.
            tabView1.setBackgroundColor(ColorUtils.getColor(position == 1 ? R.color.color_ff9800 : R.color.color_ffffff));
            tabView2.setBackgroundColor(ColorUtils.getColor(position == 2 ? R.color.color_ff9800 : R.color.color_ffffff));
            tabView3.setBackgroundColor(ColorUtils.getColor(position == 3 ? R.color.color_ff9800 : R.color.color_ffffff));
            switch (position) {
                case 1:
                    orderTypes = "1";
                    break;
                case 2:
                    orderTypes = "3";
                    break;
                case 3:
                    orderTypes = "4,5";
                    break;
            }
            // The old tab's coupons are cleared first so they are not shown while the new tab
            // loads. autoRefresh then reaches onRefresh, which resets page to 1.
            coupons.clear();
            adapter.setData(coupons);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing unless the screen was opened to select a coupon.
        if (intentType.equals("mainToCoupon") && isSelector) {
            // Only a coupon that applies to this order type may be picked
            String[] couponTypes = ((CouponDataBean) adapter.getData().get(position)).order_types;
            boolean notApplicable = true;
            // A match means the coupon is allowed. For example, type 4 matches order_types
            // ["4","5"]. notApplicable stays true only when nothing matches.
            for (String s : couponTypes) if (s.equals(String.valueOf(type))) {
                notApplicable = false;
                break;
            }
            // When the coupon does not apply, a toast is shown and the screen stays open.
            if (notApplicable) {
                ToastUtils.show(this, "订单不符合该优惠券使用条件...");
                return;
            }
            adapter.setSelectedPosition(position);
            // The caller gets the coupon as JSON under couponData, plus its list position.
            mIntent.putExtra("couponData", JsonUtils.toJson(adapter.getData().get(position)));
            mIntent.putExtra("position", position);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }
}
