/*
 * Shows trips heading the same way as the user's shipment and lets the user invite a trip's
 * courier to carry one of their orders. Start and end addresses come from the cached location fix
 * or from the address picker, and their "lng,lat" strings go out with the page number in request
 * 83, whose pages fill tripList in requestSuccess. Tapping invite on a trip stores it in tripBean
 * and loads the user's orders with request 27 into the order panel. Picking an order there and
 * confirming sends it to the trip's courier as a custom JMessage message. Same-city versus
 * intercity mode follows whether both addresses share a city, and it changes how the addresses are
 * labelled.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.TripListBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ApiRequestPresenter;
import unnamed.BaseAdapter2;
import unnamed.ColorUtils;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import com.brametix.chaojisong.ui.adapter.TripOrderAdapter;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;
import com.brametix.chaojisong.ui.adapter.TripAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import androidx.annotation.NonNull;

/**
 * 顺路行程
 */
public class TripActivity extends BaseActivity implements BaseAdapter2.OnItemClickListener, TripAdapter.OnItemClickListener, OnRefreshLoadMoreListener, View.OnClickListener, MvpContract.LoadingContract {
    private RecyclerView tripRecyclerView, orderRecyclerView;
    private SmartRefreshLayout tripRefreshLayout, orderRefreshLayout;
    private TextView userTabView, workTabView, cityTabView, intercityTabView, inAddressView, outAddressView;
    private View cityIndicator;
    private View intercityIndicator;
    private LinearLayout orderLayout;
    private TripAdapter tripAdapter;
    private TripOrderAdapter orderAdapter;
    private List<TripListBean.DataBean> tripList;
    private List<OrderListBean.OrderDataBean> orderList;
    private LoadingDialog loadingDialog;
    /**
     * Page counters for the two paged lists. At 1 the next response replaces the list, and at any
     * higher value it is appended. requestError steps a counter back when a load-more fails.
     */
    private int tripPage = 1;
    private int orderPage = 1;
    private String loginData;
    private UserInfoBean userInfo;
    private AddressDataBean inAddress, outAddress;
    /**
     * City names and "lng,lat" strings kept in step with inAddress and outAddress. The coordinate
     * strings are sent unchanged with each trip request and stay empty until that address is
     * known.
     */
    private String inCityName = "";
    private String outCityName = "";
    private String inLngLat = "";
    private String outLngLat = "";
    /**
     * 1 for same-city and 2 for intercity, set only by switchCityMode. It is 0 before the first
     * switch, and labels then get the city prefix as in intercity mode.
     */
    private int addressType;
    /**
     * The trip chosen in onInvitation and the order chosen in the order panel. inviteOrder reads
     * both.
     */
    private TripListBean.DataBean tripBean;
    private OrderListBean.OrderDataBean orderBean;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_trip;
    }

    @Override
    protected void initData() {
        initToolbar();
        mTitleName.setText("顺路行程");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        loadingDialog = new LoadingDialog(this);
        loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        // Without saved login data the screen closes at once, before the location, lists and
        // adapters below are set up.
        if (TextUtils.isEmpty(loginData)) {
            ToastUtils.show(this, "用户信息异常");
            finish();
            return;
        }
        userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);

        // Seeds the start address from the cached location fix so the first trip request already
        // has a start point. For example, lng 116.4 and lat 39.9 give inLngLat "116.4,39.9". With
        // no fix the start stays null and its coordinate string stays empty.
        if (SampleApplicationLike.aMapLocation != null) {
            inAddress = new AddressDataBean();
            inAddress.province = SampleApplicationLike.aMapLocation.getProvince();
            inAddress.city = SampleApplicationLike.aMapLocation.getCity();
            inAddress.dist = SampleApplicationLike.aMapLocation.getDistrict();
            inAddress.lat = SampleApplicationLike.aMapLocation.getLatitude();
            inAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
            inAddress.address = SampleApplicationLike.aMapLocation.getPoiName();
            inAddress.adcode = SampleApplicationLike.aMapLocation.getAdCode();

            inCityName = SampleApplicationLike.aMapLocation.getCity();
            inAddressView.setText(SampleApplicationLike.aMapLocation.getPoiName());
            inLngLat = inAddress.lng + "," + inAddress.lat;
        } else {
            inCityName = "";
        }

        tripRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tripList = new ArrayList<>();
        // The cast holds because tripList was just created as an ArrayList. On a first page it is
        // later replaced by the list from the server.
        tripAdapter = new TripAdapter(this, (ArrayList<TripListBean.DataBean>) tripList);
        tripRecyclerView.setAdapter(tripAdapter);

        // Triggers onRefresh, which sends trip request 83 for page 1.
        tripRefreshLayout.autoRefresh();

        orderList = new ArrayList<>();
        orderAdapter = new TripOrderAdapter((ArrayList<OrderListBean.OrderDataBean>) orderList);
        orderRecyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        userTabView.setOnClickListener(this);
        workTabView.setOnClickListener(this);
        inAddressView.setOnClickListener(this);
        outAddressView.setOnClickListener(this);
        findView(R.id.iv_work).setOnClickListener(this);
        findView(R.id.llyt_city).setOnClickListener(this);
        findView(R.id.llyt_intercity).setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.tv_info_one).setOnClickListener(this);

        tripRefreshLayout.setOnRefreshLoadMoreListener(this);

        // The order list gets its own paging listener, so its page counter moves independently of
        // the trip counter.
        orderRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page goes as a string. The "4" and the empty last argument are the same on
                // every order request in this class.
                orderPage++;
                presenter.dispatchRequest(27, "" + orderPage, "4", "");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                orderPage = 1;
                presenter.dispatchRequest(27, "" + orderPage, "4", "");
            }
        });
        tripAdapter.setOnItemClickListener(this);
        orderAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        userTabView = findView(R.id.tv_user);
        workTabView = findView(R.id.tv_work);
        cityTabView = findView(R.id.tv_city);
        cityIndicator = findView(R.id.view_city);
        intercityTabView = findView(R.id.tv_intercity);
        intercityIndicator = findView(R.id.view_intercity);
        inAddressView = findView(R.id.tv_input);
        outAddressView = findView(R.id.tv_out);

        tripRefreshLayout = findView(R.id.refreshLayout);
        tripRecyclerView = findView(R.id.recyclerview);

        orderLayout = findView(R.id.llyt_order);
        orderRefreshLayout = findView(R.id.refreshLayout_order);
        orderRecyclerView = findView(R.id.recyclerview_order);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so both addresses stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 108 and 109 are the start and end address pickers opened in onClick. Each returns
            // the address as JSON under "mailingAddressData".
            case 108:
                AddressDataBean beanInput = JsonUtils.fromJson(data.getStringExtra("mailingAddressData"), AddressDataBean.class);
                inAddress = beanInput;
                inCityName = inAddress.city;
                inLngLat = inAddress.lng + "," + inAddress.lat;

                // The address fields are set first because refreshCityMode reloads trips, which
                // reads inLngLat and outLngLat, and compares both cities.
                refreshCityMode();

                // Uses addressType as refreshCityMode just left it, so intercity mode shows "city
                // - address" and same-city mode shows only the address.
                inAddressView.setText((addressType == 1 ? "" : inAddress.city + " - ") + inAddress.address);
                break;
            case 109:
                AddressDataBean beanOut = JsonUtils.fromJson(data.getStringExtra("mailingAddressData"), AddressDataBean.class);
                outAddress = beanOut;
                outCityName = outAddress.city;
                outLngLat = outAddress.lng + "," + outAddress.lat;

                refreshCityMode();

                outAddressView.setText((addressType == 1 ? "" : outAddress.city + " - ") + outAddress.address);
                break;
            // 83 returns from TripDetailsActivity. Its result is passed unchanged to this screen's
            // caller, and the screen closes.
            case 83:
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Colours the chosen tab and its indicator, records the mode, and relabels any known address,
     * adding the city prefix only in intercity mode.
     */
    private void switchCityMode(boolean isCity) {
        cityTabView.setTextColor(ColorUtils.getColor(isCity ? R.color.color_ff9800 : R.color.color_4D4D4D));
        cityIndicator.setBackgroundColor(ColorUtils.getColor(isCity ? R.color.color_ff9800 : R.color.color_ffffff));
        intercityTabView.setTextColor(ColorUtils.getColor(isCity ? R.color.color_4D4D4D : R.color.color_ff9800));
        intercityIndicator.setBackgroundColor(ColorUtils.getColor(isCity ? R.color.color_ffffff : R.color.color_ff9800));

        addressType = isCity ? 1 : 2;

        if (inAddress != null) {
            inAddressView.setText((isCity ? "" : inAddress.city + " - ") + inAddress.address);
        }
        if (outAddress != null) {
            outAddressView.setText((isCity ? "" : outAddress.city + " - ") + outAddress.address);
        }
    }

    /**
     * Reloads trips from page 1 for the new coordinates, then picks the mode from the two cities
     * once both addresses exist. With only one address set, the current mode stays.
     */
    private void refreshCityMode() {
        tripRefreshLayout.autoRefresh();
        if (inAddress == null || outAddress == null) {
            return;
        }
        switchCityMode(inAddress.city.equals(outAddress.city));
    }

    /**
     * Shows the user or work section and hides the other, colouring the matching tab.
     */
    private void switchUserWork(boolean isUser) {
        userTabView.setTextColor(ColorUtils.getColor(isUser ? R.color.color_ff9800 : R.color.color_4D4D4D));
        workTabView.setTextColor(ColorUtils.getColor(isUser ? R.color.color_4D4D4D : R.color.color_ff9800));

        findView(R.id.llyt_user).setVisibility(isUser ? View.VISIBLE : View.GONE);
        findView(R.id.llyt_work).setVisibility(isUser ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the chosen order to the courier of tripBean. The target user name is built from the
     * courier id, with a "dev_" prefix in dev builds, so courier 15 gives "work_15" or
     * "dev_work_15".
     */
    private void inviteOrder(OrderListBean.OrderDataBean orderBean) {
        loadingDialog.setMessage("正在邀请，请稍后...").show();
        String userName = (AppConfig.isDev ? "dev_" : "") + "work_" + tripBean.getCourier_id();
        Map<String, String> paramsMap = new HashMap<>();
        // The order travels as JSON under the "tripbean" key of the custom message.
        paramsMap.put("tripbean", JsonUtils.toJson(orderBean));
        Message message = JMessageClient.createSingleCustomMessage(userName, "YOUR_JMESSAGE_APP_KEY", paramsMap);
        // Runs when the send completes. Response code 0 counts as success.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    // Records the invitation in preferences under the key "<tel>-<tripId>", for
                    // example "<tel>-42", with the trip id as its value.
                    PreferenceHelper.put(userInfo.getTel() + "-" + tripBean.getId(), tripBean.getId() + "");

                    ToastUtils.show(TripActivity.this, "邀请成功");
                    tripAdapter.setData(tripList);
                } else {
                    ToastUtils.show(TripActivity.this, "邀请失败");
                }
                // The dialog and order panel close whether the send succeeded or failed.
                loadingDialog.dismiss();
                orderLayout.setVisibility(View.GONE);
            }
        });
        MessageSendingOptions options = new MessageSendingOptions();
        // Read receipts are requested, and the callback above is attached before sendMessage so it
        // is in place when the send completes.
        options.setNeedReadReceipt(true);
        JMessageClient.sendMessage(message, options);
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T object) {
        // Both paged lists follow the same rules. Page 1 replaces the list and turns load-more on
        // only for a full page. Later pages append, and an empty later page shows the last-page
        // toast and turns load-more off.
        switch (requestCode) {
            case 27:
                OrderListBean orderListBean = (OrderListBean) object;
                if (orderPage == 1) {
                    orderRefreshLayout.finishRefresh();
                    orderList = orderListBean.data;
                    // A full page, such as per_page 10 with 10 items, suggests more may follow. A
                    // shorter page leaves load-more as it was.
                    if (orderList != null && orderListBean.per_page == orderList.size()) {
                        orderRefreshLayout.setEnableLoadMore(true);
                    }
                } else {
                    orderRefreshLayout.finishLoadMore();
                    if (orderListBean.data.size() == 0) {
                        ToastUtils.show(this, R.string.the_last_page);
                        orderRefreshLayout.setEnableLoadMore(false);
                    } else {
                        orderList.addAll(orderListBean.data);
                    }
                }
                orderAdapter.setList(orderList);
                // With no orders the panel stays hidden and the user is asked to place a same-way
                // order first, so no invitation can be picked.
                if (orderList == null || orderList.size() <= 0) {
                    orderLayout.setVisibility(View.GONE);
                    ToastUtils.show(this, "请先下顺路订单");
                } else {
                    orderLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 83:
                TripListBean tripListBean = (TripListBean) object;
                if (tripPage == 1) {
                    tripRefreshLayout.finishRefresh();
                    tripList = tripListBean.getData();
                    if (tripList != null && tripListBean.getPer_page() == tripList.size()) {
                        tripRefreshLayout.setEnableLoadMore(true);
                    }
                } else {
                    tripRefreshLayout.finishLoadMore();
                    if (tripListBean.getData().size() == 0) {
                        ToastUtils.show(this, R.string.the_last_page);
                        tripRefreshLayout.setEnableLoadMore(false);
                    } else {
                        tripList.addAll(tripListBean.getData());
                    }
                }
                tripAdapter.setData(tripList);
                // Switches between the trip list and the empty placeholder.
                if (tripList != null && tripList.size() > 0) {
                    findView(R.id.llyt_empty).setVisibility(View.GONE);
                    tripRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.llyt_empty).setVisibility(View.VISIBLE);
                    tripRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void requestError(int requestCode, Throwable e) {
        // Ends the refresh or load-more as failed. After a failed load-more the page counter goes
        // back one, so if page 3 fails the next pull asks for page 3 again.
        switch (requestCode) {
            case 27:
                if (orderPage == 1) {
                    orderRefreshLayout.finishRefresh(false);
                } else {
                    --orderPage;
                    orderRefreshLayout.finishLoadMore(false);
                }
                break;
            case 83:
                if (tripPage == 1) {
                    tripRefreshLayout.finishRefresh(false);
                } else {
                    --tripPage;
                    tripRefreshLayout.finishLoadMore(false);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, String bean, int position) {
        // Opens trip details with the trip passed as a string extra. Request code 83 lets a result
        // from there close this screen through onActivityResult.
        mIntent.setClass(this, TripDetailsActivity.class);
        mIntent.putExtra("input_data", bean);
        startActivityForResult(mIntent, 83);
    }

    @Override
    public void onInvitation(TripListBean.DataBean bean, int position) {
        // Stores the trip the invitation is for, then loads the order list from its first page.
        tripBean = bean;
        loadingDialog.setMessage("正在加载，请稍后...").show();
        // Loads the user's orders so one can be chosen for the invite. It restarts from
        // page 1. The panel only appears if the result is non-empty.
        orderPage = 1;
        presenter.dispatchRequest(27, "" + orderPage, "4", "");
    }

    @Override
    public <T> void onItemClickListner(T itemData, int position) {
        // Selecting an order only marks it. Nothing is sent until the confirm button calls
        // inviteOrder.
        orderBean = (OrderListBean.OrderDataBean) itemData;
        orderAdapter.setSelectBean(orderBean);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Trip requests carry the page plus the start and end coordinate strings. Either string
        // may be empty while that address is unknown.
        tripPage++;
        presenter.dispatchRequest(83, "" + tripPage, inLngLat, outLngLat);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        tripPage = 1;
        presenter.dispatchRequest(83, "" + tripPage, inLngLat, outLngLat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the current trip list each time the screen comes back to the front.
        tripAdapter.setData(tripList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user:
                switchUserWork(true);
                break;
            case R.id.tv_work:
                switchUserWork(false);
                break;
            // Same-city mode is allowed if either address is missing or both share a city.
            // Otherwise a toast refuses.
            case R.id.llyt_city:
                if (inAddress == null || outAddress == null) {
                    switchCityMode(true);
                    return;
                }
                if (inAddress.city.equals(outAddress.city)) {
                    switchCityMode(true);
                } else {
                    ToastUtils.show(this, "寄收地不同城，无法操作");
                }
                break;
            // Mirrors the same-city case: intercity is refused only when both addresses are known
            // and in the same city.
            case R.id.llyt_intercity:
                if (inAddress == null || outAddress == null) {
                    switchCityMode(false);
                    return;
                }
                if (inAddress.city.equals(outAddress.city)) {
                    ToastUtils.show(this, "寄收地同城，无法操作");
                } else {
                    switchCityMode(false);
                }
                break;
            case R.id.tv_cancel:
                // Closes the order panel without inviting. The selected order stays in orderBean.
                orderLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_info_one:
                inviteOrder(orderBean);
                break;
            case R.id.tv_input:
                // The picker gets its type, 108 for start and 109 for end, plus the current city
                // when known. The same number is the request code, so onActivityResult can tell
                // which address came back.
                mIntent.setClass(this, SelectCityActivity.class);
                mIntent.putExtra("type", 108);
                if (inAddress != null) {
                    mIntent.putExtra("city", inAddress.city);
                }
                startActivityForResult(mIntent, 108);
                break;
            case R.id.tv_out:
                mIntent.setClass(this, SelectCityActivity.class);
                mIntent.putExtra("type", 109);
                if (outAddress != null) {
                    mIntent.putExtra("city", outAddress.city);
                }
                startActivityForResult(mIntent, 109);
                break;
        }
    }
}
