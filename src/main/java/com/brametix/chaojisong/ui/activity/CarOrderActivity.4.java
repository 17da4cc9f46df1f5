package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.morric.pullupscrolllayout.content.ContentScrollView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.user.MiniSettingActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import java.util.ArrayList;
import java.util.List;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ColorUtils;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.TimeSelectPopup;
import unnamed.SubmitResponse;

public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener{

    //价格数据
    private float distance;//距离
    private float discount;//优惠券优惠
    private int addedPrice = 0;
    private CalculationPriceBean.PriceDataBean priceData;
    private float dragStartY = 0;
    private CouponListBean couponListBean;
    private List<CouponDataBean> couponList;
    private UserBalanceBean userBalanceBean;

    //页面控件
    private ContentScrollView contentScrollView;

    private LinearLayout sizeLayout;
    private LinearLayout goodsTypeLayout;
    private TextView goodTitleText;

    private TextView onePriceText;//提交前的预览价格

    private TextView couponText;
    private TextView noticeText;
    private TextView couponTipView;
    private TextView distanceTipText;
    private TextView feeText;
    private TextView expandHintView;//货物类型的提醒

    private CouponDialog couponDialog;
    private RecyclerView priceList;
    private int weight = 1;
    private int addressType = 3;

    private TextView carCountView;


    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressAdapter;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;//货车adapter

    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> huoPriceDetails = new ArrayList<>();//货车

    private boolean expressMode = false;

    private int selectedTab = 0;
    private Boolean checkedFlag = false;
    private boolean hasBindPrice = false;
    private String pickupAddressText;
    private int carType = 0;

    int couponId = 0;

    private List<String> itemOptionList;
    private List<String> itemNames;
    private com.zhy.view.flowlayout.FlowLayout flowLayout;
    private EditText mEditText;


    private String carItemString;

    private List<SubmitResponse.ResponseItem> expressItems = new ArrayList<>();

    private String goodsName;

    private void bindItemClickListeners() {
        priceList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tabs 0 and 1 toggle each row independently, so several prices can be chosen. Tab
                // 2 and express mode allow only one choice.
                if (selectedTab == 0 && !expressMode) {
                    if (expressSections.get(position).isHeader)
                        return;
                    UnionPriceBean.UniondetailBean obj = expressSections.get(position).obj;
                    if(!expressSections.get(position).isHeader) {
                        obj.setChecked(!obj.isChecked());
                    }
                    adapter.setNewData(expressSections);
                    adapter.notifyDataSetChanged();
                } else if (selectedTab == 1 && !expressMode) {
                    // Header rows only react to their child views, not to row taps.
                    if (truckSections.get(position).isHeader)
                        return;
                    UnionPriceBean.UniondetailBean obj = truckSections.get(position).obj;
                    obj.setChecked(!obj.isChecked());
                    adapter.setNewData(truckSections);
                    adapter.notifyDataSetChanged();
                }else if(selectedTab == 2 && !expressMode){
                    // Tab 2 has no headers, so position indexes huoPriceDetails directly.
                    UnionHuoPriceBean.UnionHuodetailBean selected = huoPriceDetails.get(position);
                    for(UnionHuoPriceBean.UnionHuodetailBean detailBean:huoPriceDetails){
                        // Rows are compared by reference, so only the tapped instance ends up
                        // checked.
                        if(detailBean == selected){
                            detailBean.setCheck(true);
                        }else {
                            detailBean.setCheck(false);
                        }

                    }
                    huoAdapter.setNewData(huoPriceDetails);
                    huoAdapter.notifyDataSetChanged();
                }

                // Every tab branch above requires !expressMode, so exactly one of them or this
                // block runs.
                if(expressMode){
                    SubmitResponse.ResponseItem selected = expressItems.get(position);
                    for (SubmitResponse.ResponseItem item : expressItems) {
                        if (item == selected) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                    }
                    expressAdapter.setNewData(expressItems);
                    expressAdapter.notifyDataSetChanged();
                }
                updateLayoutVisibility();
                clearSectionChecks();
                updatePrice();
            }
        });

        priceList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (selectedTab == 0 && !expressMode) {
                    if (expressSections.get(position).isHeader) {
                        if (view.getId() == R.id.go_comm_set) {
                            // Request code 10001 is what the result callback must match to
                            // recognise the return from push-rule settings.
                            startActivityForResult(new Intent(CarOrderActivity.this, PushRuleSettingActivity.class), 10001);
                        } else if (view.getId() == R.id.checkImageView) {
                            // 勾选或取消标题下所有价格不为 0 的子项
                            if (expressSections.size() > 0) {
                                for (int j = 0; j < expressSections.size(); j++)
                                    if (!expressSections.get(j).isHeader) {
                                        // Float.parseFloat throws if a child's price is null or
                                        // not numeric.
                                        if (Float.parseFloat(expressSections.get(j).obj.getPrice()) == 0) {

                                        } else {
                                            // A header's titleNum counts the rows that follow it,
                                            // so with the header at 4 and titleNum 3, rows 5 to 7
                                            // belong to it. Children priced 0 are skipped and
                                            // never change state.
                                            if (j > position && j <= (expressSections.get(position).obj.getTitleNum() + position)) {
                                                // The header's state is read before it is flipped
                                                // below, so each child takes the header's new state.
                                                // Flipping the header first would invert the
                                                // children.
                                                if (!expressSections.get(position).obj.isChecked()) {
                                                    expressSections.get(j).obj.setChecked(true);
                                                } else {
                                                    expressSections.get(j).obj.setChecked(false);
                                                }
                                            }
                                        }
                                    }
                            }
                            // This must stay after the loop, which depends on the header's old
                            // state.
                            expressSections.get(position).obj.setChecked(expressSections.get(position).obj.isChecked() ? false : true);
                        }
                    }
                } else if (selectedTab == 1 && !expressMode && truckSections.get(position).isHeader) {
                    if (view.getId() == R.id.go_comm_set) {
                        startActivityForResult(new Intent(CarOrderActivity.this, PushRuleSettingActivity.class), 10001);
                    } else if (view.getId() == R.id.checkImageView) {
                        if (truckSections.size() > 0) {
                            for (int j = 0; j < truckSections.size(); j++)
                                if (!truckSections.get(j).isHeader) {
                                    if (Float.parseFloat(truckSections.get(j).obj.getPrice()) == 0) {

                                    } else {
                                        if (j > position && j <= (truckSections.get(position).obj.getTitleNum() + position)) {
                                            if (!truckSections.get(position).obj.isChecked()) {
                                                truckSections.get(j).obj.setChecked(true);
                                            } else {
                                                truckSections.get(j).obj.setChecked(false);
                                            }
                                        }
                                    }
                                }
                        }
                        truckSections.get(position).obj.setChecked(truckSections.get(position).obj.isChecked() ? false : true);
                    }
                }

                // The section objects were changed in place, so a refresh is enough and no new
                // list is set.
                adapter.notifyDataSetChanged();
                updatePrice();
            }
        });
    }


    //显示价格数据并筛选可用优惠券
    private void applyPriceData(CalculationPriceBean.PriceDataBean priceData) {
        this.priceData = priceData;
        // addressType must be set before the coupon filter below, which matches against it.
        addressType = priceData.type;

        // The shown total is price minus coupon discount plus premium plus added price, never
        // below 0. For example, 20 - 25 + 3 + 0 = -2 is shown as "0.00", and 18.5 is shown as
        // "18.50".
        dragStartY = priceData.price - discount + priceData.premium + addedPrice;
        if (dragStartY < 0) {
            dragStartY = 0;
        }
        onePriceText.setText(String.format("%.2f", dragStartY));
        onePriceText.setVisibility(View.VISIBLE);
        // Float.valueOf throws if distance is null or not numeric.
        distance = Float.valueOf(this.priceData.distance);
        // A distance of 3.456 with weight 2 is shown as "3.5公里/2公斤".
        couponText.setText(String.format("%s公里/%d公斤", String.format("%.1f", distance), weight));
        if (couponListBean != null) {
            // The list is emptied on each price update so coupons from earlier calls do not pile
            // up.
            if(couponList == null){
                couponList = new ArrayList<>();
            }else{
                couponList.clear();
            }
            // Member coupons are always offered, whatever the order type. They are marked VIP with
            // status 1.
            if (couponListBean.getMember() != null && couponListBean.getMember().size() > 0) {
                //会员优惠券
                for (CouponDataBean couponDataBean : couponListBean.getMember()) {
                    couponDataBean.setVipConpu(true);
                    couponDataBean.setCoupon_status(1);
                    couponList.add(couponDataBean);
                }
            }
            for (CouponDataBean couponDataBean : couponListBean.getData().getData()) {
                // VIP coupons are added only through the member list above.
                if (couponDataBean.isVipConpu()) {
                    continue;
                }
                // A general coupon is kept only when one of its order types equals addressType as
                // a string. The break stops a coupon from being added twice.
                for (String orderType : couponDataBean.order_types) {
                    if (!TextUtils.isEmpty(orderType)) {
                        if (orderType.equals(String.valueOf(this.addressType))) {
                            couponList.add(couponDataBean);
                            break;
                        }
                    }
                }
            }
            // The dialog receives the price before discount and the current couponId so it can
            // judge which coupons apply.
            couponDialog.setCouponData(this.priceData.price, this.addressType, couponId, couponList);
        }
        couponTipView.setText(priceData.tips);
    }

    private void scrollContent(final int direction) {
        // Waiting for a layout pass means the scroll range is known. Posting runs the scroll after
        // that pass ends. The listener is not removed here, so each later layout scrolls again.
        contentScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentScrollView.fullScroll(direction);
                    }
                });
            }
        });
    }

    /**
     * 显示货物名称与重量
     */
    private void updateWeightText() {
        if (!TextUtils.isEmpty(goodsName)) {
            // With carType 0, a weight of 1 or less is shown as "<=1". With carType 2, a weight of
            // 0 is shown as "没". Other car types leave the text unchanged.
            if (carType == 0) {
                expandHintView.setText(goodsName + "/" +
                        String.format(ColorUtils.getString(R.string.weight_), weight <= 1 ? "<=1" : weight + ""));
            } else if (carType == 2) {
                expandHintView.setText(goodsName + "/" +
                        String.format(ColorUtils.getString(R.string.weight_tuck), weight == 0 ? "没" : weight + ""));
            }
            // The dark colour is set only when a goods name is present. Otherwise the hint keeps
            // its own style.
            expandHintView.setTextColor(Color.parseColor("#FF2D2D2D"));
        }

    }

    private void updateOrderModeViews() {

        if (carType == 0) {
            distanceTipText.setText(getString(R.string.sender_input_name));
            feeText.setText(getString(R.string.receiver_output_name));
            goodTitleText.setText(getString(R.string.car_order_activity_good_title));
            expandHintView.setHint(getString(R.string.select_type_of));
            goodsTypeLayout.setVisibility(View.VISIBLE);
            sizeLayout.setVisibility(View.GONE);
        } else if (carType == 2) {
            distanceTipText.setText(getString(R.string.sender_input_tuck_name));
            feeText.setText(getString(R.string.receiver_output_tuck_name));
            goodTitleText.setText(getString(R.string.car_order_activity_tuck_good_title));
            expandHintView.setHint(getString(R.string.select_type_tuck));
            goodsTypeLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.VISIBLE);
            // Switching to carType 2 resets weight to 0, which is why the truck text has a case
            // for 0.
            weight = 0;
            noticeText.setSelected(true);
        }

    }

    private int[] measureView(final View view) {
        // UNSPECIFIED with size 0 lets the view take its natural size, so this works before the
        // view is laid out. The result is {width, height}.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    private void openMiniSettings(final View view) {
        startActivity(new Intent(this, MiniSettingActivity.class));
    }

    private void onPriceTipClick(final View view) {
        refreshCarCount();
    }
}
