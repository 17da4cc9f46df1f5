/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them add, edit, delete or
 * make one the default. onRefresh and onLoadMore dispatch request 105 with the current page, and
 * requestSuccess either replaces or extends addressList before handing it to
 * HistoryAddressAdapter. Delete and set-default both send request 106 with every field of the
 * address, differing only in the last argument; on success a delayed handler message refreshes the
 * list and posts event 182 on EventBus. Add and edit open EditorActivity for a result, and a
 * RESULT_OK reply also triggers a refresh.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.EventBus;
import unnamed.HistoryAddressAdapter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import androidx.annotation.NonNull;

/**
 * 经常使用的地址
 */
public class UsedAddressActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract,
        OnRefreshLoadMoreListener, WeakHandler.ChooseCouponListener, EventBus.EventListener,
        HistoryAddressAdapter.OnAddressActionListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private UserInfoBean userInfo;
    private String loginData;
    private HistoryAddressAdapter addressAdapter;
    private LoadingDialog loadingDialog;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page of the latest list request: onRefresh resets it, onLoadMore advances it, and
     * requestError steps it back after a failed load-more.
     */
    private int page = 1;
    private HistoryAddressBean historyAddress;
    private WeakHandler timerHandler;
    /**
     * The list on screen; a first-page result replaces this reference with the response's own
     * list, and later pages are appended to that list.
     */
    private List<HistoryAddressBean.HistoryAddressDataBean> addressList;

    /**
     * 删除地址
     *
     * @param bean
     * @param view
     */
    private void deleteAddress(HistoryAddressBean.HistoryAddressDataBean bean, View view) {
        loadingDialog.setMessage("正在删除，请稍后...").show();
        // Resends the whole address with its id and the user id, with "-1" as the final argument.
        presenter.dispatchRequest(106, bean.id + "", userInfo.getId() + "", "1",
                bean.address, bean.door, bean.name, bean.tel, bean.location, bean.province,
                bean.city, bean.dist, bean.adcode, "-1");
    }

    @Override
    public void onDelete(HistoryAddressBean.HistoryAddressDataBean bean) {
        // Deletion waits for confirmation in a dialog anchored at rlyt_used; only its confirm
        // button sends the request.
        AlertDialogBuilder.with(UsedAddressActivity.this)
                .setMessage("确定要删除吗？")
                .setOnConfirmListener(view -> {
                    deleteAddress(bean, view);
                })
                .showAt(findView(R.id.rlyt_used));
    }

    @Override
    public void onEdit(HistoryAddressBean.HistoryAddressDataBean datas) {
        mIntent = new Intent();
        mIntent.setClass(this, EditorActivity.class);//跳转到地址编辑页
        // The item goes to the editor as JSON in the "data" extra. The add button starts the same
        // activity without it, both with request code 106, which onActivityResult uses to refresh.
        mIntent.putExtra("data", JsonUtils.toJson(datas));
        this.startActivityForResult(mIntent, 106);
    }

    @Override
    public void onSetDefault(HistoryAddressBean.HistoryAddressDataBean datas) {
        loadingDialog.setMessage("正在设置默认地址，请稍后...").show();
        // Same request code as delete, with "2" instead of "-1" as the last argument, so
        // requestSuccess cannot tell the two apart and shows the same toast for both.
        presenter.dispatchRequest(106, datas.id + "", userInfo.getId() + "", "1",
                datas.address, datas.door, datas.name, datas.tel, datas.location, datas.province,
                datas.city, datas.dist, datas.adcode, "2");
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 1 is acted on. It is sent 500 ms after a successful 106, so the list
        // reloads from page 1 and other EventBus listeners receive event 182.
        if (msg.what == 1) {
            refreshLayout.autoRefresh();
            EventBus.getInstance().post(182);
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_used_address;
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        mRightName = findView(R.id.head_title_right_name);
        recyclerView = findView(R.id.recyclerview);
        refreshLayout = findView(R.id.refreshLayout);
        emptyLayout = findView(R.id.llyt_empty);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText(getString(R.string.sender_usually_address_text));
        mRightName.setVisibility(View.GONE);

        loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);

        loadingDialog = new LoadingDialog(this);
        addressList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        timerHandler = new WeakHandler<>(this);
        addressAdapter = new HistoryAddressAdapter(addressList);
        // With swipe enabled, delete, edit and default actions reach this activity through the
        // OnAddressActionListener set in initListener.
        addressAdapter.setSwipeEnabled(true);
        recyclerView.setAdapter(addressAdapter);
        // autoRefresh calls onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        mRightName.setOnClickListener(this);
        findView(R.id.tv_btn).setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        addressAdapter.setOnAddressActionListener(this);
        timerHandler.setListener(this);

        // Registered here and unregistered in onDestroy; update ignores every event.
        EventBus.getInstance().register(this);
    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        if (requestCode != 105) {
            if (requestCode == 106) {
                ToastUtils.show(this, "设置成功");
                timerHandler.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            historyAddress = (HistoryAddressBean) data;
            // Example: with per_page 10, a first page of 10 items enables load-more, while a first
            // page of 4 leaves it as it was.
            if (page == 1) {
                refreshLayout.finishRefresh();
                addressList = historyAddress.data;
                if (historyAddress.per_page == addressList.size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            } else {
                refreshLayout.finishLoadMore();
                // An empty later page marks the end, so load-more is turned off and a toast is
                // shown; page keeps the number of that empty page until a refresh resets it.
                if (historyAddress.data.size() == 0) {
                    ToastUtils.show(this, R.string.the_last_page);
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    addressList.addAll(historyAddress.data);
                }
            }
            addressAdapter.updateData(addressList);

            // An empty list shows emptyLayout and hides both the list and the right header item.
            if (addressList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                mRightName.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mRightName.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        // A failed first page ends the refresh as failed. A failed later page returns page to its
        // previous value, so the next load-more asks for the same page again; for example, failing
        // page 3 leaves page at 2.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public <T> void update(int eventType, T data) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editor results are ignored; only request 106 with RESULT_OK reloads the list.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 106:
                refreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                mIntent = new Intent();
                mIntent.setClass(this, EditorActivity.class);//跳转到地址编辑页
                this.startActivityForResult(mIntent, 106);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        page++;
        // The last two arguments, "-1" and "", are sent unchanged for every page.
        presenter.dispatchRequest(105, userInfo.getId() + "", page + "", "-1", "");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        presenter.dispatchRequest(105, userInfo.getId() + "", page + "", "-1", "");
    }
}
