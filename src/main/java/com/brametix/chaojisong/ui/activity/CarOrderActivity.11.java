package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.kuaidi.ExpressDetailActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import com.tencent.bugly.crashreport.CrashReport;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.AddressSearchAdapter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.EventBus;
import unnamed.ExpressOptionAdapter;
import unnamed.ExpressOrderResult;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import unnamed.OrderPayPopup;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import unnamed.RouteFormatter;
import unnamed.RouteOverlay;
import unnamed.ScreenUtils;
import unnamed.SignUtil;
import unnamed.SubmitResponse;
import unnamed.TimePickerPopup;
import unnamed.TimeSelectPopup;
import unnamed.ToastUtils;

/**
 * Order screen: shows the driving route between sender and receiver on the map, then builds signed
 * express or order requests and moves to the order detail screen once an order exists. It listens
 * for route, POI, seek bar, timer, coupon and event-bus callbacks.
 */
public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener,
        TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener,
        RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener,
        MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener
    {


    private PullUpScrollLayout pullUpLayout;// 底部窗口
    private ExpressOptionAdapter mapController;//列表适配器
    private TextView appointmentTextView;
    private TextView selectedTimeText;//选择抵达时间
    private TextView couponText;
    private CheckBox appointmentCheckBox; //立即取餐
    private CheckBox appointCheckBox; //勾选 选择时间
    private LoadingDialog loadingDialog2;
    private AddressDataBean receiverAddress;//收货地址
    private MapView mapView;//地图界面
    private UserInfoBean userInfo;
    private String userLoginJson;
    private AddressDataBean senderAddress;//发货地址
    private String goodsName;
    private List<CalculationPriceBean.PriceDataBean> priceDataList;
    private String orderNo;
    private CalculationPriceBean.PriceDataBean priceData;
    private AMap aMap; //* 地图对象类 *//
    private int couponAmount;
    private PayHandler payHelper;

    // 起点的数据
    private LatLonPoint startPoint;
    // 终点的数据
    private LatLonPoint endPoint;
    private RouteSearch routeSearch;
    private MarkerInfoWindowAdapter infoWindowAdapter;//窗口绑定显示信息
    private TimePickerPopup cityPicker;
    private FastLoginDialog loginDialog;
    private WeakHandler handler;
    private RouteOverlay bottomSheetHelper;
    private TimeBean appointTime;//选择到店时间
    private ItemTypeDialog itemTypeDialog;//快递物品选择 dialog
    private FeeDialog feeDialog;
    private UnionHuoPriceBean unionHuoPrice;//大货信息
    private TextView confirmTipText;
    private List<String> itemNames;
    private String carItemString;
    OrderPayPopup countdownTimer;
    private LinearLayout expressLayout;
    private String appointTimeText;
    private TextView hintLabel;
    private AddressSearchAdapter addressSearchAdapter;
    private String remark = "";
    private int weight = 1; // 重量
    private int addedPrice = 0;
    private int orderType = 0;
    private int selectedTab = 0;
    private boolean hasUnpaidOrder = false;
    private boolean addressSwapped = false;
    private boolean hasPendingOrder = false;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    boolean isConfirmed = false;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    private List<UnionPriceBean> unionPriceList2 = new ArrayList<>();
    private Boolean checkedFlag = Boolean.FALSE;
    private List<SubmitResponse.ResponseItem> expressItems = new ArrayList<>();

    CouponDataBean  selectedCoupon = null;//选中的优惠券
    int couponId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The list is reset before super.onCreate so a recreated activity never keeps sections
        // from an earlier instance.
        expressSections = new ArrayList<>();
        super.onCreate(savedInstanceState);
        // mapView is dereferenced right after super.onCreate, so it must already be assigned by
        // then. Otherwise this throws a NullPointerException.
        mapView.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(userLoginJson)) {
            loadExpressConfig();
        }
    }

    @Override
    public void onDestroy() {
        // The MapView gets every lifecycle call (create, resume, pause, save, destroy) forwarded
        // from this activity, as the AMap SDK requires.
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getInstance().unregister(this);
        // Queued messages 2 and 3 are dropped and the listener is cleared, so the handler keeps no
        // reference back to this destroyed activity.
        handler.removeMessages(2);
        handler.setListener(null);
        handler.removeMessages(3);
        if (itemTypeDialog != null && itemTypeDialog.isAdded()) {
            itemTypeDialog.dismiss();
        }
        if (feeDialog != null && feeDialog.isAdded()) {
            feeDialog.dismiss();
        }
        if (cityPicker != null) {
            cityPicker.dismiss();
        }
        if (countdownTimer != null) {
            countdownTimer.dismissPopup();
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // The pending flag is cleared first, so even a stale or failed result ends the in-flight
        // state.
        hasPendingOrder = false;
        NumberFormat     df=new DecimalFormat("0.0000");
        LatLonPoint        from =new LatLonPoint(senderAddress.lat, senderAddress.lng);
        LatLonPoint        to =new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
        String            fromlat= df.format(senderAddress.lat);
        String            fromlng= df.format(senderAddress.lng);
        String            tolat= df.format(receiverAddress.lat);
        String            tolng=df.format(receiverAddress.lng);

        String            fromlat1= df.format(result.getStartPos().getLatitude());
        String            fromlng1= df.format(result.getStartPos().getLongitude());
        String            tolat1= df.format(result.getTargetPos().getLatitude());
        String            tolng1= df.format(result.getTargetPos().getLongitude());

        // Coordinates are compared as four-decimal strings, for example 31.234567 and 31.23459
        // both become "31.2346". A mismatch returns before aMap.clear(), so the overlay already
        // drawn stays in place.
        if (!fromlat.equals(fromlat1) || !fromlng.equals(fromlng1) || !tolat.equals(tolat1) ||!tolng.equals(tolng1) ) {
            return;
        }

        aMap.clear();// 清理地图上的所有覆盖物
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    bottomSheetHelper = new RouteOverlay(this, aMap,
                            drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);
                    bottomSheetHelper.setNodeVisible(false);
                    bottomSheetHelper.setTrafficVisible(true);
                    bottomSheetHelper.addToMap();
                    bottomSheetHelper.setEndText(senderAddress.address, receiverAddress.address);
                    // Example: a 2000 px screen with dp2px(500) = 1500 gives h = 500, so the route
                    // is fitted with a bottom padding of 1200 px to stay above the bottom sheet.
                    int h = ScreenUtils.getScreenHeight(this) - ScreenUtils.dp2px(500.0F);
                    bottomSheetHelper.setPadding(100, h + 700);
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    RouteFormatter.setDuration(dur);
                    RouteFormatter.setDistance(dis);
                } else if (result.getPaths() == null) {
                    ToastUtils.show(this, "对不起，没有搜索到相关数据！");
                }
            } else {
                ToastUtils.show(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), rCode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        goodsName = itemNames.get(position);
        ((AddressSearchAdapter) addressSearchAdapter).setSearchText(goodsName);
        updateWeightText();
    }

    @Override
    public boolean onKeyDown(int A_keyCode, KeyEvent A_event) {
        // A repeat count of 0 means holding the back key acts only once. Returning true consumes
        // the key in every branch.
        if (A_keyCode == KeyEvent.KEYCODE_BACK && A_event.getRepeatCount() == 0) {
            // An unpaid order takes precedence. Next, an open express layout is closed back to the
            // pull-up panel. Only otherwise is the leave dialog shown.
            if (hasUnpaidOrder) {
                showUnpaidDialog();
            } else if (pullUpLayout.getVisibility() == View.GONE && expressLayout.getVisibility() == View.VISIBLE) {
                pullUpLayout.setVisibility(View.VISIBLE);
                expressLayout.setVisibility(View.GONE);
                findView(R.id.rlyt_notice).setVisibility(View.GONE);
                // The price list is cleared so stale quotes are not shown when the express layout
                // is opened again.
                priceDataList.clear();
                if (mapController != null) {
                    mapController.refreshList(priceDataList, -1);
                }
                mTitleName.setText("确认订单");

            } else {
                showReturnDialog();
            }
            return true;
        }
        return super.onKeyDown(A_keyCode, A_event);
    }

    @Override
    public void onMapLoaded() {
        // The map centre is moved to half the width and one third of the height. For example, a
        // 1080x1800 view centres at (540, 600), keeping the route in the upper area.
        int width = mapView.getWidth() / 2;
        int height = mapView.getHeight() / 3;
        aMap.setPointToCenter(width, height);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnInfoWindowClickListener(infoWindowAdapter);
        aMap.setOnMarkerClickListener(infoWindowAdapter);
        // Mode 3 selects driving; 10 is passed through as the drive mode of the query.
        calculateDriveRoute(3, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiR, int rCode) {
        loadingDialog2.dismiss();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The extra price follows the seek bar progress directly, and the total is recomputed on
        // every change.
        addedPrice = progress;
        updatePrice(priceData);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        loadUserInfo();
        if (!TextUtils.isEmpty(userLoginJson)) {
            loadAggregationSet();
        }
        // This is read again on every resume, so a change to the "trigger_switch" preference takes
        // effect without restarting the screen.
        if ((int) PreferenceHelper.get("trigger_switch", 0) == 1) {
            isConfirmed = true;
        } else {
            isConfirmed = false;
        }
        if (!TextUtils.isEmpty(userLoginJson)) {
            loadUserBalance();
        }
        // Only orders of type 2 that already have an order number are polled on resume. This lets
        // the screen move on once dispatch has started.
        if (!TextUtils.isEmpty(orderNo) && orderType == 2) {
            refresh();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onTimeClick(TimeBean timeBean) {
        appointTime = timeBean;
        appointTimeText = timeBean.time;
        appointmentTextView.setText(timeBean.str);
        selectedTimeText.setText(appointTime.select);
        selectedTimeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

    }


    /**
     * 开始搜索路径规划方案
     */
    public void calculateDriveRoute(int mode, int daoLan) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        //驾车路径规划
        if (mode == 3) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, daoLan, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

            // This stays true until onDriveRouteSearched runs for this query.
            hasPendingOrder = true;
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }



    void submitExpressOrder() {
        SubmitResponse.ResponseItem item = null;
        // If several items are checked, the last checked one in the list is used.
        for (SubmitResponse.ResponseItem i : expressItems) {
            if (i.isChecked()) {
                item = i;
            }
        }
        if (item == null) {
            ToastUtils.show("请选择快递");
            return;
        }
        String fromDoorNumber = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String toDoorNumber = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("sender_name", senderAddress.name);
        params.put("sender_address", senderAddress.address);
        params.put("sender_address_door", fromDoorNumber);
        params.put("sender_mobile", senderAddress.tel);
        params.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
        params.put("receiver_name", receiverAddress.name);
        params.put("receiver_address", receiverAddress.address);
        params.put("receiver_address_door", toDoorNumber);
        params.put("receiver_mobile", receiverAddress.tel);
        params.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        params.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel) ? "" : receiverAddress.branch_tel);
        // A weight of 0 is sent as 1.
        params.put("weight", weight == 0 ? 1 : weight);
        params.put("item", goodsName);
        params.put("estimate_fee", item.getTime());
        params.put("exp_code", item.getStatus());
        try {
            // The time is converted from "yyyy/MM/dd HH:mm" to "yyyy-MM-dd HH:mm:ss". If parsing
            // fails, appoint_time is sent as an empty string.
            SimpleDateFormat fdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = fdf.parse(appointTime.time);
            SimpleDateFormat fdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            params.put("appoint_time", fdf2.format(date));
        } catch (Exception e) {
            appointTime.time.replace("/", "-");
            params.put("appoint_time", "");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        params.put("remark", remark);
        params.put("is_send_now", appointTime.type);
        // The sign is computed over the map as it stands, so it must stay after every put. A
        // parameter added after this line would not be covered by the signature.
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        final LoadingDialog dialog = new LoadingDialog(self);
        dialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().putExpressOrder(params), new Rx.Callback<Result<ExpressOrderResult>>() {
            @Override
            public void result(boolean isError, Result<ExpressOrderResult> result) {
                dialog.dismiss();
                // Any code other than 200 only closes the loading dialog. The form stays open for
                // another try.
                if (result.code != 200) return;
                // The detail screen opens only when an order number is returned. This screen then
                // finishes so back does not return to a submitted form.
                if (!TextUtils.isEmpty(result.data.getOrderNo())) {
                    Intent intent = new Intent(CarOrderActivity.this, ExpressDetailActivity.class);
                    intent.putExtra("orderNo", result.data.getOrderNo());
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Polls the current order. Once it is dispatching, the matching detail screen opens and this
     * screen closes.
     */
    void refresh() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("order_no", orderNo);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getOrder(params), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean isError, Result<OrderChildBean> result) {
                if (isError) return;
                //判断订单状态
                if (!TextUtils.isEmpty(result.data.getOrderdetail().getOrder_status()) && result.data.getOrderdetail().getOrder_status().equals("派单中")) {
                    countdownTimer.dismissPopup();

                    // An order whose source is "40" opens the truck detail screen; every other
                    // source opens the standard one.
                    if (!TextUtils.isEmpty(result.data.getOrderdetail().getFrom()) && result.data.getOrderdetail().getFrom().equals("40")) {
                        Intent intent = new Intent(self, OrderTruckChildActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(self, OrderChildActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    }


                    finishActivity();


                }
            }
        });
    }

    @Override
    public void requestError(int requestCode, Throwable e) {
        loadingDialog2.dismiss();
        ToastUtils.show(this, "操作失败" + e.getMessage());
        CrashReport.postCatchedException(e);
    }

    @Override
    public <T> void requestSuccess(int requestCode, T bean) {
        switch (requestCode) {

            // Requests 12 and 11 are payment results (WeChat data and a string). One PayHandler is
            // created lazily and reused for both.
            case 12:
                if (payHelper == null) {
                    payHelper = new PayHandler(this);
                }
                WechatDataBean data = (WechatDataBean) bean;
                payHelper.handleResult(requestCode, data);
                break;
            case 11:
                if (payHelper == null) {
                    payHelper = new PayHandler(this);
                }
                String data2 = (String) bean;
                payHelper.handleResult(requestCode, data2);
                break;
            case 161:
                UnionBean b = (UnionBean) bean;
                if (b.getData_union() != null) {
                    for (int i = 0; i < b.getData_union().size(); i++) {
                        UnionBean.DataUnionBean du = (UnionBean.DataUnionBean) b.getData_union().get(i);
                        // A union whose name is contained in the fixed name string has its money
                        // stored as a string under "uu_balance". If several match, the last one
                        // wins.
                        if ("UU跑腿".contains(du.getUnion_name())) {
                            PreferenceHelper.put("uu_balance", "" + du.getMoney());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }
    @Override
    public <T> void update(int what, T bean) {
        switch (what) {
            case 18:
                if (loginDialog != null && loginDialog.isAdded()) {
                    loginDialog.dismiss();
                }
                // After login the stored login JSON is reloaded, and the user info is parsed only
                // when it is non-empty.
                userLoginJson = (String) PreferenceHelper.get("user_user_login_data", "");
                if (!TextUtils.isEmpty(userLoginJson)) {
                    userInfo = JsonUtils.fromJson(userLoginJson, UserInfoBean.class);
                }
                if (appointTime != null) {
                    // checkedFlag suppresses exactly one automatic submit and is cleared here.
                    // Without it, the order is resubmitted as soon as an appointment time exists.
                    if (checkedFlag) {
                        checkedFlag = Boolean.FALSE;
                    } else {
                        submitOrder(false);
                    }
                }
                break;
            case 40:
                selectedCoupon = (CouponDataBean) bean;
                // A null coupon means none is selected, so couponId falls back to 0.
                if (selectedCoupon != null) {
                    couponId = selectedCoupon.id;
                } else {
                    couponId = 0;
                }
                refreshCouponDisplay();
                break;

            case 29: // 跳转到订单详情
                countdownTimer.dismissPopup();
                // mIntent is reused. selectedTab 2 opens the truck detail screen; every other tab
                // opens the standard one.
                mIntent.putExtra("orderNo", orderNo);
                if (selectedTab == 2) {
                    mIntent.setClass(this, OrderTruckChildActivity.class);
                } else {
                    mIntent.setClass(this, OrderChildActivity.class);
                }
                startActivity(mIntent);
                finishActivity();
                break;

            case 67:
                showUnpaidDialog();
                break;

            case 129:
                finishActivity();
                // The unpaid flag is cleared so a later back press no longer shows the unpaid
                // dialog.
                hasUnpaidOrder = false;
                break;

            case 47:
                showCouponDialog();
                break;

            case 48:
                resetCouponText(couponText);
                break;
            case 53:
                //如果选择到店时间是空
                if (TextUtils.isEmpty(appointmentTextView.getText().toString().trim())) {
                    // With no store time chosen, the boxes revert to immediate pickup, so the two
                    // checkboxes never end up both unchecked.
                    appointmentCheckBox.setChecked(true);
                    appointCheckBox.setChecked(false);
                }
                break;
            default:
                break;
        }
    }


}
