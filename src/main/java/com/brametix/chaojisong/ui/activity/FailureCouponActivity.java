/*
 * Lists coupons in two tabs with pull-to-refresh and paged loading. selectTab sets the status sent
 * to the server and the adapter's display status, then starts a refresh. A refresh resets
 * pageIndex to 1 and a load-more raises it by one; both send request 101 with statusType and the
 * page. requestSuccess replaces the list for page 1 and appends later pages, while requestError
 * undoes a failed page step. An empty result shows the empty layout in place of the list.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequestPresenter;
import unnamed.ColorUtils;
import unnamed.CouponAdapter;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.ToastUtils;

public class FailureCouponActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract {

    private List<CouponDataBean> coupons;
    private TextView firstTabButton;
    private TextView secondTabButton;
    private View firstTabIndicator;
    private View secondTabIndicator;
    private CouponAdapter couponAdapter;
    private ListView listView;
    /**
     * One-based page number shared by the refresh listeners and the response handlers, which use
     * it to decide between replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Status string sent with request 101; selectTab sets it.
     */
    private String statusType = "1";
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private LinearLayout emptyLayout;

    private void selectTab(int index) {
        // A tab switch is ignored while a refresh or a load is running, so statusType and
        // pageIndex do not change under a pending response.
        if (refreshLayout.getState() == RefreshState.Refreshing ||
                refreshLayout.getState() == RefreshState.Loading) {
            return;
        }

        firstTabIndicator.setBackgroundColor(ColorUtils.getColor(index == 1 ? R.color.color_ff9800 : R.color.color_ffffff));
        secondTabIndicator.setBackgroundColor(ColorUtils.getColor(index == 2 ? R.color.color_ff9800 : R.color.color_ffffff));
        // The first tab lists the expired coupons (status 3), the second the used ones (status 1).
        this.statusType = index == 1 ? "3" : "1";
        couponAdapter.setStatus(index == 1 ? 3 : 1);
        // autoRefresh ends in onRefresh, which resets the page and sends the request for the new
        // status.
        refreshLayout.autoRefresh();
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_failure_coupon;
    }

    @Override
    protected void initData() {

        mTitleName.setText(R.string.coupons);
        mRightName.setTextSize(12);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        loadingDialog = new LoadingDialog(this);

        coupons = new ArrayList<>();
        couponAdapter = new CouponAdapter(this, coupons);
        // The adapter is put in expired mode before it is attached to the list.
        couponAdapter.expiredMode = true;
        listView.setAdapter(couponAdapter);
        // Selecting the first tab here starts the first load.
        selectTab(1);

    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {

        mRightName.setOnClickListener(this);
        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request is sent; requestError lowers it again if
                // the request fails.
                pageIndex++;
                presenter.dispatchRequest(101, statusType, String.valueOf(pageIndex));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                presenter.dispatchRequest(101, statusType, String.valueOf(pageIndex));
            }
        });

    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        mRightName = findView(R.id.head_title_right_name);
        listView = findView(R.id.listview);
        refreshLayout = findView(R.id.refreshLayout);
        firstTabButton = findView(R.id.tv_btn1);
        secondTabButton = findView(R.id.tv_btn2);
        firstTabIndicator = findView(R.id.view1);
        secondTabIndicator = findView(R.id.view2);

        emptyLayout = findView(R.id.llyt_empty);

        ImageView rightImage = findView(R.id.rightBtn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.question);

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FailureCouponActivity.this, PriceDescriptionActivity.class);
                intent.putExtra("type", 47);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loading(int i) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_title_right_name:
                mIntent.setClass(this, PriceDescriptionActivity.class);
                mIntent.putExtra("type", 47);
                startActivity(mIntent);
                break;
            case R.id.tv_btn1:
                selectTab(1);
                break;
            case R.id.tv_btn2:
                selectTab(2);
                break;
        }
    }

    @Override
    public void requestError(int i, Throwable throwable) {
        // A failed first page only ends the refresh. A failed later page rolls back, so if page 3
        // fails, pageIndex returns to 2 and the next load-more asks for page 3 again.
        if (pageIndex == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            pageIndex--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public <T> void requestSuccess(int requestCode, T response) {

        if (requestCode == 101) {
            CouponListBean couponBean = (CouponListBean) response;
            // Page 1 replaces the whole list. Load-more is turned on only when the page is full,
            // for example 10 items with per_page 10; a shorter page leaves the setting as it was.
            if (this.pageIndex == 1) {
                refreshLayout.finishRefresh();
                // coupons now refers to the list from the response, so later pages are appended to
                // that list.
                coupons = couponBean.getData().getData();
                if (couponBean.getData().getPer_page() == coupons.size())
                    refreshLayout.setEnableLoadMore(true);
            } else {

                refreshLayout.finishLoadMore();
                // An empty later page is taken as the end: a toast shows and load-more is turned
                // off.
                if (couponBean.getData().getData().size() == 0) {

                    ToastUtils.show(this, R.string.the_last_page);
                    refreshLayout.setEnableLoadMore(false);

                } else {
                    coupons.addAll(couponBean.getData().getData());
                }
            }

            // The adapter gets the current list after both page-1 and later-page responses.
            couponAdapter.setData(coupons);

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
    public void setPresenter(MvpContract.LoadingView loadingView) {
    }
}
