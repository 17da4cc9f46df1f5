package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ColorUtils;
import unnamed.PayHandler;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.OrderPayPopup;
import unnamed.TimeSelectPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.SubmitResponse;
import unnamed.RouteOverlay;
import unnamed.BalanceChecker;
import unnamed.SearchDataAdapter;

/**
 * Order confirmation screen. It shows the two addresses and route, prices by tab or express mode,
 * coupons, and the payment flow.
 */
public class CarOrderActivity extends BaseActivity implements
        TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener,
        SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressAdapter;

    private LinearLayout bottomLayout;
    private TextView carCountView;
    private TextView couponButton;
    private LinearLayout tipContainer;
    private TextView remarkText;

    private RouteSearch routeSearch;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private WeakHandler handler;
    private LoadingDialog loadingDialog;
    private RouteOverlay routeOverlay;
    OrderPayPopup countdownTimer;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;
    private UnionHuoPriceBean unionHuoPrice;


    private TextView carTabLabel;
    private TextView priceText;
    private TextView confirmTipText;
    //接送地址

    private TextView balanceTipText;
    private TextView senderAddressView;
    private TextView receiverAddressView;
    private TextView destinationDataText;

    private AddressDataBean senderAddress;
    private AddressDataBean receiverAddress;
    private String cityName;
    private String originCityName;
    private String carItemString;
    private String goodsName;
    private int weight = 1;

    /**
     * Added to every section price before any coupon deduction.
     */
    private int addedPrice = 0;

    private int orderType = 0;
    private SearchDataAdapter addressSearchAdapter;
    private com.zhy.view.flowlayout.TagAdapter tagAdapter;
    private UserBalanceBean userBalance;

    /**
     * 0 prices from expressSections, 1 from truckSections and 2 from huoPriceDetails, which also
     * hides the coupon button.
     */
    private int selectedTab = 0;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> huoPriceDetails = new ArrayList<>();
    /**
     * When true, prices come from expressItems and the bottom bar is hidden, regardless of
     * selectedTab.
     */
    private boolean expressMode = false;
    private List<UnionPriceBean.UniondetailBean> priceDetails = new ArrayList<>();
    private boolean hasBindPrice = false;
    private List<SubmitResponse.ResponseItem> expressItems = new ArrayList<>();
    List<CouponDataBean> couponDataList = new ArrayList<>();
    private List<String> itemNames;

    /**
     * Refreshes the bottom price label. Tab 2 and express mode show the single checked offer and
     * return early. Tabs 0 and 1 show the range of coupon-adjusted totals over the checked section
     * items.
     */
    void updatePrice() {

        List<UnionPriceSection> temp = new ArrayList<>();
        if (selectedTab == 0) {
            temp = expressSections;
        } else if (selectedTab == 1) {
            temp = truckSections;
        } else if (selectedTab == 2) {
            // If several details are checked, the last one's price wins. If none is checked, the
            // label keeps its old text.
            for (UnionHuoPriceBean.UnionHuodetailBean huodetailBean:huoPriceDetails) {
                if (huodetailBean.isCheck()) {
                    // The price is formatted to two decimals in orange, followed by 元 in white, so
                    // "12.5" shows as 12.50元.
                    String priceshow = "<font color='#FFA200'>" + String.format("%.2f", Float.parseFloat(huodetailBean.getPrice())) + "</font>" + "<font color='#FFFFFF'>" + "元" + "</font>";
                    priceText.setText(Html.fromHtml(priceshow));
                    carCountView.setText("共" + huoPriceDetails.size() + "家有效货运");
                }
            }

            return;
        }
        if (expressMode) {
            for (SubmitResponse.ResponseItem item : expressItems) {
                if (item.isChecked()) {
                    String priceshow = "<font color='#FFA200'>" + String.format("%.2f", Float.parseFloat(item.getPrice())) + "</font>" + "<font color='#FFFFFF'>" + "元" + "</font>";
                    priceText.setText(Html.fromHtml(priceshow));
                    carCountView.setText("共" + expressItems.size() + "家快递");
                }
            }
            return;
        }
        float totalPrice = 0;
        List<SelectedListBean> childs = new ArrayList<>();
        for (UnionPriceSection item : temp) {
            if (!item.isHeader) {
                // Only checked items with a nonzero price enter the range. The price string must
                // parse as a float, or parseFloat throws.
                if (Float.parseFloat(item.obj.getPrice()) != 0 && item.obj.isChecked()) {
                    if (selectedCoupon != null) {
                        String str = item.obj.getType() + "";
                        boolean flag = false;
                        boolean flag1 = true;
                        for (String temp1 : selectedCoupon.getOrder_types()) {

                            if (!temp1.isEmpty() && temp1.equals(str)) {
                                flag = true;
                            }

                            // A coupon listing order type "1" also applies to items whose type is
                            // -1, so both types get the same discount.
                            if (!temp1.isEmpty() && temp1.equals("1") && str.equals("-1")) {
                                flag = true;
                            }
                        }
                        if (Float.parseFloat(item.obj.getPrice()) > 0) {
                            // For discount_type 1 the item price must be at least the coupon's max
                            // before the coupon counts. Items priced 0 or below skip this check.
                            if (selectedCoupon.discount_type == 1 && Float.parseFloat(item.obj.getPrice()) < selectedCoupon.max) {
                                flag1 = false;
                            }
                        }
                        if (flag && flag1) {
                            // Each item's total is its price plus addedPrice minus the coupon
                            // deduction. For example, price 20, addedPrice 5 and a deduction of 3
                            // give 22.00.
                            totalPrice = Float.parseFloat(item.obj.getPrice()) + addedPrice - (float) selectedCoupon.getDecutionValue(item.obj, addedPrice);
                        } else {
                            totalPrice = Float.parseFloat(item.obj.getPrice()) + addedPrice;
                        }
                    } else {
                        totalPrice = Float.parseFloat(item.obj.getPrice()) + addedPrice;
                    }
                    SelectedListBean selectedListBean = new SelectedListBean();
                    selectedListBean.setTotalPrice(totalPrice);
                    childs.add(selectedListBean);
                }
            }
        }
        //排序
        Collections.sort(childs, new Comparator<SelectedListBean>() {
            @Override
            public int compare(SelectedListBean o1, SelectedListBean o2) {
                if (o1.getTotalPrice() < o2.getTotalPrice()) {
                    return -1;
                }
                if (o1.getTotalPrice() > o2.getTotalPrice()) {
                    return 1;
                }
                return 0;
            }
        });

        // One total shows alone. Several show as min~max, so totals of 18 and 30.5 read
        // "18.00~30.50元". With none, "0元" is shown.
        if (childs.size() == 1) {
            String priceshow1 = "<font color='#FFA200'>" + String.format("%.2f", childs.get(0).getTotalPrice()) + "</font>" + "<font color='#FFFFFF'>" + "元" + "</font>";
            priceText.setText(Html.fromHtml(priceshow1));
        } else if (childs.size() > 1) {
            String priceshow2 = "<font color='#FFA200'>" + String.format("%.2f", childs.get(0).getTotalPrice()) + "~" +
                    String.format("%.2f", childs.get(childs.size() - 1).getTotalPrice()) + "</font>"
                    + "<font color='#FFFFFF'>" + "元" + "</font>";
            priceText.setText(Html.fromHtml(priceshow2));
        } else {
            String priceshow3 = "<font color='#FFA200'>" + "0" + "</font>"
                    + "<font color='#FFFFFF'>" + "元" + "</font>";
            priceText.setText(Html.fromHtml(priceshow3));
        }

    }


    private CouponListBean couponListBean;
    CouponDataBean selectedCoupon = null;
    int couponId = 0;

    private CouponDialog couponDialog;

    /**
     * Rebuilds couponDataList from the regular and member coupons, dropping those with
     * coupon_status 0. A prior selection stays checked; otherwise the selection is reset.
     * couponDialog must already exist.
     */
    void loadCoupons() {
        couponDataList.clear();

        List<CouponDataBean> allCoupons = new ArrayList<>();
        if (couponListBean != null && couponListBean.getData() != null) {
            allCoupons.addAll(couponListBean.getData().getData());
        }

        if (couponListBean != null && couponListBean.getMember() != null && couponListBean.getMember().size() > 0) {
            for (CouponDataBean temp : couponListBean.getMember()) {
                // Member coupons are flagged so they can be told apart from regular ones after
                // merging.
                temp.setVipConpu(true);
                allCoupons.add(temp);
            }
        }

        for (CouponDataBean temp : allCoupons) {
            if (temp.coupon_status == 0) {
                continue;
            }
            couponDataList.add(temp);
        }

        if (selectedCoupon != null) {
            couponId = selectedCoupon.id;
            selectedCoupon.setCheck(true);
        } else {

            resetCouponSelection();
        }
        refreshCouponDisplay();

        couponDialog.setCoupons(0f, 0, couponId, couponDataList);
    }

    void updateLayoutVisibility() {

        if (expressMode) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            if (selectedTab == 2) {
                couponButton.setVisibility(View.GONE);
                tipContainer.setVisibility(View.VISIBLE);
                remarkText.setText("若产生等候费/高速费/停车费/搬运费/小费，需另行支付");
            } else {
                tipContainer.setVisibility(View.GONE);
                couponButton.setVisibility(View.VISIBLE);
            }
        }

        // The coupon selection is reset only when both section lists and the coupon list are
        // non-empty.
        if (expressSections != null && expressSections.size() > 0 && truckSections != null && truckSections.size() > 0 && couponDataList != null && couponDataList.size() > 0) {
            resetCouponSelection();
        }
    }


    /**
     * Pays an existing order. payType "1" uses ali_app, "2" wx_app, and "3" and "4" use
     * kss_balance. Type "4" also sends payment_way 4. Any other value sends no pay_way.
     */
    void payOrder(CreateOrderResult response, String trade_no, String payType) {
        LoadingDialog loadingDialog2 = new LoadingDialog(CarOrderActivity.this);
        loadingDialog2.show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SignUtil.getUid());
        map.put("payment", 1);
        map.put("order_no", trade_no);
        if (payType.equals("1")) {
            map.put("pay_way", "ali_app");
        } else if (payType.equals("2")) {
            map.put("pay_way", "wx_app");
        } else if (payType.equals("3")) {
            map.put("pay_way", "kss_balance");
        } else if (payType.equals("4")) {
            map.put("pay_way", "kss_balance");
            map.put("payment_way", "4");
        }
        if (userBalance == null) {
            loadUserBalance();
        }

        // Only types 1 to 3 are checked for bind pay; type 4 goes straight to the request. When
        // binding is needed, the dialog closes and no request is sent.
        boolean bindPayResult = false;
        if (payType.equals("1") || payType.equals("2")) {
            bindPayResult = BalanceChecker.needBindPay(response, userBalance, true);
        } else if (payType.equals("3")) {
            bindPayResult = BalanceChecker.needBindPay(response, userBalance, false);
        }
        if (bindPayResult) {
            loadingDialog2.dismiss();
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        Rx.request(Rx.create().orderPay(SignUtil.sign(map)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean failed, JsonObject response) {
                // The dialog is dismissed before the failure check, so it closes on every outcome.
                loadingDialog2.dismiss();
                if (failed) {
                    return;
                }
                int status = response.get("code").getAsInt();
                // Any code other than 200 shows the server message and stops.
                if (status != 200) {
                    ToastUtils.show(response.get("msg").getAsString());
                    return;
                }
                PayHandler payHandler = new PayHandler(self);
                if (payType.equals("1")) {
                    // Alipay takes the data as a string, while WeChat takes it parsed into
                    // WechatDataBean. The codes 11 and 12 pick the channel.
                    payHandler.pay(11, response.get("data").getAsString());
                } else if (payType.equals("2")) {
                    payHandler.pay(12, JsonUtils.fromJson(response.get("data").toString(), WechatDataBean.class));
                    orderType = 2;
                } else {
                    // Every other pay type completes here. The countdown stops and the order
                    // detail screen opens: the truck screen for tab 2, the regular one otherwise.
                    countdownTimer.cancel();
                    if (selectedTab == 2) {
                        Intent intent = new Intent(self, OrderTruckChildActivity.class);
                        intent.putExtra("orderNo", trade_no);
                        startActivity(intent);
                        finishActivity();
                    } else {
                        Intent intent = new Intent(self, OrderChildActivity.class);
                        intent.putExtra("orderNo", trade_no);
                        startActivity(intent);
                        finishActivity();
                    }

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both addresses come back together. The sender is applied first and the receiver
                // after, so the route can be requested twice.
                case 181:
                    carItemString = data.getStringExtra("car_order_item_string");
                    cityName = data.getStringExtra("back_sender_address_data");

                    senderAddress = JsonUtils.fromJson(cityName, AddressDataBean.class);
                    // A null door becomes empty so the view never shows "null".
                    String senderAddressDoor = senderAddress.door;
                    if (senderAddressDoor == null) {
                        senderAddressDoor = "";
                    }
                    senderAddressView.setText(senderAddress.address + " " + senderAddressDoor);
                    balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));

                    // This reads the receiver from before this result, so a route is drawn only if
                    // a receiver was already known.
                    if (receiverAddress != null) {
                        startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);

                        calculateDriveRoute(3, 10);
                    }

                    originCityName = data.getStringExtra("back_receiver_address_data");


                    receiverAddress = JsonUtils.fromJson(originCityName, AddressDataBean.class);

                    String receiverBranchTel = receiverAddress.branch_tel;
                    if (TextUtils.isEmpty(receiverBranchTel)) {
                        receiverBranchTel = "";
                    } else {
                        // A branch phone is appended after the contact line with a ";" separator.
                        receiverBranchTel = ";" + receiverBranchTel;
                    }

                    String receiverAddressDoor = receiverAddress.door;
                    if (receiverAddressDoor == null) {
                        receiverAddressDoor = "";
                    }
                    receiverAddressView.setText(receiverAddress.address + " " + receiverAddressDoor);

                    // The first receiver chosen reveals the contact line and darkens the address
                    // text.
                    if (destinationDataText.getVisibility() == View.GONE) {
                        destinationDataText.setVisibility(View.VISIBLE);
                        receiverAddressView.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + receiverBranchTel);

                    if (receiverAddress != null) {
                        endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
                        calculateDriveRoute(3, 10);
                    }


                    // Goods are prefilled from the returned item only when none are chosen yet and
                    // the item is a known type. itemNames must be non-null once the adapter
                    // exists.
                    if (!TextUtils.isEmpty(carItemString) && TextUtils.isEmpty(goodsName)) {
                        if (containsItemType(carItemString)) {
                            goodsName = carItemString;
                            if (addressSearchAdapter != null && itemNames.size() > 0) {
                                addressSearchAdapter.setSelected(goodsName);
                                updateWeightText();
                            }
                        }
                    }
                    setPageTitle("确认订单");
                    handler.sendEmptyMessageDelayed(1, 1000);

                    break;
                // Only the sender changed. The title, route and delayed message follow only when a
                // receiver is already set.
                case 13:
                    cityName = data.getStringExtra("mailinginformtionAddressData");

                    senderAddress = JsonUtils.fromJson(cityName, AddressDataBean.class);
                    ToastUtils.show(this, senderAddress.address + " " + senderAddress.door);
                    senderAddressView.setText(senderAddress.address + " " + senderAddress.door);
                    balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));

                    if (receiverAddress != null) {
                        setPageTitle("确认订单");
                        startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);

                        calculateDriveRoute(3, 10);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }


                    break;
                // Only the receiver changed; the same display rules as in case 181 apply.
                case 14:
                    originCityName = data.getStringExtra("mailinginformtionAddressData");


                    receiverAddress = JsonUtils.fromJson(originCityName, AddressDataBean.class);

                    String receiverBranchTel2 = receiverAddress.branch_tel;
                    if (TextUtils.isEmpty(receiverBranchTel2)) {
                        receiverBranchTel2 = "";
                    } else {
                        receiverBranchTel2 = ";" + receiverBranchTel2;
                    }

                    String receiverAddressDoor2 = receiverAddress.door;
                    if (receiverAddressDoor2 == null) {
                        receiverAddressDoor2 = "";
                    }
                    receiverAddressView.setText(receiverAddress.address + " " + receiverAddressDoor2);

                    if (destinationDataText.getVisibility() == View.GONE) {
                        destinationDataText.setVisibility(View.VISIBLE);
                        receiverAddressView.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + receiverBranchTel2);

                    if (receiverAddress != null) {
                        setPageTitle("确认订单");
                        endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
                        calculateDriveRoute(3, 10);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }


                    break;
                case 10001:

                    // Shows the loading dialog and requests a new price for the current addresses
                    // and weight.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.setMessage(R.string.main_calculation_price).show();
                            requestUnionPrice(senderAddress, receiverAddress, weight);
                        }
                    });

                    break;
            }
        } else if (resultCode == 812) {
            // result of the address search screen: pass both addresses back to the caller
            switch (requestCode) {
                // The new value is paired with the other address already held, which is null if
                // never set. Both are handed back with code 812 before closing.
                case 13:
                    cityName = data.getStringExtra("input_address");
                    mIntent.putExtra("input_address", cityName);
                    mIntent.putExtra("out_address", originCityName);
                    setResult(812, mIntent);
                    finishActivity();


                    break;
                case 14:
                    originCityName = data.getStringExtra("out_address");
                    mIntent.putExtra("input_address", cityName);
                    mIntent.putExtra("out_address", originCityName);
                    setResult(812, mIntent);
                    finishActivity();
                    break;
            }
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }
}
