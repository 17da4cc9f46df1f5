package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import unnamed.PayHandler;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ColorUtils;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.OrderPayPopup;
import unnamed.TimeSelectPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.AddressSearchAdapter;
import unnamed.SubmitResponse;

/**
 * 车辆配送下单界面
 */
public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener,
        WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener,
        MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        PoiSearch.OnPoiSearchListener,
        AdapterView.OnItemClickListener {

    OrderPayPopup countdownTimer;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> huoPriceDetails = new ArrayList<>();
    private PullUpScrollLayout pullUpLayout;
    private LinearLayout bottomLayout2;
    private LoadingDialog loadingDialog2;
    private TimePickerPopup cityPicker;
    private AddressSearchAdapter addressSearchAdapter;
    private String remark = "";
    private int weight = 1;
    private String userLoginJson,goodsName;
    private AddressDataBean receiverAddress;
    private TimeBean appointTime;
    private int addedPrice = 0;
    private AddressDataBean senderAddress;
    private String orderNo;
    private int orderType;
    private FastLoginDialog loginDialog;
    private int contentHeight = 0;
    private LinearLayout addressLayout;
    private UserBalanceBean userBalance;
    private int selectedTab = 0;
    private RouteSearch routeSearch;
    private TagFlowLayout tagLayout;
    private EditText remarkInput;
    boolean isConfirmed = false;
    private boolean hasUnpaidOrder = false;
    private List<UnionPriceBean> unionPrices = new ArrayList<>();
    private List<UnionPriceBean.UniondetailBean> priceDetails = new ArrayList<>();
    private boolean hasBindPrice = false;
    private List<SubmitResponse.Item> submitItems = new ArrayList<>();
    CouponDataBean selectedCoupon = null;
    int couponId = 0;
    int selectedCouponId = 0;

    /**
     * Builds the chosen price list for the active tab (0, 1 or 2), then either hands an all-bound
     * selection to the bind popup or creates the order and opens the matching pay popup. Without a
     * stored login it only shows the fast login dialog.
     */
    private void submitOrder(boolean isCarOrder) {
        List<SelectedListBean> selectedList = new ArrayList<>();
        if (TextUtils.isEmpty(userLoginJson)) {
            if (loginDialog == null) {
                loginDialog = new FastLoginDialog();
            }
            loginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }

        // The express config is only loaded while isConfirmed is false. The balance is reloaded on
        // every submit.
        if (!isConfirmed) {
            loadExpressConfig();
        }
        loadUserBalance();

        if (selectedTab == 0) {
            priceDetails.clear();
            for (int i = 0; i < expressSections.size(); i++) {
                UnionPriceSection info = expressSections.get(i);
                if (info.isHeader) {
                    continue;
                }
                // Entries priced 0 are never selectable. A price string that is not a number
                // throws NumberFormatException here.
                if (Float.parseFloat(info.obj.getPrice()) == 0) {
                    continue;
                }
                if (info.obj.isChecked()) {
                    // When several entries are checked, orderType ends up as the parentType of the
                    // last checked one.
                    orderType = info.obj.getParentType();
                    priceDetails.add(info.obj);
                }
            }
        } else if (selectedTab == 1) {
            priceDetails.clear();
            for (int i = 0; i < truckSections.size(); i++) {
                UnionPriceSection info = truckSections.get(i);
                if (info.isHeader) {
                    continue;
                }
                if (Float.parseFloat(info.obj.getPrice()) == 0) {
                    continue;
                }
                if (info.obj.isChecked()) {
                    orderType = info.obj.getParentType();
                    priceDetails.add(info.obj);
                }
            }
        } else if (selectedTab == 2) {
            priceDetails.clear();

            // Tab 2 builds SelectedListBean directly with orderType 3, zero distance and bonus,
            // and bind "0". priceDetails stays empty for this tab.
            for(UnionHuoPriceBean.UnionHuodetailBean item :huoPriceDetails){
                if(item.isCheck()){
                    orderType = 3;

                    SelectedListBean selectedListBean = new SelectedListBean();
                    selectedListBean.setType(item.getId() + "");
                    selectedListBean.setDistance("0");
                    selectedListBean.setPrice(item.getPrice());
                    selectedListBean.setFreight(item.getFreight());
                    selectedListBean.setBind("0");
                    selectedListBean.setBonus("0");//奖励金
                    selectedListBean.setPremium("0");
                    selectedListBean.setTotalPrice(Float.parseFloat(item.getPrice()));
                    selectedList.add(selectedListBean);
                }
            }
        }

        // Tabs 0 and 1 are checked through priceDetails, while tab 2 is checked through
        // selectedList, because each tab fills a different list.
        if(selectedTab!=2&&priceDetails.size()==0){
            ToastUtils.show("请选择配送平台");
            return;
        }

        if(selectedTab==2&&selectedList.size()==0){
            ToastUtils.show("请选择配送平台");
            return;
        }

        // This is reset on each submit, then set when any chosen entry has type -1.
        hasBindPrice = false;
        for (UnionPriceBean.UniondetailBean item : priceDetails) {
            if (item.getType() == -1) {
                hasBindPrice = true;
            }
            SelectedListBean selectedListBean = new SelectedListBean();
            selectedListBean.setType(item.getType() + "");
            selectedListBean.setDistance(item.getDistance());
            // Price is the quoted price less the premium, at two decimals. For example, "15.00"
            // with a premium of 2 gives "13.00". The premium is sent separately.
            selectedListBean.setPrice(String.format("%.2f",Float.parseFloat(item.getPrice()) - item.getPremium()));
            selectedListBean.setBind(item.getBind() + "");
            selectedListBean.setBonus(addedPrice + "");//奖励金
            selectedListBean.setPremium(item.getPremium() + "");
            selectedListBean.setImg(item.getImg());
            // The coupon deduction is only taken off the type -1 entry. Other entries total price
            // plus addedPrice. For example, 15.00 + 3 gives 18.0.
            if (item.getType() == -1 && selectedCoupon != null) {
                selectedListBean.setTotalPrice(Float.parseFloat(item.getPrice()) + addedPrice - selectedCoupon.getDecutionValue(item, addedPrice));
            } else {
                selectedListBean.setTotalPrice(Float.parseFloat(item.getPrice()) + addedPrice);
            }
            selectedList.add(selectedListBean);
        }

        int bind = 0;
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                // Only a bind value of exactly "1" counts. An empty value is skipped, and
                // getBind() must not return null here.
                if (selectedList.get(i).getBind().isEmpty()) {
                    continue;
                } else if (selectedList.get(i).getBind().equals("1")) {
                    ++bind;
                }
            }
        }
        // 选中的平台全部为绑定平台
        if (bind == selectedList.size()) {
            String orderTitle = getString(R.string.app_name);
            // Every selected platform is bound here, so the list is sorted by total price,
            // ascending, and the last entry's total is shown. For example, totals 9.0 and 12.5
            // show "12.50".
            Collections.sort(selectedList, new Comparator<SelectedListBean>() {
                @Override
                public int compare(SelectedListBean left, SelectedListBean right) {
                    if (left.getTotalPrice() < right.getTotalPrice())
                        return -1;
                    else if (left.getTotalPrice() > right.getTotalPrice())
                        return 1;
                    else
                        return 0;
                }
            });
            String price = String.format("%.2f", selectedList.get(selectedList.size() - 1).getTotalPrice());
            hasUnpaidOrder = true;
            // hasUnpaidOrder is raised before the bound platforms are ordered through
            // submitOrderDirect from the popup callback.
            countdownTimer.showBindPricePopup(getWindow().getDecorView(), price, orderTitle, selectedList, new Rx.Callback<String>() {
                @Override
                public void result(boolean cancel, String payType) {
                    submitOrderDirect(selectedList);
                }
            });
            return;
        }

        String doorNumberSend = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String doorNumberReceiver = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        Map<String, Object> orderParams = new HashMap<>();
        orderParams.put("appid", "YOUR_APP_ID");
        orderParams.put("uid", SignUtil.getUid());
        // The timestamp is in whole seconds, not milliseconds.
        orderParams.put("timestamp", System.currentTimeMillis() / 1000);
        orderParams.put("sender_name", senderAddress.name);
        orderParams.put("sender_address", senderAddress.address);
        orderParams.put("sender_address_door", doorNumberSend);
        orderParams.put("sender_mobile", senderAddress.tel);
        orderParams.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
        orderParams.put("receiver_name", receiverAddress.name);
        orderParams.put("receiver_address", receiverAddress.address);
        orderParams.put("receiver_address_door", doorNumberReceiver);
        orderParams.put("receiver_mobile", receiverAddress.tel);
        orderParams.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        orderParams.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel)?"":receiverAddress.branch_tel);
        orderParams.put("type", orderType);
        // A weight of 0 is sent as 1. Any other value is sent unchanged.
        orderParams.put("weight", weight == 0 ? 1 : weight);
        orderParams.put("item", goodsName);
        orderParams.put("price_arr", JsonUtils.toJson(selectedList));
        try {
            // appointTime.time is expected as "yyyy/MM/dd HH:mm" and is resent with dashes and
            // seconds. If parsing fails, the same shape is built by swapping "/" for "-" and
            // appending ":00".
            Date scoreDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(appointTime.time);
            SimpleDateFormat scoreFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            orderParams.put("appoint_time", scoreFormat.format(scoreDate));
        } catch (Exception e) {
            orderParams.put("appoint_time", appointTime.time.replace("/", "-") + ":00");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        orderParams.put("remark", remark);
        // A member coupon goes under is_member_coupon and any other coupon under coupon_id.
        // Without a selected coupon, coupon_id falls back to selectedCouponId when couponId is 0,
        // and coupon_des records both ids.
        if (selectedCoupon != null) {
            if (selectedCoupon.isVipConpu()) {
                orderParams.put("is_member_coupon", couponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_ok");
        } else {
            if (couponId == 0) {
                orderParams.put("coupon_id", selectedCouponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_error" + couponId + "And" + selectedCouponId);
        }
        orderParams.put("is_send_now", appointTime.type);
        orderParams.put("version", SignUtil.getVersionName(self));
        // The signature covers every key put so far. It must stay the last put, or later keys go
        // out unsigned.
        orderParams.put("sign", SignUtil.sign(orderParams));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        // The callback needs an effectively final copy, because bind changes through ++bind. A
        // value of 0 opens the single-amount pay popup. Otherwise some, but not all, platforms are
        // bound and the per-platform list popup is used.
        int finalBind = bind;
        Rx.request(Rx.create().addorder(orderParams), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean cancel, Result<CreateOrderResult> orderResult) {
                loadingDialog.dismiss();
                // This is set before the cancel check, so a cancelled request also marks an order
                // as pending.
                hasUnpaidOrder = true;
                if (cancel) {
                    return;
                }
                String outTradeNo = orderResult.data.getOrder_no();
                CreateOrderResult data = orderResult.data;
                orderNo = outTradeNo;

                String orderTitle = getString(R.string.app_name);
                String payTotalFee = orderResult.data.getTotal_fee();
                if (finalBind == 0) {
                    // Single pay popup path. The user balance and the parent-pay fields from the
                    // response are passed through.
                    countdownTimer.showPayPopup(getWindow().getDecorView(), payTotalFee, orderResult.data.getUser_balance(), orderTitle, data.getIs_parent_pay(), data.getParent_phone(), data.getParent_balance(), new Rx.Callback<String>() {
                        @Override
                        public void result(boolean cancel, String payType) {
                            payOrder(data, outTradeNo, payType);
                        }
                    });
                    return;
                }
                countdownTimer.showListPayPopup(getWindow().getDecorView(), payTotalFee, orderResult.data.getUser_balance(), orderTitle, selectedList, new Rx.Callback<String>() {
                    @Override
                    public void result(boolean cancel, String payType) {
                        payOrder(data, outTradeNo, payType);
                    }
                });
            }
        });
    }

    /**
     * Moves the layout's minimum offset to the height above bottomLayout2, and only when that
     * height has changed since the last call.
     */
    private void updateScrollOffset() {
        int height2 = pullUpLayout.getHeight() - bottomLayout2.getHeight();
        if (height2 != contentHeight) {
            contentHeight = height2;
            pullUpLayout.setMinOffset(height2);
        }
        pullUpLayout.setToOpen();
    }

    /**
     * Orders bound platforms without a pay popup. If PayHandler.checkBindPay returns true for any
     * entry, this shows a notice and sends nothing. On success it opens OrderChildActivity for the
     * new order number and closes this screen.
     */
    private void submitOrderDirect(List<SelectedListBean> selectedList) {
        boolean isMoneyAccess = false;
        for (SelectedListBean selectedItem : selectedList) {
            CreateOrderResult orderResult = new CreateOrderResult();
            orderResult.setTotal_fee(selectedItem.getPrice());
            // The type is sent to checkBindPay with a leading "-". For example, type 5 becomes
            // "-5".
            orderResult.setType_to("-" + selectedItem.getType());
            if (PayHandler.checkBindPay(orderResult, userBalance, false)) {
                isMoneyAccess = true;
                break;
            }
        }

        if (isMoneyAccess) {
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        String doorNumberSend = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String doorNumberReceiver = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        Map<String, Object> orderParams = new HashMap<>();
        orderParams.put("appid", "YOUR_APP_ID");
        orderParams.put("uid", SignUtil.getUid());
        orderParams.put("timestamp", System.currentTimeMillis() / 1000);
        orderParams.put("sender_name", senderAddress.name);
        orderParams.put("sender_address", senderAddress.address);
        orderParams.put("sender_address_door", doorNumberSend);
        orderParams.put("sender_mobile", senderAddress.tel);
        orderParams.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
        orderParams.put("receiver_name", receiverAddress.name);
        orderParams.put("receiver_address", receiverAddress.address);
        orderParams.put("receiver_address_door", doorNumberReceiver);
        orderParams.put("receiver_mobile", receiverAddress.tel);
        orderParams.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        orderParams.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel)?"":receiverAddress.branch_tel);
        orderParams.put("type", orderType);
        orderParams.put("weight", weight == 0 ? 1 : weight);
        orderParams.put("item", goodsName);
        orderParams.put("price_arr", JsonUtils.toJson(selectedList));
        try {
            Date scoreDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(appointTime.time);
            SimpleDateFormat scoreFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            orderParams.put("appoint_time", scoreFormat.format(scoreDate));
        } catch (Exception e) {
            orderParams.put("appoint_time", appointTime.time.replace("/", "-") + ":00");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        orderParams.put("remark", remark);
        if (selectedCoupon != null) {
            if (selectedCoupon.isVipConpu()) {
                orderParams.put("is_member_coupon", couponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_ok");
        } else {
            if (couponId == 0) {
                orderParams.put("coupon_id", selectedCouponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_error" + couponId + "And" + selectedCouponId);
        }
        orderParams.put("is_send_now", appointTime.type);
        orderParams.put("version", SignUtil.getVersionName(self));
        orderParams.put("sign", SignUtil.sign(orderParams));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().addorder(orderParams), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean cancel, Result<CreateOrderResult> orderResult) {
                loadingDialog.dismiss();
                hasUnpaidOrder = true;
                if (cancel) {
                    return;
                }
                // Only the order number is carried to the next screen.
                String outTradeNo = orderResult.data.getOrder_no();

                Intent orderIntent = new Intent(self, OrderChildActivity.class);
                orderIntent.putExtra("orderNo", outTradeNo);
                startActivity(orderIntent);
                finishActivity();
            }
        });
    }

    @Override
    public void handleMessage(Message e) {
        switch (e.what) {
            case 3:
                // Every branch opens the same picker, so the city comparison does not change what
                // is shown.
                if (!TextUtils.isEmpty(senderAddress.city)) {
                    if (!senderAddress.city.equals(receiverAddress.city)) {
                        cityPicker.showAt(findView(R.id.rlyt_order));
                    } else {
                        cityPicker.showAt(findView(R.id.rlyt_order));
                    }
                } else {
                    cityPicker.showAt(findView(R.id.rlyt_order));
                }
                break;
            case 4:
                pullUpLayout.setToClosed();
                break;
            case 5:
                scrollContent(33);
                break;
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog2.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_car;
    }
}
