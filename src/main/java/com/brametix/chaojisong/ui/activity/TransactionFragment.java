/*
 * One tab of the transaction list: it loads paged records for a fixed from/type pair and a
 * year-month, and shows them in a RecyclerView inside a pull-to-refresh layout. The activity
 * passes from, type, index and date as arguments, and later changes the month through setDate,
 * which triggers the refresh layout. Refresh and load-more both go through requestPage. The page
 * counter is the shared state: it is reset to 0 before a refresh and incremented before every
 * request, and requestSuccess and requestError read it to tell a first page from a later one.
 * First-page results are also sent to TransactionActivity.showSummary.
 */
package com.brametix.chaojisong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.TransactionBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.JsonUtils;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import unnamed.PreferenceHelper;
import unnamed.RecordAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.SignUtil;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class TransactionFragment extends Fragment implements MvpContract.LoadingContract{
    ApiRequestPresenter presenter;
    int index;
    String from,type,date,userId;
    /**
     * page counts the last page requested, not the last received. It is 0 before any request, so
     * the first request sends 1.
     */
    int page;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<TransactionBean.DataBean> records;
    private RecordAdapter adapter;
    private LinearLayout emptyView;

    public TransactionFragment() {
        // Required empty public constructor
    }

    @Override
    public void loading(int show) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {

    }

    /**
     * 根据日期刷新数据
     * @param date
     */
    void setDate(String date){
        // The date is stored even before the view exists. In that case nothing reloads now, and
        // the next request uses the new date.
        this.date=date;
        // refreshLayout stays null until onCreateView. autoRefresh fires the onRefresh listener,
        // which calls refreshData.
        if(refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }

    void requestPage(){
        // The counter is incremented before the parameters are built, so a refresh sends page 1.
        // For load-more, requestError undoes the increment on failure.
        page++;
        Map<String,Object> params = new HashMap<>();
        params.put("type", type);
        params.put("from", from);
        params.put("page",page);
        params.put("uid",userId);
        params.put("YM",date);
        // Responses to request 102 arrive in requestSuccess or requestError. presenter is only set
        // in initViews, so this method must not run before the view is created.
        presenter.sendRequest(102,
                SignUtil.signParams(params));
    }

    void refreshData(){
        // 0 becomes 1 in requestPage, which marks the response as a first page.
        page=0;
        requestPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        from = bundle.getString("from");
        type = bundle.getString("type");
        date = bundle.getString("date");
        index = bundle.getInt("index");
        page=0;

        String loginJson = (String) PreferenceHelper.get("user_user_login_data", "");
        // Without stored login data, the host activity is closed and userId stays null.
        if (TextUtils.isEmpty(loginJson)) {
            ToastUtils.show(SampleApplicationLike.application, "用户信息异常");
            getActivity().finish();
            return;
        }
        userId = String.valueOf(JsonUtils.fromJson(loginJson, UserInfoBean.class).getId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.brametix.R.layout.fragment_transaction, null);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        refreshLayout =view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Continues from the current counter. For example, after page 2 has loaded, the
                // next pull sends page 3.
                requestPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

            }
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        records =  new ArrayList<>();
        adapter = new RecordAdapter(records);
        adapter.setIndex(index);
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.llyt_empty);
        // The activity is the context and this fragment is the callback, so results of this
        // fragment's requests come back to this fragment.
        presenter = new ApiRequestPresenter(getActivity(),this);

        // Only the first tab loads on creation. The pager's initial page gets no selection event,
        // while the other tabs load through the activity's onPageSelected.
        if(index==0){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public <T> void requestSuccess(int requestId, T result) {
        TransactionBean bean = (TransactionBean) result;
        // page is 1 only for a response to a refresh.
        if(page==1){
            // If the fragment is detached, the refresh result is dropped, but the adapter and
            // empty view below are still updated from the old list.
            if(getActivity() !=null){
                ((TransactionActivity)getActivity()).showSummary(bean);
                refreshLayout.finishRefresh();
                // Replaces the list rather than clearing it. Later pages are appended to this new
                // list.
                records = bean.getData();
                // The refresh layout's setEnableLoadMore is only called with true when the first page holds
                // exactly per_page rows.
                if (bean.getPer_page()==records.size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        }else{
            refreshLayout.finishLoadMore();
            // An empty later page marks the end: a toast is shown and load-more is disabled. The
            // counter stays at that page number until the next refresh resets it.
            if(bean.getData().size()==0){
                ToastUtils.show(getActivity(),R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            }else{
                records.addAll(bean.getData());
            }
        }
        adapter.setData(records);
        // The empty view depends on the whole list, so it shows only when a refresh returns zero
        // rows and nothing has been appended.
        if(records.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestError(int requestId, Throwable ex) {
        // A failed first page only ends the refresh as failed. page stays 1 until the next refresh
        // resets it.
        if(page==1){
            refreshLayout.finishRefresh(false);
        }else{
            // Undoes the increment so the same page is requested again. For example, if page 3
            // fails, the counter goes back to 2 and the next load-more sends 3 again.
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }
}
