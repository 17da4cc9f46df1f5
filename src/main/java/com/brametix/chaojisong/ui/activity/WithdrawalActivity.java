/*
 * Shows the logged-in user's withdrawal records as a paged list with pull-to-refresh and
 * load-more. initData reads the saved login JSON, sets up the adapter, shows a loading dialog and
 * starts an automatic refresh. onRefresh and onLoadMore send request 89 with the user id and page
 * number. requestSuccess either replaces or extends the list and passes it to the adapter, and
 * requestError rolls the page back. currentPage is shared by the request methods and the
 * callbacks, which use it to tell whether a response belongs to a refresh or a load-more.
 */
package com.brametix.chaojisong.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.PromoteBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.MvpContract;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;
import unnamed.WithdrawalRecordAdapter;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, OnRefreshLoadMoreListener {


    private LoadingDialog loadingDialog;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private UserInfoBean userInfo;
    private PromoteBean promoteBean;
    private List<PromoteBean.DataBean> dataList;
    private WithdrawalRecordAdapter adapter;

    /**
     * Page sent with request 89. It is reset to 1 on refresh, raised by load-more and lowered
     * again when a load-more fails, so a value of 1 in a callback means the response is for a
     * refresh.
     */
    private int currentPage = 1;

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void loading(int what) {

    }

    @Override
    public void dismissLoading() {
        // Closes the dialog opened in initData. onRefresh and requestError also close it.
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_withdrawal;
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this,this);
    }


    @Override
    protected void initView() {

        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);

        refreshLayout = findView(R.id.refreshLayout);

        recyclerView = findView(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText("奖励提现记录");

        loadingDialog = new LoadingDialog(this);
        dataList = new ArrayList<>();
        adapter = new WithdrawalRecordAdapter(this,dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyViewEnabled(true);
        // An empty value means nobody is logged in, so userInfo stays null and onRefresh will not
        // send a request.
        String loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(loginData)){
            ToastUtils.show(this,R.string.please_login);
        }else {
            userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);
        }
        // The dialog is shown first so that the first load, started by autoRefresh, runs with it
        // on screen. autoRefresh enters the refresh flow, which calls onRefresh on the listener
        // set in initListener.
        loadingDialog.setMessage(R.string.loading).show();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        // With no user, no request is sent. The dialog is closed and the refresh is ended as
        // failed, so the spinner does not hang.
        if (userInfo == null) {
            loadingDialog.dismiss();
            refreshLayout.finishRefresh(false);
            return;
        }
        // Both arguments are passed as strings. For example, user id 42 on page 1 sends "42" and
        // "1".
        presenter.dispatchRequest(89,  "" + userInfo.getId(), "" + currentPage);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request. requestError undoes this if the request fails.
        currentPage++;
        presenter.dispatchRequest(89,  "" + userInfo.getId(), "" + currentPage);
    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        ToastUtils.show(this,"操作失败,请稍后再试...");
        loadingDialog.dismiss();
        // Page 1 means the refresh failed. Otherwise the load-more failed, so the page is stepped
        // back (for example 3 to 2) and the next load-more asks for page 3 again.
        if (currentPage == 1){
            refreshLayout.finishRefresh(false);
        }else {
            currentPage --;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public <T> void requestSuccess(int requestCode, T result) {
        if (requestCode == 89){
            promoteBean = (PromoteBean) result;
            // Page 1 replaces the list reference with the response's list. Later pages are
            // appended to it. An empty later page shows the last-page toast, but the load-more
            // still finishes normally.
            if (currentPage == 1) {
                dataList = promoteBean.getData();
                refreshLayout.finishRefresh();
            } else {
                if ( promoteBean.getData().size() == 0) {
                    ToastUtils.show(this, R.string.the_last_page);
                }
                dataList.addAll(promoteBean.getData());
                refreshLayout.finishLoadMore();
            }

            // Runs after both branches, so the adapter always gets the current list.
            adapter.setData(dataList);
        }
    }
}
