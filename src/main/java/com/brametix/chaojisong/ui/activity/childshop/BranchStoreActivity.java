/*
 * Lists the branch store accounts bound to the current uid in a paged pull-to-refresh list, and
 * lets the user search, open, add or delete them. SmartRefreshLayout's onRefresh and onLoadMore
 * call loadList. loadList shares pageNo with the request 159 handlers, which use it to decide
 * whether a page replaces dataList or extends it. A manage toggle puts the adapter into edit mode
 * and turns the bottom add button into a delete button that sends request 157 for the selected
 * items. Tapping an item sends request 158 and opens ChildShopDetailActivity with the result and
 * isConfirm false.
 */
package com.brametix.chaojisong.ui.activity.childshop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.BranchStoreBean;
import com.brametix.chaojisong.model.bean.SearchBindShopInfo;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brametix.chaojisong.ui.adapter.BranchStoreAdapter;
import unnamed.ConfirmDialog2;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.ApiRequestPresenter;
import unnamed.SignUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class BranchStoreActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, OnMultiPurposeListener {

    LoadingDialog loadingDialog;
    private SmartRefreshLayout refreshLayout;
    private TextView manageView;
    private RecyclerView recyclerView;
    private BranchStoreAdapter adapter;
    /**
     * Handed to BranchStoreAdapter in initData, so the adapter shows changes made here once
     * notifyDataSetChanged is called.
     */
    private List<BranchStoreBean.DataBean> dataList = new ArrayList<BranchStoreBean.DataBean>();
    private RelativeLayout addLayout;
    private TextView addDeleteView;

    /**
     * True while the list is in edit mode; it decides whether a tap on rl_add deletes or opens
     * BindStoreActivity.
     */
    private boolean manageMode;
    protected TextView titleView;

    /**
     * Among the refresh callbacks only onRefresh and onLoadMore act; these header and footer hooks
     * and onStateChanged are empty.
     */
    @Override
    public void onHeaderFinish(RefreshHeader component, boolean b) {
    }

    @Override
    public void onHeaderReleased(RefreshHeader component, int i, int i1) {
    }

    @Override
    public void onFooterReleased(RefreshFooter component, int i, int i1) {
    }

    @Override
    public void onFooterStartAnimator(RefreshFooter component, int i, int i1) {
    }

    @Override
    public void onHeaderMoving(RefreshHeader component, boolean b, float v, int i, int i1, int i2) {
    }

    @Override
    public void onFooterMoving(RefreshFooter component, boolean b, float v, int i, int i1, int i2) {
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader component, int i, int i1) {
    }

    @Override
    public void onFooterFinish(RefreshFooter component, boolean b) {
    }

    // Asks for confirmation, then deletes the selected accounts by their comma-separated ids.
    void deleteSelected() {
        // Each selected id is followed by a comma, so selected ids 3 and 7 give "3,7,".
        StringBuilder ids = new StringBuilder();
        for (BranchStoreBean.DataBean bean : dataList) {
            if (bean.isSelected()) {
                ids.append(String.format("%d,", bean.getId()));
            }
        }
        // With nothing selected, no dialog is shown and no request is sent.
        if (ids.length() == 0) {
            return;
        }
        new ConfirmDialog2(this).setTitle("是否删除账号").setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void run(int which) {
                Map params = new HashMap();
                params.put("uid", SignUtil.getUid());
                params.put("ids", ids.toString());
                // On success, requestSuccess(157) calls autoRefresh, which reloads from page 1.
                presenter.sendRequest(157, params);
            }
        }).show();

    }

    /**
     * Last page requested, 0 before the first load. loadList increments it before sending, so
     * onRefresh's reset to 0 makes the first request ask for page 1.
     */
    int pageNo;

    void loadList() {
        pageNo = pageNo + 1;
        Map params = new HashMap();
        // The search box text is sent as the title filter on every page, so load-more pages stay
        // within the current search.
        params.put("title", searchInput.getText().toString().trim());
        params.put("page", pageNo);
        params.put("uid", SignUtil.getUid());
        presenter.sendRequest(159, params);

    }

    @Override
    public void dismissLoading() {

        loadingDialog.dismiss();

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_branch_store;
    }

    @Override
    protected void initData() {
        // Relies on initView having already found mToolbar, titleView and recyclerView.
        initToolbar();
        this.titleView.setText("分店账号");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        initSearch();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BranchStoreAdapter(dataList);
        adapter.setOnItemClick(new BranchStoreAdapter.OnItemClick() {

            public void onItemClick(int position) {

                loadingDialog.setMessage("正在获取信息")
                        .show();
                Map params = new HashMap();
                params.put("uid", SignUtil.getUid());
                // The id is taken from the item at the clicked position when the click happens.
                params.put("id", dataList.get(position).getId());
                presenter.sendRequest(158, params);

            }
        });
        recyclerView.setAdapter(adapter);

    }

    EditText searchInput;
    String searchKeyword;

    private void initSearch() {


    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {

        addLayout.setOnClickListener(this);
        manageView.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        this.loadingDialog = new LoadingDialog(this);
        this.refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        this.searchInput = (EditText) this.findView(R.id.searchField);
        final TextView searchButton = (TextView) this.findViewById(R.id.searchBtn);
        // Shows searchBtn once the field gains focus; losing focus does not hide it again.
        this.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                }


            }
        });


        this.mToolbar = (Toolbar) this.findView(R.id.head_title_toolbar);
        this.titleView = (TextView) this.findView(R.id.head_title_name);
        this.manageView = (TextView) this.findViewById(R.id.tv_manage);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        this.addLayout = (RelativeLayout) this.findViewById(R.id.rl_add);
        this.addDeleteView = (TextView) this.findViewById(R.id.tv_add_delecte);
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Searching goes through autoRefresh, so onRefresh resets pageNo and the results
                // replace the list instead of being appended.
                refreshLayout.autoRefresh();

            }
        });
        this.refreshLayout.setOnMultiPurposeListener(this);
        // Loads the first page as soon as the views are bound.
        refreshLayout.autoRefresh();

    }

    public void loading(int type) {


    }

    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.rl_add) {
            if (id == R.id.tv_manage) {
                // Labels and adapter edit mode change together, so the bottom button's text always
                // matches what a tap on rl_add will do.
                manageMode = !manageMode;
                if (manageMode) {
                    manageView.setText("完成");
                    addDeleteView.setText("删除");

                } else {
                    manageView.setText("管理");
                    addDeleteView.setText("+ 添加绑定");

                }
                adapter.setEdit(manageMode);
            }
        } else if (this.manageMode) {
            deleteSelected();

        } else {
            // mIntent comes from BaseActivity; only its target class is set here.
            mIntent.setClass(this, BindStoreActivity.class);
            startActivity(mIntent);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog that an item tap may have left showing.
        this.loadingDialog.dismiss();

    }

    public void onLoadMore(@NonNull RefreshLayout layout) {
        this.loadList();
    }

    public void onRefresh(@NonNull RefreshLayout layout) {
        // Resetting to 0 before loadList makes this request ask for page 1, which requestSuccess
        // treats as a replace.
        this.pageNo = 0;
        this.loadList();
    }

    public void requestError(int requestCode, Throwable error) {
        if (requestCode == 159) {
            // Undoes loadList's increment so the next attempt asks for the same page. A failed
            // load of page 3 leaves pageNo at 2, and the next load-more asks for 3 again.
            this.pageNo = this.pageNo - 1;
            // Both are finished because either a refresh or a load-more could have started this
            // request.
            this.refreshLayout.finishRefresh();
            this.refreshLayout.finishLoadMore();
        }

    }

    public <T> void requestSuccess(int requestCode, T result) {
        switch (requestCode) {
            case 157:
                // Reloads from page 1 so the deleted accounts drop out of the list.
                refreshLayout.autoRefresh();
                break;
            case 158:
                SearchBindShopInfo info = (SearchBindShopInfo) result;
                Intent intent = new Intent(this, ChildShopDetailActivity.class);
                intent.putExtra("isConfirm", false);
                intent.putExtra("data", info);
                this.startActivity(intent);
                break;
            case 159:
                BranchStoreBean bean = (BranchStoreBean) result;
                // Page 1 replaces the list; later pages are appended to it.
                if (this.pageNo == 1) {
                    this.dataList.clear();
                }

                this.dataList.addAll(bean.getData());
                this.refreshLayout.finishRefresh();
                this.refreshLayout.finishLoadMore();
                // setEnableLoadMore(true) is called when the page size equals per_page, and setEnableLoadMore(false)
                // when the page is empty. With per_page 10: 10 items gives true, 4 items gives
                // neither call, and 0 items gives false.
                if (bean.getPer_page() == bean.getData().size()) {
                    this.refreshLayout.setEnableLoadMore(true);
                }

                if (bean.getData().size() == 0) {
                    this.refreshLayout.setEnableLoadMore(false);
                }

                // When the list ends up empty, manage mode is switched off, so the bottom button
                // reads "+ 添加绑定" again and a tap on it opens BindStoreActivity.
                if (dataList.size() == 0) {
                    manageMode = false;
                    manageView.setText("管理");
                    addDeleteView.setText("+ 添加绑定");
                    adapter.setEdit(manageMode);
                }
                this.adapter.notifyDataSetChanged();
                break;
        }

    }

    public void setPresenter(MvpContract.LoadingView view) {
    }
}
