package com.brametix.chaojisong.ui.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.CarOrderHelper;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ContextUtils;
import unnamed.CouponSelector;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.OptionGroup;
import unnamed.EventBus;
import unnamed.OrderPayPopup;
import unnamed.OrderPopupManager;
import unnamed.ColorUtils;
import unnamed.SignUtil;
import unnamed.TimePickerPopup;
import unnamed.TimeSelectPopup;
import unnamed.ToastUtils;

public class CarOrderActivity extends BaseActivity implements
        TimeSelectPopup.OnTimeSelectListener,
        TimePickerPopup.OnTimeClickListener,
        WeakHandler.ChooseCouponListener,
        RouteSearch.OnRouteSearchListener,
        SeekBar.OnSeekBarChangeListener,
        MvpContract.LoadingContract,
        View.OnClickListener,
        EventBus.EventListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener,
        PoiSearch.OnPoiSearchListener,
        AdapterView.OnItemClickListener  {

    private String userLoginJson;
    private AddressDataBean receiverAddress;
    private AddressDataBean senderAddress;
    private CalculationPriceBean.PriceDataBean priceData;
    private int serviceType;
    private CarOrderHelper carOrderHelper;
    private RouteSearch routeSearch;
    private FastLoginDialog loginDialog;
    private TimeBean appointTime;

    private String remark = "";  //订单备注
    private float discount = 0; //优惠金额
    private float distance; //里程

    private int weight = 1; //物品重量
    /**
     * Surcharge added to every platform price and sent as bonus.
     */
    private int addedPrice = 0;
    /**
     * Tab index: 0 express, 1 uses truckSections for coupon choice, 2 truck list.
     */
    private int selectedTab = 0;
    private boolean hasUnpaidOrder = false;

    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> huoPriceDetails = new ArrayList<>();
    boolean isConfirmed = false;
    private boolean isUnionPriceLoaded = false;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    private List<UnionPriceBean> unionPriceBackupList = new ArrayList<>();
    private boolean isPriceListExpanded = false;
    private List<OptionGroup.Option> optionList = new ArrayList<>();

    private GridView itemTypeGrid;
    private LinearLayout commSetLayout;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> priceSectionAdapter;
    private UnionHuoPriceBean unionHuoPrice;
    private String goodsName;
    private TextView tabExpressText;
    private TextView hintLabel;
    private TextView confirmTipText;
    private TextView priceText;
    private TextView carCountView;
    private RecyclerView priceList;
    private TextView ctKdTitleText;
    private TextView onePriceText;
    private TextView carTabLabel;


    List<CouponDataBean> couponDataList = new ArrayList<>();
    CouponDataBean selectedCoupon = null;
    int couponId = 0;


    private String orderNo;

    /**
     * 0 makes the order send weight 0.
     */
    private int carType = 0 ;

    OrderPayPopup countdownTimer;


    /**
     * 提交卡车订单
     */
    private void submitTruckOrder() {
        List<SelectedListBean> selectedList = new ArrayList<>();
        int clickTimes = 0;

        // Without a stored login the quick-login dialog is shown and nothing is submitted; the
        // dialog is created once and reused.
        if (TextUtils.isEmpty(userLoginJson)) {
            if (loginDialog == null) {
                loginDialog = new FastLoginDialog();
            }
            loginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }

        if (!isConfirmed)
            loadExpressConfig();

        loadUserBalance();

        //主要是返回价格和价格id
        SelectedListBean result = new SelectedListBean();

        // Every checked entry adds the same result object, so with several checked the list holds
        // one object several times and price_id comes from the last checked entry.
        for (UnionHuoPriceBean.UnionHuodetailBean item : huoPriceDetails) {
            if (item.isCheck()) {
                serviceType = 3;
                result.setType(item.getId() + "");
                result.setDistance("0");
                result.setPrice(item.getPrice());
                result.setFreight(item.getFreight());
                result.setBind("0");
                result.setBonus("0");
                result.setPremium("0");
                // The price must be numeric text, or parseFloat throws and the submit stops here.
                result.setTotalPrice(Float.parseFloat(item.getPrice()));
                selectedList.add(result);
            }
        }

        //选择了卡车标签，但是没有选配送平台
        if (selectedTab == 2 && selectedList.size() == 0) {
            ToastUtils.show("请选择配送平台");
            return;
        }

        //选择了那些支持绑定专人配送的平台
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                // Entries built above always carry bind "0", so from them alone the count stays 0
                // and the main-account payment popup is shown.
                if (!selectedList.get(i).getBind().isEmpty()) {
                    if (selectedList.get(i).getBind().equals("1")) {
                        clickTimes++;
                    }
                }
            }
        }

        String senderdoor = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String receiverdoor = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        // The timestamp is in seconds, e.g. 1700000000123 ms becomes 1700000000.
        params.put("timestamp", System.currentTimeMillis() / 1000);

        params.put("sender_name", senderAddress.name);
        params.put("sender_address", senderAddress.address);
        params.put("sender_address_door", senderdoor); //发件门牌号
        params.put("sender_mobile", senderAddress.tel);
        params.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);   //发货人坐标，格式：经度,纬度

        params.put("receiver_name", receiverAddress.name);
        params.put("receiver_address", receiverAddress.address);
        params.put("receiver_address_door", receiverdoor == null ? "" : receiverdoor);    //收件门牌号
        params.put("receiver_mobile", receiverAddress.tel);
        params.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat); //收货人坐标，格式：经度,纬度
        params.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel) ? "" : receiverAddress.branch_tel);

        params.put("type", this.serviceType); //配送时效类别
        // Car type 0 sends weight 0 whatever weight was picked.
        if(carType == 0) {
            params.put("weight", 0);   //物品重量
        }else {

            params.put("weight", this.weight);   //物品重量

        }

        params.put("item", goodsName);              //物品名称
        // unionHuoPrice must already be loaded; its order number ties this order to the quote.
        params.put("order_no",unionHuoPrice.order_no); //订单号
        params.put("price_id",result.getType());
        params.put("bonus", addedPrice); //加价
        // Converts "yyyy/MM/dd HH:mm" to "yyyy-MM-dd HH:mm:ss". If parsing fails, the fallback
        // builds the same shape by swapping slashes for dashes and appending ":00".
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = format.parse(appointTime.time);
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            params.put("appoint_time", format.format(date));
        } catch (Exception e) {
            params.put("appoint_time", appointTime.time.replace("/", "-") + ":00");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        params.put("remark", remark);    //备注
        params.put("is_send_now", appointTime.type);
        params.put("version", SignUtil.getVersionName(self));
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        // The signature covers only the entries put so far, so any parameter added after this line
        // goes out unsigned; keep it the last put.
        params.put("sign", SignUtil.sign(params));
        final LoadingDialog loadingDialog = new LoadingDialog(self);

        loadingDialog.setMessage("正在提交订单...").show();
        // A final copy is needed because clickTimes changes in the loop and cannot be read from
        // the anonymous callback.
        final int finalClickTimes = clickTimes;
        Rx.request(Rx.create().addTruckOrder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean isError, Result<CreateOrderResult> result) {
                loadingDialog.dismiss();
                // This is set on every response, including errors and the re-quote case.
                hasUnpaidOrder = true;
                if (isError) {
                    ToastUtils.show(result.msg + "");

                } else {
                    if (result.data == null) {

                        ToastUtils.show(result.msg + "");

                    } else {
                        // Result type 1 means no payment step: the message is shown and truck
                        // prices are requested again.
                        if (result.data != null && result.data.getResult_type() == 1) {

                            ToastUtils.show(result.data.getResult_msg() + "");
                            requestUnionTruckPrice(senderAddress, receiverAddress, weight);
                        } else {
                            CreateOrderResult order = result.data;
                            String orderno = result.data.getOrder_no();
                            orderNo = orderno;
                            String title = getString(R.string.app_name);
                            String money = result.data.getTotal_fee();

                            // A zero count uses the main-account popup with the parent-pay fields;
                            // otherwise the popup lists the selected platforms.
                            if (finalClickTimes == 0) {
                                countdownTimer.showPopupWithMainAccount(getWindow().getDecorView(), money,
                                        result.data.getUser_balance(), title, order.getIs_parent_pay(),
                                        order.getParent_phone(), order.getParent_balance(),
                                        new Rx.Callback<String>() {
                                            @Override
                                            public void result(boolean isSecret, String password) {
                                                payOrder(order, orderno, password);
                                            }
                                        });
                            } else {
                                countdownTimer.showPopupWithBindList(getWindow().getDecorView(), money,
                                        result.data.getUser_balance(), title, selectedList,
                                        new Rx.Callback<String>() {
                                            @Override
                                            public void result(boolean isSecret, String password) {
                                                payOrder(order, orderno, password);
                                            }
                                        });
                            }
                        }
                    }


                }
            }
        });

    }

    private void showFareDetails(View v) {
        OrderPopupManager<CarOrderActivity> popupManager = new OrderPopupManager<>(this);
        View popView = popupManager.showPriceDetailsPopup(v);
        popView.findViewById(R.id.pop_fare_details_price_description).setOnClickListener(this);

        // The spacer view is shown only when the device has a navigation bar.
        if (ContextUtils.hasNavigationBar(this))
            popView.findViewById(R.id.view).setVisibility(View.VISIBLE);

        TextView tv_add_price_title = popView.findViewById(R.id.tv_price_title);
        TextView tv_add_price_detail = popView.findViewById(R.id.pop_fare_details_one_mileage_fee);
        TextView tv_coupon = popView.findViewById(R.id.pop_fare_details_one_coupon);

        TextView tv_add_price_fee_title = popView.findViewById(R.id.pop_fare_details_one_add_price_fee);
        TextView tv_premium_title = popView.findViewById(R.id.pop_fare_details_one_premium);
        TextView tv_total_price = popView.findViewById(R.id.pop_fare_details_one_actual_price);

        TextView tv_premium_bmp = popView.findViewById(R.id.tv_premium_title);

        TextView tv_coupon_title = popView.findViewById(R.id.tv_coupon_title);

        LinearLayout two_coupon_linear = popView.findViewById(R.id.pop_fare_details_one_coupon_linear);
        LinearLayout two_premium_linear = popView.findViewById(R.id.pop_fare_details_one_premium_linear);

        LinearLayout two_add_price_fee_linear = popView.findViewById(R.id.pop_fare_details_one_add_price_fee_linear);

        // A zero discount hides the coupon row; otherwise the discount is shown to two decimals.
        if (discount == 0) {

            two_coupon_linear.setVisibility(View.GONE);

        } else {
            float ex_pirce_add = 0;
            float discount_limit = 0;

            if (priceData.mCoupon != null) {

                switch (priceData.mCoupon.discount_type) {
                    case 1:
                        ex_pirce_add = priceData.mCoupon.fee;
                        break;
                    case 2:
                        ex_pirce_add = Float.parseFloat(priceData.mCoupon.discount) * 10;
                        discount_limit = priceData.mCoupon.max;
                        break;

                    case 3:
                        ex_pirce_add = priceData.mCoupon.fee;
                        discount_limit = priceData.mCoupon.max;
                        break;
                }
            }

            tv_coupon.setText(String.format(ColorUtils.getString(R.string.fare_details_coupon), String.format("%.2f", discount)));
            two_coupon_linear.setVisibility(View.VISIBLE);
        }
        if (addedPrice == 0) {
            two_add_price_fee_linear.setVisibility(View.GONE);
        } else {
            two_add_price_fee_linear.setVisibility(View.VISIBLE);
            tv_add_price_fee_title.setText(String.format(ColorUtils.getString(R.string.fare_details_add_price), addedPrice));
        }

        String pre_reason = priceData.premium_reason;

        // The premium row shows the sum of premium and premium_union, labelled with the premium
        // reason.
        if (priceData.premium != 0) {

            two_premium_linear.setVisibility(View.VISIBLE);
            tv_premium_bmp.setText("溢价(" + pre_reason + ")");
            tv_premium_title.setText(String.format("%.2f元", priceData.premium + priceData.premium_union));

        } else {

            two_premium_linear.setVisibility(View.GONE);

        }

        // The total is copied from the order screen text, not recomputed here.
        tv_total_price.setText(onePriceText.getText().toString().trim());
        // E.g. distance 12.34 and weight 5 show "里程费(12.3公里/5公斤)".
        tv_add_price_title.setText(String.format("里程费(%.1f公里/%d公斤)", distance, weight));
        tv_add_price_detail.setText(String.format("%.2f元", priceData.price));
    }


    /**
     * 切换到卡车快运时效显示界面
     */
    private void switchToHuoTab() {
        hintLabel.setSelected(false);
        hintLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        confirmTipText.setSelected(false);
        confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        tabExpressText.setSelected(true);
        tabExpressText.setTextColor(getResources().getColor(R.color.gray_333333));

        if (commSetLayout.getVisibility() == View.VISIBLE) {
            commSetLayout.setVisibility(View.GONE);
        }

        // Switching tabs resets the shown price to 0 yuan until an entry is picked.
        selectedTab = 2;
        priceList.setAdapter(huoAdapter);
        huoAdapter.setNewData(huoPriceDetails);
        huoAdapter.notifyDataSetChanged();

        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + "0" + "</font>" + "<font color='#FFFFFF'>元</font>"));
        // Unlike the express tab, every truck entry is counted, whatever its price.
        carCountView.setText("共" + huoPriceDetails.size() + "家有效运力");

        updateLayoutVisibility();
    }

    private void switchToExpressTab() {
        hintLabel.setSelected(true);
        hintLabel.setTextColor(getResources().getColor(R.color.gray_333333));
        confirmTipText.setSelected(false);
        confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabExpressText.setSelected(false);
        tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        selectedTab = 0;
        int count = 0;
        // Only non-header rows priced above 0 count as usable capacity.
        for (UnionPriceSection item : expressSections) {
            if (!item.isHeader) {
                if (Float.parseFloat(item.obj.getPrice()) > 0) {
                    count++;
                }
            }
        }

        if (expressSections != null && expressSections.size() > 0) {
            // When the first section is titled "常用运力", the common-set layout is hidden.
            if (expressSections.get(0).obj.getTitleName().equals("常用运力")) {
                commSetLayout.setVisibility(View.GONE);
            } else {
                commSetLayout.setVisibility(View.VISIBLE);
            }
        }

        priceList.setAdapter(priceSectionAdapter);
        priceSectionAdapter.setNewData(expressSections);
        priceSectionAdapter.notifyDataSetChanged();
        updateLayoutVisibility();

        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + "0" + "</font>" + "<font color='#FFFFFF'>元</font>"));
        carCountView.setText("共" + count + "家有效运力");

    }


    /**************选出默认选中的优惠券**************/
    private void updateSelectedCoupon() {
        int index = 0;

        // Only tabs 0 and 1 run the best-coupon search; on tab 2, or with empty sections, the
        // first coupon is picked.
        if (selectedTab == 0) {
            if (expressSections != null && expressSections.size() > 0) {
                if (couponDataList != null && couponDataList.size() > 0) {
                    index = CouponSelector.findBestCouponIndex(expressSections, couponDataList, addedPrice);
                } else {
                    index = 0;
                }
            }
        } else if (selectedTab == 1) {
            if (truckSections != null && truckSections.size() > 0) {
                if (couponDataList != null && couponDataList.size() > 0) {
                    index = CouponSelector.findBestCouponIndex(truckSections, couponDataList, addedPrice);
                } else {
                    index = 0;
                }
            }
        }

        // The chosen coupon is marked checked while others keep their flags; couponId keeps its
        // old value when the list is empty.
        if (couponDataList.size() > 0) {
            couponId = couponDataList.get(index).getId();
            couponDataList.get(index).setCheck(true);
            selectedCoupon = couponDataList.get(index);
        } else {
            selectedCoupon = null;
        }

    }

    private String bindExpressItem(BaseViewHolder holder, UnionPriceSection item, String bonus, String itemPrice) {

        holder.setGone(R.id.yeLAbel, true);

        if (!TextUtils.isEmpty(bonus)) {
            // selectedCoupon must be non-null here. Final price = price + addedPrice - deduction,
            // floored at 0: 20 + 5 - 3 gives "22.00", 20 + 5 - 30 gives "0.00".
            holder.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元", bonus, selectedCoupon.getDecutionValue(item.obj, addedPrice)));
        } else {

            holder.setText(R.id.yeLAbel, String.format("已优惠%.2f元", selectedCoupon.getDecutionValue(item.obj, addedPrice)));
        }
        float resultPrice = Float.parseFloat(itemPrice);
        resultPrice = resultPrice + addedPrice - selectedCoupon.getDecutionValue(item.obj, addedPrice);

        return resultPrice <= 0 ? String.format("%.2f", 0.0f) : String.format("%.2f", resultPrice);
    }

    private String bindHuoItem(BaseViewHolder holder, String bonus, String itemPrice) {
        float resultPrice = 0;
        // The premium label is shown only when a premium text exists.
        if (!TextUtils.isEmpty(bonus)) {

            holder.setGone(R.id.yeLAbel, true);
            holder.setText(R.id.yeLAbel, String.format("溢价%s", bonus));
        } else {

            holder.setGone(R.id.yeLAbel, false);
        }

        // No coupon applies to truck entries and there is no floor: 150.5 + 10 gives "160.50".
        resultPrice = Float.parseFloat(itemPrice);
        resultPrice = resultPrice + addedPrice;
        return String.format("%.2f", resultPrice);
    }
}
