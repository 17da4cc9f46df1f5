/*
 * Shows one trip's details. It parses the trip JSON passed in the intent, fills the courier and
 * address views, draws a driving route between the trip's two coordinates once the map has loaded,
 * and lets the user invite that courier to take one of their orders. Two requests go through the
 * presenter: code 27 pages the user's orders and, on its first answer, fixes the bottom button's
 * mode in orderState before chaining code 110, whose answer shows or hides the phone icon. An
 * invitation is a custom JMessage message that carries the chosen order as JSON. A successful send
 * records a preference keyed by the user's phone and trip id, which later openings read to show
 * the button as already invited; with no orders, the button instead returns the trip's start and
 * end addresses to the caller.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.TripListBean;
import com.brametix.chaojisong.model.bean.TripProcessingBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;
import unnamed.ActivityHelper;
import unnamed.ColorUtils;
import unnamed.HttpHelper;
import androidx.annotation.Nullable;
import unnamed.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.BaseAdapter2;
import unnamed.MvpContract;
import com.brametix.chaojisong.ui.adapter.TripOrderAdapter;
import com.brametix.chaojisong.utils.TimeFormat;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.AppConfig;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.TimeFormatter2;
import unnamed.ImageLoader2;
import unnamed.ApiRequestPresenter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;
import unnamed.RouteFormatter;
import unnamed.RouteOverlay;

/**
 * function:行程单详情
 */
public class TripDetailsActivity extends BaseActivity implements MvpContract.LoadingContract, BaseAdapter2.OnItemClickListener, RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, View.OnClickListener {
    private ActivityHelper activityHelper;
    private LoadingDialog loadingDialog;
    private MapView mapView;
    private AMap aMap;
    private MarkerInfoWindowAdapter mapInfoAdapter;//自定义信息窗口
    private RouteOverlay routeOverlay;
    private RouteSearch routeSearch;//路径规划
    private LatLonPoint startPoint, endPoint;//起始点和结束点
    private ImageView avatarView;//头像
    private TextView nameView, carNumView;//骑士名称、车牌号
    private TextView timeView, moneyView;//出发时间、价格
    private TextView inAddressView;//接货点
    private TextView outAddressView;//送货点
    private TextView remarksView;//备注
    private LinearLayout viewLayout;
    private LinearLayout orderLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView orderRecycler;
    private TripOrderAdapter orderAdapter;//订单适配器
    /**
     * Parsed from the "input_data" extra in initData. Every view text, both route points, the IM
     * user name and the invite preference key come from it, so it must be set before anything else
     * reads it.
     */
    private TripListBean.DataBean tripBean;
    private UserInfoBean userInfoBean;//用户登录信息
    private String inputData;
    private String courierUsername;//骑手IM用户名
    /**
     * Filled asynchronously by loadCourierInfo. It stays null if that lookup fails, and then the
     * message button repeats the lookup before opening the chat.
     */
    private UserInfo courierUserInfo;//骑士用户信息
    private TextView clickButton;//底部操作按钮
    /**
     * Replaced by the server's list on every first-page answer and appended to on later pages. The
     * adapter only receives it through setList once orderState is already set.
     */
    private List<OrderListBean.OrderDataBean> orderList;//骑士弹窗选单订单表单
    private AddressDataBean startAddress;//起点地址对象
    private AddressDataBean endAddress;//终点地址对象
    private OrderListBean.OrderDataBean selectedOrder;//选中订单
    /**
     * Stays 0 when the trip was already invited, because then only request 110 is sent and no
     * order list arrives. Once set to 1 or 2 it is never reset, so later order answers open the
     * picker instead of restyling the button.
     */
    private int orderState = 0;//按钮状态：0未加载，1有订单去选单，2无订单去下单
    /**
     * Stepped back by requestError when a later page fails, so the next load-more asks for the
     * same page again.
     */
    private int pageIndex = 1;//当前页码默认第一页

    /**
     * Uses aMap and orderAdapter, which are only created in initData, so it has to run after
     * initData. The refresh listener resets to page 1 on pull and moves one page forward on
     * load-more, and requestSuccess handles both answers under code 27.
     */
    @Override
    protected void initListener() {
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放
        aMap.setOnCameraChangeListener(this);//地图改变触发的监听
        aMap.setOnMapLoadedListener(this);//地图加载完成监听

        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                presenter.dispatchRequest(27, pageIndex + "", "4", "");
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                presenter.dispatchRequest(27, pageIndex + "", "4", "");
            }
        });
        orderAdapter.setOnItemClickListener(this);//设置监听接口
        clickButton.setOnClickListener(this);
        findView(R.id.iv_message).setOnClickListener(this);
        findView(R.id.iv_tel).setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
        findView(R.id.tv_info_one).setOnClickListener(this);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_trip_details;
    }

    @Override
    protected void initView() {
        //1.标题
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        //2.地图、路径规划
        mapView = findView(R.id.mapview);
        //3.UI
        avatarView = findView(R.id.iv_header);
        nameView = findView(R.id.tv_name);
        carNumView = findView(R.id.tv_car_num);
        timeView = findView(R.id.tv_time);
        moneyView = findView(R.id.tv_money);
        inAddressView = findView(R.id.tv_in);
        outAddressView = findView(R.id.tv_out);
        remarksView = findView(R.id.tv_remarks);
        clickButton = findView(R.id.tv_click);
        viewLayout = findView(R.id.llyt_view);
        orderLayout = findView(R.id.llyt_order);
        refreshLayout = findView(R.id.refreshLayout_order);
        orderRecycler = findView(R.id.recyclerview_order);
    }

    /**
     * Needs the "input_data" extra and the stored login data to parse, because trip fields and the
     * user's phone are read from them without null checks.
     */
    @Override
    protected void initData() {
        initToolbar();
        mTitleName.setText("行程信息");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mapInfoAdapter = new MarkerInfoWindowAdapter(this);
        loadingDialog = new LoadingDialog(this);
        activityHelper = new ActivityHelper(this);

        //1.行程信息
        inputData = getIntent().getStringExtra("input_data");
        tripBean = JsonUtils.fromJson(inputData, TripListBean.DataBean.class);
        //2.地图初始化设置
        aMap = mapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);//禁止三维手势
        //3.骑手信息
        loadCourierInfo(tripBean);
        String[] start = tripBean.getStart_coordinate().split(",");
        String[] end = tripBean.getEnd_coordinate().split(",");
        // Coordinates are stored as "longitude,latitude", so index 1 is the latitude:
        // "116.40,39.90" gives a point at latitude 39.90, longitude 116.40.
        startPoint = new LatLonPoint(Double.valueOf(start[1]), Double.valueOf(start[0]));
        endPoint = new LatLonPoint(Double.valueOf(end[1]), Double.valueOf(end[0]));
        //4.骑手信息
        ImageLoader2.getInstance().loadImage(this, tripBean.getCourier().getAvatar(), avatarView, R.drawable.default_avatar);
        // substring(0, 1) keeps only the first character of the courier's name before the resource
        // suffix, and throws if the name is empty.
        nameView.setText(tripBean.getCourier().getName().substring(0, 1) + getString(R.string.horseman_name_summary));
        carNumView.setText(tripBean.getX_no() + " · " + tripBean.getCar_color() + " · " + tripBean.getVehicle_info());
        // The start_date string is turned into a timestamp so TimeFormat can render it, and the
        // literal "出发" is appended.
        long startTimeLong = TimeFormatter2.toTimestamp(tripBean.getStart_date());
        TimeFormat timeFormatter = new TimeFormat(this, startTimeLong);
        timeView.setText(timeFormatter.getDetailTime() + "出发");
        moneyView.setText(tripBean.getPrices() + "元");
        inAddressView.setText(tripBean.getStart_address());
        outAddressView.setText(tripBean.getEnd_address());
        remarksView.setText("备注：" + tripBean.getTips());
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and orderList start as the same empty list. requestSuccess later swaps
        // orderList for the server's list and passes it to the adapter with setList.
        orderAdapter = new TripOrderAdapter(orderList = new ArrayList());
        orderRecycler.setAdapter(orderAdapter);

        //5.根据是否已邀请显示不同按钮状态
        userInfoBean = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);//用户信息反序列化
        // The key is the logged-in user's phone, a dash and the trip id, e.g. "<tel>-42".
        // sendInvite writes it after a successful send, so a non-empty value means this user
        // already invited this courier for this trip.
        String invite = (String) PreferenceHelper.get(userInfoBean.getTel() + "-" + tripBean.getId(), "");

        // In the not-invited branch the orders load first, and requestSuccess sets the final
        // button text and then chains request 110. The invited branch skips the order load
        // entirely.
        if (TextUtils.isEmpty(invite)) {
            //未邀请
            clickButton.setText("现在去下单");
            clickButton.setBackgroundColor(ColorUtils.getColor(R.color.color_FB6712));
            clickButton.setEnabled(true);
            loadingDialog.setMessage("正在加载，请稍后...").show();
            presenter.dispatchRequest(27, pageIndex + "", "4", "");//加载订单列表
        } else {
            //已邀请
            clickButton.setText("已邀请");
            clickButton.setBackgroundColor(ColorUtils.getColor(R.color.color_afaca6));
            clickButton.setEnabled(false);
            loadingDialog.setMessage("正在加载，请稍后...").show();
            presenter.dispatchRequest(110, "" + tripBean.getCourier_id());//查询是否显示联系电话
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mapView is only bound in initView, so forwarding the saved state needs super.onCreate to
        // have bound the views already. The other lifecycle overrides forward to mapView in the
        // same way, so the map's lifecycle follows the activity's.
        super.onCreate(savedInstanceState);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 监听地图的变化
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * Called once the map is laid out, so width and height are real here. setPointToCenter moves
     * the map's centre point to half the width and a third of the height: a 1080 by 1500 view gets
     * (540, 500). The route search starts only here, so the overlay and its zoom work on a sized
     * map.
     */
    @Override
    public void onMapLoaded() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();

        int paddingLeft = (int) (width / 2);//水平居中
        int paddingBottom = (int) (height / 3);//垂直方向位于上方三分之一
        aMap.setPointToCenter(paddingLeft, paddingBottom);
        aMap.setInfoWindowAdapter(mapInfoAdapter);//自定义信息窗口
        aMap.setOnInfoWindowClickListener(mapInfoAdapter);
        aMap.setOnMarkerClickListener(mapInfoAdapter);
        searchRoute(3, 10);//地图加载完成后搜索路线
    }

    /**
     * Only routeType 3 does anything. It builds a drive query from the two trip points, passes
     * mode through unchanged, and the answer arrives asynchronously in onDriveRouteSearched; other
     * route types return without searching.
     */
    public void searchRoute(int routeType, int mode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        if (routeType == 3) {//驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
        }
    }

    @Override
    public void loading(int requestCode) {
    }

    /**
     * Dispatches on the request code given to presenter.dispatchRequest. The loading dialog shown
     * before each request is dismissed here on success.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T object) {
        switch (requestCode) {
            case 27://获取订单列表
                loadingDialog.dismiss();
                OrderListBean orderListBean = (OrderListBean) object;

                // Page 1 comes from initData, a pull-to-refresh or the bottom button, and it
                // replaces the list. Later pages come only from load-more.
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                    orderList = orderListBean.data;

                    // Load-more is switched on only when the first page came back full. With
                    // per_page 10, ten orders enable it, while seven leave it as it was.
                    if (orderListBean.per_page == orderList.size()) {
                        refreshLayout.setEnableLoadMore(true);
                    }
                } else {
                    refreshLayout.finishLoadMore();
                    // An empty later page marks the end: load-more is disabled and nothing is
                    // appended, so pageIndex stays on that empty page number.
                    if (orderListBean.data.size() == 0) {
                        ToastUtils.show(this, R.string.the_last_page);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        orderList.addAll(orderListBean.data);
                    }
                }

                //已确定按钮状态时显示选单弹窗；否则按有无订单确定按钮状态
                if (orderState > 0) {
                    // With the mode already set, this answer came from the bottom button or from
                    // paging. The picker is refreshed and shown, or hidden with a toast if no
                    // orders are left.
                    orderAdapter.setList(orderList);
                    if (orderList != null && orderList.size() > 0) {
                        orderLayout.setVisibility(View.VISIBLE);
                    } else {
                        orderLayout.setVisibility(View.GONE);
                        ToastUtils.show(this, "没有未接单的订单");
                    }
                } else {
                    // On the first answer, orders present give state 1, whose button invites
                    // unless the preference shows an earlier invite. No orders give state 2, whose
                    // button returns the addresses for placing an order.
                    if (orderList != null && orderList.size() > 0) {
                        orderState = 1;
                        String invite = (String) PreferenceHelper.get(userInfoBean.getTel() + "-" + tripBean.getId(), "");
                        if (TextUtils.isEmpty(invite)) {//未邀请过
                            clickButton.setText("邀请接单");
                            clickButton.setBackgroundColor(ColorUtils.getColor(R.color.color_FB6712));
                            clickButton.setEnabled(true);
                        } else {
                            clickButton.setText("已邀请");
                            clickButton.setBackgroundColor(ColorUtils.getColor(R.color.color_afaca6));
                            clickButton.setEnabled(false);
                        }
                    } else {
                        orderState = 2;
                        clickButton.setText("现在去下单");
                        clickButton.setBackgroundColor(ColorUtils.getColor(R.color.color_FB6712));
                        clickButton.setEnabled(true);
                    }

                    loadingDialog.setMessage("正在加载，请稍后...").show();
                    // Request 110 is chained here so the phone icon is settled after the button.
                    // The dialog is shown again because it was dismissed above.
                    presenter.dispatchRequest(110, "" + tripBean.getCourier_id());//查询是否显示联系电话
                }
                break;
            case 110://联系方式
                loadingDialog.dismiss();
                TripProcessingBean processingBean = (TripProcessingBean) object;

                // A missing or empty data list hides the call icon, and any entry shows it.
                if (processingBean.getData() == null || processingBean.getData().size() <= 0) {
                    findView(R.id.iv_tel).setVisibility(View.GONE);
                } else {
                    findView(R.id.iv_tel).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Runs for either request code without checking which one failed. A failure on page 1 only
     * ends the refresh animation; a failed later page also steps pageIndex back, e.g. from 3 to 2,
     * so the next load-more asks for page 3 again.
     */
    @Override
    public void requestError(int requestCode, Throwable object) {
        loadingDialog.dismiss();
        if (pageIndex == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            pageIndex--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public <T> void onItemClickListner(T o, int position) {//骑士选单选择结束
        // The selection is kept until another item is tapped. The picker's invite button refuses
        // to send while it is null.
        selectedOrder = (OrderListBean.OrderDataBean) o;
        orderAdapter.setSelectBean(selectedOrder);//更改选中状态
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tel://联系电话
                // ACTION_DIAL opens the dialer with the courier's number filled in and does not
                // place the call itself.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tripBean.getCourier().getTel())));
                break;

            case R.id.iv_message://发消息
                // When loadCourierInfo's lookup has not succeeded, the lookup is repeated with the
                // same user name and the chat opens from its callback. Both paths put the same
                // three extras on the shared mIntent.
                if (courierUserInfo == null) {
                    JMessageClient.getUserInfo(courierUsername, "YOUR_JMESSAGE_APP_KEY", new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                            if (responseCode == 0) {
                                courierUserInfo = userInfo;
                                mIntent.setClass(TripDetailsActivity.this, ChatActivity.class);
                                mIntent.putExtra("targetId", courierUserInfo.getUserName());
                                mIntent.putExtra("conv_title", courierUserInfo.getNickname());
                                mIntent.putExtra("targetAppKey", courierUserInfo.getAppKey());
                                startActivity(mIntent);
                            } else {
                                ToastUtils.show(TripDetailsActivity.this, "获取用户信息异常，请稍后再试...");
                            }
                        }
                    });
                } else {
                    mIntent.setClass(TripDetailsActivity.this, ChatActivity.class);
                    mIntent.putExtra("targetId", courierUserInfo.getUserName());
                    mIntent.putExtra("conv_title", courierUserInfo.getNickname());
                    mIntent.putExtra("targetAppKey", courierUserInfo.getAppKey());
                    startActivity(mIntent);
                }
                break;

            case R.id.tv_cancel://取消选单
                orderLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_info_one://邀请
                // Breaking here leaves the picker open so the user can still choose an order.
                if (selectedOrder == null) {
                    ToastUtils.show(this, "请先选择订单");
                    break;
                }
                sendInvite(selectedOrder);
                break;

            case R.id.tv_click://处理订单
                // State 1 reloads orders from page 1, and the response opens the
                // picker.
                if (orderState == 1) {//加载订单供选单
                    loadingDialog.setMessage("正在加载，请稍后...").show();
                    pageIndex = 1;
                    presenter.dispatchRequest(27, pageIndex + "", "4", "");
                } else if (orderState == 2) {
                    //带上起终点地址返回下单
                    startAddress = new AddressDataBean();//起点对象
                    // The start fields map to the trip's plain location fields and the end fields
                    // to the r-prefixed ones. Coordinates split as "longitude,latitude" just as in
                    // initData, and door is left empty.
                    startAddress.address = tripBean.getStart_address();
                    startAddress.city = tripBean.getCity();
                    startAddress.province = tripBean.getProvince();
                    startAddress.dist = tripBean.getDist();
                    startAddress.adcode = tripBean.getAdcode();
                    String[] coordinate = tripBean.getStart_coordinate().split(",");
                    startAddress.lat = Double.valueOf(coordinate[1]);
                    startAddress.lng = Double.valueOf(coordinate[0]);
                    startAddress.door = "";

                    endAddress = new AddressDataBean();//终点对象
                    endAddress.address = tripBean.getEnd_address();
                    endAddress.city = tripBean.getRcity();
                    endAddress.province = tripBean.getRprovince();
                    endAddress.dist = tripBean.getRdist();
                    endAddress.adcode = tripBean.getRadcode();
                    String[] endCoordinate = tripBean.getEnd_coordinate().split(",");
                    endAddress.lat = Double.valueOf(endCoordinate[1]);
                    endAddress.lng = Double.valueOf(endCoordinate[0]);
                    endAddress.door = "";

                    mIntent.putExtra("start_trip_in", JsonUtils.toJson(startAddress));
                    mIntent.putExtra("end_trip_out", JsonUtils.toJson(endAddress));

                    // The caller receives both addresses as JSON with RESULT_OK, and this screen
                    // closes.
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(MvpContract.Presenter presenter) {
    }

    @Override
    public void dismissLoading() {
    }

    /**
     * Clears the map first so a repeated search never leaves an older route or markers behind.
     * Only errorCode 1000 with at least one path draws anything, and any other code is shown as a
     * toast of the raw number.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        //清除所有Marker等覆盖物
        aMap.clear();

        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is drawn. A null first path ends the handler
                    // with the map already cleared.
                    final DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    //结果处理
                    routeOverlay = new RouteOverlay(this, aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
                    routeOverlay.setNodeIconVisible(false);
                    routeOverlay.setColorfulLine(true);
                    routeOverlay.addToMap();//绘制路线
                    routeOverlay.setPointNames(tripBean.getStart_address(), "", tripBean.getEnd_address());//设置起点、终点名称
                    routeOverlay.zoomToSpan(viewLayout.getHeight());
                    //路线汇总信息
                    int distance = (int) drivePath.getDistance();//距离
                    int duration = (int) drivePath.getDuration();//时间
                    RouteFormatter.formatTime(duration);
                    RouteFormatter.formatDistance(distance);
                } else if (result.getPaths() == null) {
                    ToastUtils.show(TripDetailsActivity.this, "对不起，没有搜索到相关数据！");
                }
            } else {
                ToastUtils.show(TripDetailsActivity.this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), String.valueOf(errorCode));
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    /**
     * Builds the courier's IM user name from the courier id, with "dev_" in front when
     * AppConfig.IS_DEV is set: courier 42 becomes "work_42", or "dev_work_42" in a dev build.
     * sendInvite builds the same name as the message target. The result is cached only on code 0,
     * and a failure leaves courierUserInfo null.
     */
    private void loadCourierInfo(TripListBean.DataBean tripBean) {
        //骑手在极光IM中的用户名
        courierUsername = (AppConfig.IS_DEV ? "dev_" : "") + "work_" + tripBean.getCourier_id();
        JMessageClient.getUserInfo(courierUsername, "YOUR_JMESSAGE_APP_KEY", new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                if (responseCode == 0) {
                    courierUserInfo = userInfo;
                }
            }
        });
    }

    /**
     * Shows a loading dialog and sends one custom message to the courier, whose extras hold the
     * selected order as JSON under "tripbean". The outcome is handled in the send-complete
     * callback.
     */
    private void sendInvite(OrderListBean.OrderDataBean orderBean) {
        loadingDialog.setMessage("正在邀请，请稍后...").show();

        String targetId = (AppConfig.IS_DEV ? "dev_" : "") + "work_" + tripBean.getCourier_id();
        String targetAppKey = "YOUR_JMESSAGE_APP_KEY";

        Map<String, String> extras = new HashMap<>();   //扩展字段
        extras.put("tripbean", JsonUtils.toJson(orderBean));

        Message inviteMsg = JMessageClient.createSingleCustomMessage(targetId, targetAppKey, extras);
        inviteMsg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Success writes the trip id under the same phone-and-trip key that initData and
                // requestSuccess read, so the button shows "已邀请" when the screen is opened again.
                if (responseCode == 0) {
                    PreferenceHelper.put(userInfoBean.getTel() + "-" + tripBean.getId(), tripBean.getId() + "");
                    ToastUtils.show(TripDetailsActivity.this, "邀请成功");
                    clickButton.setText("已邀请");
                    clickButton.setBackgroundColor(ColorUtils.getColor(R.color.color_afaca6));
                    clickButton.setEnabled(false);
                } else {
                    ToastUtils.show(TripDetailsActivity.this, "邀请失败");
                }
                // Whatever the outcome, the dialog closes and the picker is hidden. After a failed
                // invite, the bottom button must be pressed again to reopen the picker.
                loadingDialog.dismiss();
                orderLayout.setVisibility(View.GONE);
            }
        });

        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);   //设置该字段，发送消息成功后，对方收到消息后会有回执
        // The callback is set on the message before sending, so it is in place when the send
        // completes. Read receipts are requested through the options.
        JMessageClient.sendMessage(inviteMsg, options);
    }
}
