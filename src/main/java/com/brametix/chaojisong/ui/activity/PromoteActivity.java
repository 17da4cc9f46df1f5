/*
 * Shows a user's promotion reward record. The header shows the payee, balance and total earnings,
 * taken from a UserBalanceBean passed as JSON in the "data" extra. Below it is a paged list
 * fetched through the presenter with request code 88. SmartRefreshLayout drives paging: a refresh
 * resets page to 1, and a load-more increments it. requestSuccess replaces the list on page 1 or
 * appends to it otherwise, and requestError undoes the page step. autoRefresh in initData starts
 * the first request.
 */
package com.brametix.chaojisong.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.PromoteBean;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import com.brametix.chaojisong.ui.adapter.PromoteAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ApiRequestPresenter;
import unnamed.ToastUtils;

/**
 * 推广奖励记录
 */
public class PromoteActivity extends BaseActivity implements MvpContract.LoadingContract,
        OnRefreshLoadMoreListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PromoteAdapter adapter;
    private TextView nameText, balanceText, earningsText;
    private UserInfoBean userInfo;
    private UserBalanceBean balanceBean;
    /**
     * One-based page number sent with request 88; it is changed before each request and stepped
     * back if a load-more fails.
     */
    private int page = 1;
    /**
     * The adapter starts with this list, but a page-1 response replaces it with the response's
     * list, and later pages are appended to that one.
     */
    private List<PromoteBean.DataBean> dataList;
    private PromoteBean promoteBean;
    private LoadingDialog loadingDialog;
    private String dataJson;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_promote;
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText("推广奖励记录");
        loadingDialog = new LoadingDialog(this);
        dataList = new ArrayList<>();
        adapter = new PromoteAdapter(this, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Without saved login data a toast is shown and userInfo stays null, but loading
        // continues.
        String data = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(data)) {
            ToastUtils.show(this, R.string.please_login);
        } else {
            userInfo = JsonUtils.fromJson(data, UserInfoBean.class);
        }
        dataJson = getIntent().getStringExtra("data");
        balanceBean = JsonUtils.fromJson(dataJson, UserBalanceBean.class);
        loadingDialog.setMessage(R.string.loading).show();
        // This calls onRefresh, which sends the page-1 request; the dialog shown above is closed
        // by dismissLoading or requestError.
        refreshLayout.autoRefresh();
        // The phone number must be non-null and at least 4 characters, or substring throws.
        // Example: "13812345678" becomes "138" + "****" + "5678" = "138****5678".
        String substring = balanceBean.tel.substring(0, 3);
        String tel = substring + "****" + balanceBean.tel.substring(balanceBean.tel.length() - 4);
        // The nickname is shown when present; otherwise the masked phone number is shown.
        nameText.setText("推广收款账户：" + (!TextUtils.isEmpty(balanceBean.nickname) ? balanceBean.nickname : tel));
        balanceText.setText("账户余额：" + balanceBean.reward + "元");
        earningsText.setText("累计收益：" + balanceBean.sum + "元");
    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T object) {
        // 88 is the code that onRefresh and onLoadMore pass to dispatchRequest.
        if (requestCode == 88) {
            this.promoteBean = (PromoteBean) object;
            if (page == 1) {
                dataList = promoteBean.getData();
                refreshLayout.finishRefresh();
            } else {
                // An empty later page only triggers the last-page toast; page keeps its increased
                // value, so the next load-more asks for the page after it.
                if (promoteBean.getData().size() == 0) {
                    ToastUtils.show(this, R.string.the_last_page);
                }
                dataList.addAll(promoteBean.getData());
                refreshLayout.finishLoadMore();
            }
            adapter.setData(dataList);
        }
    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {
        ToastUtils.show(this, "操作失败,请稍后再试...");
        loadingDialog.dismiss();
        if (page == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            // Stepping back lets the next load-more retry the same page. For example, if page 3
            // fails, page returns to 2, and the next pull asks for 3 again.
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        findView(R.id.tv_withdrawal).setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        nameText = findView(R.id.tv_name);
        balanceText = findView(R.id.tv_balance);
        earningsText = findView(R.id.tv_earnings);
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdrawal://提现
                // The activity's shared mIntent is reused, so any extras it already carries go
                // along to WithdrawalActivity.
                mIntent.setClass(this, WithdrawalActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        // The user id and the page number, as a string, are the request arguments; the result
        // arrives in requestSuccess or requestError.
        presenter.dispatchRequest(88, SignUtil.getUid(), page + "");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.dispatchRequest(88, SignUtil.getUid(), page + "");
    }
}
