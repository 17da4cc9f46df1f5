/*
 * Shows a two-day financial comparison for the current user. The report type comes from the
 * "index" argument, and request code 165 is sent through ApiRequestPresenter with the user id and
 * that type: in onCreate when the type is 0, and whenever the fragment becomes visible. The
 * presenter calls back requestSuccess, which replaces businessList with the returned Business
 * entries and writes them into the text views that onCreateView bound. The entry at
 * currentPosition fills the today views and the one before it fills the yesterday views, so a
 * response needs at least two entries.
 */
package com.brametix.chaojisong.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.Business;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequestPresenter;
import unnamed.EventBus;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.SignUtil;

/**
 * 财务报表Fragment
 */
public class FinancialReportFragment extends Fragment implements MvpContract.LoadingContract, EventBus.EventListener {

    private View rootView;
    private String userId;
    /**
     * Read from the "index" argument; every request sends it as a string, and only the value 0
     * triggers a request directly from onCreate.
     */
    int reportType;
    /**
     * Fixed at 1 in onCreate; updateStatistics reads this index and the one before it, so it only
     * works with a list of two or more entries.
     */
    private int currentPosition;

    /**
     * Filled only by requestSuccess, which clears it first so each response replaces the previous
     * one rather than adding to it.
     */
    private List<Business> businessList;

    private TextView todayTotalCount, yesterdayTotalCount, todayTotalAmount,
            yesterdayTotalAmount, todayOrderCount, orderCountDiff, todayOrderNumText,
            yesterdayOrderNumText, totalFeeText, todayTotalFee, yesterdayTotalFee;

    /**
     * The bars created in onCreate are overwritten by bindViews, so after onCreateView these
     * fields refer to the layout's bars.
     */
    private ProgressBar todayTotalProgress, yesterdayTotalProgress, todayOrderNumProgress,
            yesterdayOrderNumProgress, todayTotalFeeProgress, yesterdayTotalFeeProgress;

    ApiRequestPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing "index" key reads as 0, which makes this
        // the type that loads at once.
        reportType = bundle.getInt("index");

        presenter = new ApiRequestPresenter(getActivity(), this);
        currentPosition = 1;
        userId = SignUtil.getUid();
        businessList = new ArrayList<Business>();
        todayTotalProgress = new ProgressBar(getContext());
        yesterdayTotalProgress = new ProgressBar(getContext());
        todayOrderNumProgress = new ProgressBar(getContext());
        yesterdayOrderNumProgress = new ProgressBar(getContext());
        todayTotalFeeProgress = new ProgressBar(getContext());
        yesterdayTotalFeeProgress = new ProgressBar(getContext());
        // Other types load only when setUserVisibleHint reports the fragment visible.
        if (reportType == 0) {
            presenter.dispatchRequest(165, String.valueOf(userId), String.valueOf(reportType));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_financial_report, null);
        // Views are bound right after inflation so that updateStatistics has targets when a
        // response arrives.
        bindViews(rootView);
        return rootView;
    }

    /**
     * 对用户可见时请求报表数据
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // userId stays null until onCreate assigns it, and setUserVisibleHint can be called
            // before onCreate, so this check skips requests made before the fragment is set up.
            if (userId != null) {
                presenter.dispatchRequest(165, String.valueOf(userId), String.valueOf(reportType));
            }
        }
    }

    private void bindViews(View rootView) {
        todayTotalCount = rootView.findViewById(R.id.tv_total1);
        yesterdayTotalCount = rootView.findViewById(R.id.tv_total2);
        todayTotalAmount = rootView.findViewById(R.id.tv_today_total);
        yesterdayTotalAmount = rootView.findViewById(R.id.tv_yesterday_total);
        todayOrderCount = rootView.findViewById(R.id.tv_order_num1);
        orderCountDiff = rootView.findViewById(R.id.tv_order_num2);
        todayOrderNumText = rootView.findViewById(R.id.tv_today_order_num);
        yesterdayOrderNumText = rootView.findViewById(R.id.tv_yesterday_order_num);
        totalFeeText = rootView.findViewById(R.id.tv_total_fee);
        todayTotalFee = rootView.findViewById(R.id.tv_today_total_fee);
        yesterdayTotalFee = rootView.findViewById(R.id.tv_yesterday_total_fee);
        todayTotalProgress = rootView.findViewById(R.id.pb_today_total);
        yesterdayTotalProgress = rootView.findViewById(R.id.pb_yesterday_total);
        todayOrderNumProgress = rootView.findViewById(R.id.pb_today_order_num);
        yesterdayOrderNumProgress = rootView.findViewById(R.id.pb_yesterday_order_num);
        todayTotalFeeProgress = rootView.findViewById(R.id.pb_today_total_fee);
        yesterdayTotalFeeProgress = rootView.findViewById(R.id.pb_yesterday_total_fee);
    }

    private void updateStatistics() {
        // With currentPosition 1, index 1 fills the today views and index 0 the yesterday views; a
        // list of fewer than two entries makes get throw IndexOutOfBoundsException.
        todayTotalCount.setText(String.valueOf(businessList.get(currentPosition).getTotal()));
        yesterdayTotalCount.setText("￥" + businessList.get(currentPosition - 1).getTotal());
        todayTotalAmount.setText("￥" + businessList.get(currentPosition).getTotal());
        yesterdayTotalAmount.setText("￥" + businessList.get(currentPosition - 1).getTotal());
        todayOrderCount.setText(String.valueOf(businessList.get(currentPosition).getOrder_num()));
        int todayCount = businessList.get(currentPosition).getOrder_num();
        int yestodayCount = businessList.get(currentPosition - 1).getOrder_num();
        // The difference is today minus yesterday, e.g. 12 orders today and 15 yesterday shows -3.
        orderCountDiff.setText(String.valueOf(todayCount - yestodayCount));
        todayOrderNumText.setText("￥" + String.valueOf(todayCount));
        yesterdayOrderNumText.setText("￥" + String.valueOf(yestodayCount));
        totalFeeText.setText("￥" + businessList.get(currentPosition - 1).getTotal_fee());
        todayTotalFee.setText("￥" + businessList.get(currentPosition).getTotal_fee());
        yesterdayTotalFee.setText("￥" + businessList.get(currentPosition - 1).getTotal_fee());

    }

    /**
     * The loading, error and update callbacks do nothing, so a failed request leaves the views
     * showing their last values.
     */
    @Override
    public <T> void update(int component, T result) {

    }

    @Override
    public void loading(int flag) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void requestError(int flag, Throwable throwable) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        if (requestCode == 165) {
            // Unchecked cast: a response for code 165 that is not a List of Business entries fails
            // with ClassCastException when it is read.
            List<Business> banners = (List<Business>) response;
            businessList.clear();
            businessList.addAll(banners);
            updateStatistics();
        }
    }
}
