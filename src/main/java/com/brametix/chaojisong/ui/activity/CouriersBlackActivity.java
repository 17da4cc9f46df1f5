/*
 * Lists the couriers the user has blacklisted, with pull-to-refresh and paging, and lets the user
 * unblock one after confirming. initData sets up the adapter and calls autoRefresh. onRefresh and
 * onLoadMore set page and call loadBlackList. loadBlackList sends a signed request, and its
 * callback replaces or appends blackList depending on page. Unblocking goes from the adapter's
 * onUnblock to a ConfirmDialog, then to deleteBlackCourier, which reloads from page 1 on success.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CourierBlackBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmDialog;
import com.brametix.chaojisong.ui.adapter.CourierBlackAdapter;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.PreferenceHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * 骑手黑名单
 */
public class CouriersBlackActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, OnRefreshLoadMoreListener, CourierBlackAdapter.OnUnblockListener {

    private LoadingDialog loadingDialog;
    private String userLoginData;
    private UserInfoBean userInfo;
    private SmartRefreshLayout refreshLayout;
    private CourierBlackAdapter adapter;
    /**
     * List bound to the adapter. Page 1 replaces it with the server's list; later pages append to
     * it.
     */
    private List<CourierBlackBean.CourierBlackDataBean> blackList;
    private CourierBlackBean blackListBean;
    /**
     * Page 1 means the next result replaces the list, and a higher value means it is appended.
     * requestError rolls it back after a failed later page.
     */
    private int page = 1;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_couriers_black;
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText(getString(R.string.courier_black_title));
        mRightName.setVisibility(View.GONE);
        // The stored login JSON is parsed into userInfo.
        userLoginData = (String) PreferenceHelper.get("user_user_login_data", "");
        userInfo = JsonUtils.fromJson(userLoginData, UserInfoBean.class);
        loadingDialog = new LoadingDialog(this);
        blackList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourierBlackAdapter(this, blackList);
        // Rows report unblock taps back to onUnblock.
        adapter.setOnUnblockListener(this);
        recyclerView.setAdapter(adapter);
        // Triggers the first load through onRefresh, with page set to 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        mRightName = findView(R.id.head_title_right_name);
        recyclerView = findView(R.id.recyclerview);
        refreshLayout = findView(R.id.refreshLayout);
        emptyLayout = findView(R.id.llyt_empty);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public <T> void requestSuccess(int mode, T t) {

    }

    @Override
    public void requestError(int mode, Throwable t) {
        // Page 1 only ends the refresh as failed. A later page is rolled back so the next
        // load-more asks for it again.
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
        v.getId();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadBlackList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before loading, so the callback appends the result instead of replacing the list.
        page++;
        loadBlackList();
    }

    private void loadBlackList() {
        // A dialog is shown for every load and closed first thing in the callback, whether or not
        // the request failed.
        loadingDialog.setMessage("正在加载，请稍后...").show();
        Map<String, Object> getMap = new HashMap<>();
        getMap.put("appid", "YOUR_APP_ID");
        getMap.put("timestamp", System.currentTimeMillis() / 1000);
        getMap.put("uid", SignUtil.getUid());
        getMap.put("version", SignUtil.getVersionName(self));
        // The sign is computed from the entries already in the map, so it must be added after all
        // the others.
        getMap.put("sign", SignUtil.sign(getMap));
        request(Rx.create().couriersBlackList(getMap),new Rx.Callback<Result<CourierBlackBean>>(){
            @Override
            public void result(boolean isError, Result<CourierBlackBean> blackBeanResult) {
                loadingDialog.dismiss();
                // On error the list is left as it was, and only the refresh indicator is ended.
                if (isError){
                    refreshLayout.finishRefresh();
                    return;
                }
                blackListBean = blackBeanResult.data;
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    // The server list replaces blackList, so the adapter is given this new list in
                    // setData below.
                    blackList = blackListBean.data;
                    // A full first page turns load-more on. For example, per_page 20 with 20
                    // couriers returned turns it on, while 12 returned does not.
                    if (blackListBean.per_page == blackList.size())
                        refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.finishLoadMore();
                    // An empty later page means there is nothing more to load, so paging stops
                    // with a toast.
                    if (blackListBean.data.size() == 0) {
                        ToastUtils.show(CouriersBlackActivity.this, R.string.the_last_page);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        blackList.addAll(blackListBean.data);
                    }
                }
                adapter.setData(blackList);
                // The empty layout shows only when no couriers remain after this page.
                emptyLayout.setVisibility(blackList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onUnblock(CourierBlackBean.CourierBlackDataBean couriers) {
        // Unblocking goes ahead only if the user confirms. The index passed to run is not used.
        new ConfirmDialog(self).setTitle("取消拉黑该骑手吗？").setMessage("我们有可能再次安排该骑士为您服务。")
                .setCancelColor(getResources().getColor(R.color.gray_b3b3b3)).setCancelText("取消").setConfirmText("确定").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void run(int index) {
                deleteBlackCourier(couriers);
            }
        }).show();
    }

    private void deleteBlackCourier(CourierBlackBean.CourierBlackDataBean couriers) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("appid", "YOUR_APP_ID");
        requestMap.put("timestamp", System.currentTimeMillis() / 1000);
        requestMap.put("uid", SignUtil.getUid());
        requestMap.put("version", SignUtil.getVersionName(self));
        // The courier is identified by its couriers_id sent as courier_uid, and the sign is then
        // computed over all of these entries.
        requestMap.put("courier_uid", couriers.couriers_id);
        requestMap.put("sign", SignUtil.sign(requestMap));
        request(Rx.create().couriersBlackDelete(requestMap),new Rx.Callback<Result<Object>>(){
            @Override
            public void result(boolean isError, Result<Object> objectResult) {
                if (isError) {
                    return;
                }
                // On success the server's message is shown and the list reloads from page 1, so
                // the unblocked courier drops off.
                ToastUtils.show(objectResult.msg);
                page = 1;
                loadBlackList();
            }
        });
    }
}
