/*
 * Lists the user's saved addresses page by page in a pull-to-refresh list and returns the one
 * tapped to the caller. A refresh resets page to 1 and a load-more raises it. Both send request
 * 105, whose answer arrives in requestSuccess: page 1 replaces the list and later pages append to
 * it. The page counter ties load, the success callback and the error callback together.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressAdapter;
import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;

/**
 * Address book: the user's used addresses (request 105). Picking one returns it as
 * "mailinginformtionAddressData" with RESULT_OK; "dataType" 13 picks a sender, 14 a receiver.
 * "新增地址" opens the address editor and reloads the list when it saves.
 */
public class AddressBooksActivity extends BaseActivity implements MvpContract.LoadingContract,
        OnRefreshLoadMoreListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView emptyText;
    private SmartRefreshLayout refreshLayout;
    private AddressAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter once. Reloads change it in place rather
     * than replacing it.
     */
    private final List<AddressDataBean> addresses = new ArrayList<>();
    private UserInfoBean userInfo;
    /**
     * One-based page number of the last request. requestError moves it back after a failed
     * load-more.
     */
    private int page = 1;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_address_books;
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        listView = findView(R.id.listview);
        emptyText = findView(R.id.tv_empty);
        refreshLayout = findView(R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Any dataType other than 14, including a missing extra (default 13), titles the page as
        // the sender's book.
        mTitleName.setText(getIntent().getIntExtra("dataType", 13) == 14 ? "收件人地址簿" : "寄件人地址簿");
        // The logged-in user is read from stored JSON. If this yields null, load sends an empty
        // uid.
        userInfo = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);
        adapter = new AddressAdapter(this, addresses);
        listView.setAdapter(adapter);
        // autoRefresh triggers onRefresh, which makes the first request; nothing calls load
        // directly here.
        refreshLayout.autoRefresh();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(v -> finish());
        refreshLayout.setOnRefreshLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        findView(R.id.tv_btn).setOnClickListener(v ->
                startActivityForResult(new Intent(this, EditorActivity.class), 106));
    }

    private void load() {
        String uid = userInfo == null ? "" : userInfo.getId() + "";
        // The third and fourth arguments are fixed at "-1" and "" for every page.
        presenter.dispatchRequest(105, uid, page + "", "-1", "");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        load();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request, so requestSuccess sees a page above 1 and appends.
        page++;
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // The row goes back as JSON of the converted AddressDataBean, the same object the list
        // shows.
        result.putExtra("mailinginformtionAddressData", JsonUtils.toJson(addresses.get(position)));
        // dataType is echoed back so the caller knows whether the pick fills the sender or the
        // receiver.
        result.putExtra("dataType", getIntent().getIntExtra("dataType", 13));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved address (RESULT_OK for request 106) reloads. Backing out of the editor
        // leaves the list as it is.
        if (requestCode == 106 && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    /** A used address as the order screens take it: the location "lng,lat" becomes lat and lng. */
    private static AddressDataBean toAddress(HistoryAddressBean.HistoryAddressDataBean item) {
        AddressDataBean bean = new AddressDataBean();
        bean.name = item.name;
        bean.tel = item.tel;
        bean.branch_tel = item.branch_tel;
        bean.address = item.address;
        bean.door = item.door;
        bean.province = item.province;
        bean.city = item.city;
        bean.dist = item.dist;
        bean.adcode = item.adcode;
        // An empty location, or one without a comma, leaves lat and lng at their defaults.
        // Example: "116.40,39.90" splits into lng 116.40 and lat 39.90, longitude first.
        if (!TextUtils.isEmpty(item.location) && item.location.contains(",")) {
            String[] location = item.location.split(",");
            bean.lng = Double.parseDouble(location[0]);
            bean.lat = Double.parseDouble(location[1]);
        }
        return bean;
    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        if (requestCode != 105) {
            return;
        }
        HistoryAddressBean history = (HistoryAddressBean) data;
        // Page 1 clears the old rows first, so a refresh never duplicates them. Later pages only
        // end the load-more animation.
        if (page == 1) {
            addresses.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page means the end was reached, and the toast tells the user.
            if (history.data == null || history.data.isEmpty()) {
                ToastUtils.show(this, R.string.the_last_page);
            }
        }
        if (history.data != null) {
            for (HistoryAddressBean.HistoryAddressDataBean item : history.data) {
                addresses.add(toAddress(item));
            }
            // Load-more stays on only after a full page: per_page 20 with 20 rows keeps it, while
            // 7 rows turns it off. With null data the setting is left as it was.
            refreshLayout.setEnableLoadMore(history.per_page == history.data.size());
        }
        adapter.setData(addresses);
        emptyText.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        // A failed first page just stops the spinner. A failed later page steps page back so the
        // next load-more asks for it again; for example, page 3 failing returns to 2.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void loading(int requestCode) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }
}
