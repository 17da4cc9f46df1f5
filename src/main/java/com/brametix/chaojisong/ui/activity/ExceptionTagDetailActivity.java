/*
 * Shows the exception tags of the order named by the "orderNo" intent extra in a pull-to-refresh
 * list. autoRefresh in initData starts the first onRefresh, which sets page to 1 and calls
 * loadExceptionTags; load more raises page first. The request map is signed with SignUtil, and the
 * callback either binds the result or hands off to requestError, which finishes the refresh state
 * and undoes the page step. Tapping a row opens its comma-separated attachments in a photo viewer.
 */
package com.brametix.chaojisong.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.ExceptionTagListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseAdapter2;
import unnamed.ColorUtils;
import unnamed.ExceptionTagAdapter;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SignUtil;

/**
 * 异常标签
 */
public class ExceptionTagDetailActivity extends BaseActivity implements BaseAdapter2.OnItemClickListener, MvpContract.LoadingContract, OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout contentLayout;//内容布局
    private LinearLayout emptyView;
    /**
     * One-based page counter shared by the refresh, load-more and error paths; the callback uses
     * it to choose which refresh state to finish.
     */
    private int page = 1;
    private String orderNo;
    private List<ExceptionTagListBean> tagList;
    private ExceptionTagAdapter tagAdapter;
    private LookingPhotoDialog photoDialog;//查看图片

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_exception_tag;
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText(ColorUtils.getString(R.string.exception_tag_detail_title));

        tagList = new ArrayList<>();
        // The adapter starts with this empty list; after each load the callback passes it the
        // current tagList with setDatas.
        tagAdapter = new ExceptionTagAdapter(this, tagList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(tagAdapter);

        // 请求列表
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        tagAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerview);
        emptyView = findView(R.id.llyt_empty);
    }

    @Override
    public <T> void onItemClickListner(T data, int position) {
        // The position indexes tagList, so it relies on the adapter showing the same list in the
        // same order.
        ExceptionTagListBean exceptionTagListBean = tagList.get(position);
        String exceptionAttachment = exceptionTagListBean.exception_attachment;
        // An attachment string "a.jpg,b.jpg" gives two photos, and the viewer opens at the first.
        String[] attachments = exceptionAttachment.split(",");
        if (attachments.length > 0) {
            // 浏览图片
            photoDialog = new LookingPhotoDialog();
            photoDialog.setPhotos(attachments, 0);
            if (!photoDialog.isAdded())
                photoDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page = page + 1;
        loadExceptionTags();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadExceptionTags();
    }

    private void loadExceptionTags() {
        Map<String, Object> m = new HashMap<>(); // 参数集合
        m.put("appid", "YOUR_APP_ID");
        // The timestamp is in seconds since the epoch.
        m.put("timestamp", System.currentTimeMillis() / 1000L);
        m.put("version", SignUtil.getVersionName(self));
        m.put("uid", SignUtil.getUid());
        m.put("order_no", orderNo);
        // The signature is computed last, over the five entries already in the map, and is not
        // part of its own input.
        m.put("sign", SignUtil.sign(m));

        Rx.request(Rx.create().getOrderExceptionList(m), new Rx.Callback<Result<List<ExceptionTagListBean>>>() {
            @Override
            public void result(boolean isError, Result<List<ExceptionTagListBean>> data) {
                // On error the list is left as it is and the refresh state is finished.
                if (isError) {
                    requestError(0, null);
                    return;
                }
                // Page 1 replaces tagList with the server list; later pages only close the
                // load-more footer and bind the current list again.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    tagList = data.data;
                } else {
                    refreshLayout.finishLoadMore();
                }
                tagAdapter.setDatas(tagList);
                // The empty view shows only when the bound list has no items.
                emptyView.setVisibility(tagList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {

    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        // A failed first page marks the refresh as failed; a failed later page steps page back, so
        // page 3 failing returns to 2 and the next load-more asks for 3 again.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            page = page - 1;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }
}
