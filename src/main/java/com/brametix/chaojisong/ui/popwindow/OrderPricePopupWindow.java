/*
 * Shows a full-screen popup that breaks an order's charge into freight, premium, discount, rider
 * tip and total, read from an order detail bean. The constructor inflates the layout once and
 * binds the rows. Each setData call fills them, hides optional rows whose value is null or empty,
 * builds a new PopupWindow and shows it centred over the given view. Close and submit only post
 * event 176 on the EventBus, and popWindowDismiss closes the popup. Tapping the price info link
 * hands a URL to the caller's callback instead of opening it.
 */
package com.brametix.chaojisong.ui.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.utils.UiUtils;

import unnamed.EventBus;

public class OrderPricePopupWindow<T extends Activity> {


    private T mBaseActivity;
    //订单价格
    LinearLayout mLLOrderPriceContent;
    TextView mTvOrderPrice;
    //订单溢价
    LinearLayout mLLOrderPremiumContent;
    TextView mTvOrderPremium;
    //订单折价
    LinearLayout mLLOrderDiscountContent;
    TextView mTvOrderDiscount;
    //骑手小费
    LinearLayout mLLOrderTipContent;
    TextView mTvOrderTip;
    //合计金额
    LinearLayout mLLOrderTotalContent;
    TextView mTvOrderTotal;

    private PopupWindow popWindow;

    View view;

    public OrderPricePopupWindow(T context) {
        this.mBaseActivity = context;

        view = View.inflate(context, R.layout.pop_order_price, null);
        // Neither button dismisses the popup; both post the same integer 176, so a handler cannot
        // tell them apart.
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(176);
            }
        });

        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(176);
            }
        });

        mLLOrderPriceContent = view.findViewById(R.id.ll_order_price_content);
        mTvOrderPrice = view.findViewById(R.id.tv_order_price);
        mLLOrderPremiumContent = view.findViewById(R.id.ll_order_premium_content);
        mTvOrderPremium = view.findViewById(R.id.tv_order_premium);
        mLLOrderDiscountContent = view.findViewById(R.id.ll_order_discount_content);
        mTvOrderDiscount = view.findViewById(R.id.tv_order_discount);
        mLLOrderTipContent = view.findViewById(R.id.ll_order_tip_content);
        mTvOrderTip = view.findViewById(R.id.tv_order_tip);
        mLLOrderTotalContent = view.findViewById(R.id.ll_order_total_content);
        mTvOrderTotal = view.findViewById(R.id.tv_order_total_price);
    }


    /**
     * popWindow is replaced on every call, so popWindowDismiss acts on the latest popup only; the
     * price-info listener is also replaced so it uses the newest data and callback.
     */
    public void setData(View cl, OrderChildBean.OrderdetailBean data, Rx.Callback<String> callback){

        mTvOrderPrice.setText(String.format(UiUtils.getText(R.string.order_details_total_money), data.getFreight()));
        mTvOrderTotal.setText(String.format(UiUtils.getText(R.string.order_details_total_money), data.getTotal_fee()));


        //判断是否有溢价
        if (data.getRaise_fee() != null && !TextUtils.isEmpty(data.getRaise_fee())) {
            mLLOrderPremiumContent.setVisibility(View.VISIBLE);
            String premiumMoney = "+" + ""+ String.format(UiUtils.getText(R.string.order_details_total_money), data.getRaise_fee());
            mTvOrderPremium.setText(premiumMoney);
        } else {
            mLLOrderPremiumContent.setVisibility(View.GONE);
        }
        //判断是否有折价
        if (data.getDiscount() != null && !TextUtils.isEmpty(data.getDiscount())) {
            mLLOrderDiscountContent.setVisibility(View.VISIBLE);
            String premiumMoney = "-" + String.format(UiUtils.getText(R.string.order_details_total_money), data.getDiscount());
            mTvOrderDiscount.setText(premiumMoney);
        } else {
            mLLOrderDiscountContent.setVisibility(View.GONE);
        }

        //判断是否有小费
        if (data.getBonus() != null && !TextUtils.isEmpty(data.getBonus())) {
            mLLOrderTipContent.setVisibility(View.VISIBLE);
            String premiumMoney = "+" + String.format(UiUtils.getText(R.string.order_details_total_money), data.getBonus());
            mTvOrderTip.setText(premiumMoney);
        } else {
            mLLOrderTipContent.setVisibility(View.GONE);
        }


        // Builds the detail address from unencoded values, e.g. type 1, city 5 and uid 9 append
        // ?type=1&city=5&uid=9, and reports it as a non-error result.
        view.findViewById(R.id.tv_price_info).setOnClickListener(v -> {
            String url = "https://web.delivery.example/pricedetail" + "?type=" + data.getType() + "&city=" + data.getCity() + "&uid=" + data.getUid();
            callback.result(false, url);
        });


        // Full-screen in both dimensions; the background #30000000 is black at alpha 0x30 (48 of
        // 255), dimming what lies beneath.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Overrides the focusable true passed to the constructor, so the popup does not take
        // focus, and touches outside it do not dismiss it.
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Any exception from showAtLocation is dropped, so setData returns normally even when the
        // popup does not appear.
        try {
            popWindow.showAtLocation(cl, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if setData has never run or the popup is already closed.
     */
    public void popWindowDismiss() {

        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }

    }
}
