/*
 * Shows a full-screen popup with an order's fee breakdown. The constructor inflates the layout
 * once and binds a container and a text view for each fee row. show fills each row from the
 * order's string fields: positive numbers become two-decimal amounts through the
 * order_details_total_money format, range values containing "~" are copied as raw text, and most
 * other cases show "0.00元". It then opens a new PopupWindow centered on the given root. dismiss
 * closes the window from the latest show, and the price-info link hands a detail URL back to the
 * caller's callback.
 */
package unnamed;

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

/**
 * 运费明细弹出层
 */
public class OrderPriceDialog<T extends Activity> {
    /**
     * Used only as the context for inflating the layout.
     */
    private T activity;
    /**
     * Null until the first show; replaced on every show.
     */
    private PopupWindow popupWindow;

    View contentView;                               //价格弹出层布局
    LinearLayout helpContainer;                     //服务费容器
    TextView helpPriceText;                         //服务费
    LinearLayout tipContainer;                      //小费容器
    TextView tipText;                               //小费
    LinearLayout payPriceContainer;                 //支付金额容器
    TextView payPriceText;                          //支付金额
    LinearLayout originPriceContainer;              //原价容器
    TextView originPriceText;                       //原价
    LinearLayout discountContainer;                 //优惠容器
    TextView discountText;                          //优惠
    LinearLayout premiumContainer;                  //加价容器
    TextView premiumText;                           //加价
    LinearLayout rideContainer;                     //路程费容器
    TextView ridePriceText;                         //路程费
    LinearLayout backContainer;                     //退回费容器
    TextView backPriceText;                         //退回费

    /**
     * Views are found once here, so every show call rewrites the same view objects, and any row
     * that show leaves alone keeps its earlier state.
     */
    public OrderPriceDialog(T activity) {
        this.activity = activity;
        //价格弹窗
        contentView = View.inflate(this.activity, R.layout.pop_order_price, null);
        // Close and submit both only post 176 on EventBus; neither one dismisses the popup itself.
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(176);
            }
        });
        contentView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(176);
            }
        });
        helpContainer = contentView.findViewById(R.id.ll_order_help_content);
        helpPriceText = contentView.findViewById(R.id.tv_order_help_price);
        tipContainer = contentView.findViewById(R.id.ll_order_tip_content);
        tipText = contentView.findViewById(R.id.tv_order_tip);
        payPriceContainer = contentView.findViewById(R.id.ll_pay_price_content);
        payPriceText = contentView.findViewById(R.id.tv_pay_price);
        originPriceContainer = contentView.findViewById(R.id.ll_origin_price_content);
        originPriceText = contentView.findViewById(R.id.tv_origin_price);
        discountContainer = contentView.findViewById(R.id.ll_order_discount_content);
        discountText = contentView.findViewById(R.id.tv_order_discount);
        premiumContainer = contentView.findViewById(R.id.ll_order_premium_content);
        premiumText = contentView.findViewById(R.id.tv_order_premium);
        rideContainer = contentView.findViewById(R.id.ll_order_ride_content);
        ridePriceText = contentView.findViewById(R.id.tv_order_ride_price);
        backContainer = contentView.findViewById(R.id.ll_order_back_content);
        backPriceText = contentView.findViewById(R.id.tv_order_back_price);
    }


    private static void openPriceDetail(OrderChildBean.OrderdetailBean order, Rx.Callback callback, View v) {
        // Builds the detail link from the order's type, city and uid by plain concatenation and
        // passes it to the callback together with false.
        String url = "https://app.example/pricedetail?type=" + order.getType() + "&city=" + order.getCity() + "&uid=" + order.getUid();
        callback.result(false, url);
    }

    public void dismiss() {
        // Does nothing before the first show or once the window is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View root, OrderChildBean.OrderdetailBean orderItemBean, boolean showPriceDetail, Rx.Callback<String> callback) {
        // The service-charge row is handled only when from equals "161"; if the charge is then
        // empty or not above zero, the row's visibility is left as it was.
        if (orderItemBean.getFrom() !=null && orderItemBean.getFrom().equals("161")){
            if (!TextUtils.isEmpty(orderItemBean.getService_charge()) && Float.parseFloat(orderItemBean.getService_charge()) >0){
                helpContainer.setVisibility(View.VISIBLE);
                String currentString = ColorUtils.getString(R.string.order_details_total_money);
                // Formats the raw service_charge field directly, not a two-decimal string as the
                // other rows do.
                String  helpPrice = String.format(currentString,orderItemBean.service_charge);
                helpPriceText.setText(helpPrice);
            }
        }else{
            helpContainer.setVisibility(View.GONE);
        }

        // The tip row is always visible. A bonus of "5" becomes "5.00", goes through the format
        // and gets a "+" prefix; a missing or non-positive bonus shows "0.00元".
        if (orderItemBean.getBonus() !=null && !TextUtils.isEmpty(orderItemBean.getBonus()) && Float.valueOf(orderItemBean.getBonus()) >0){
            tipContainer.setVisibility(View.VISIBLE);
            String currentString = ColorUtils.getString(R.string.order_details_total_money);
            // %.2f follows the default locale, so the decimal separator can differ with the device
            // locale.
            String succeed = String.format("%.2f",Float.valueOf(orderItemBean.getBonus()));
            String tipPrice = String.format(currentString,succeed);
            tipText.setText("+"+tipPrice);
        }else{
            tipContainer.setVisibility(View.VISIBLE);
            tipText.setText("0.00元");
        }
        //支付金额
        if (orderItemBean.getTotal_fee().contains("~")){
            payPriceContainer.setVisibility(View.VISIBLE);
            payPriceText.setText(orderItemBean.getTotal_fee()+"元");
        }else if(orderItemBean.getTotal_fee() !=null && !TextUtils.isEmpty(orderItemBean.getTotal_fee()) && Float.valueOf(orderItemBean.getTotal_fee())>0){
            payPriceContainer.setVisibility(View.VISIBLE);
            String currentString = ColorUtils.getString(R.string.order_details_total_money);
            String succeed = String.format("%.2f",Float.valueOf(orderItemBean.getTotal_fee()));
            String payPrice = String.format(currentString,succeed);
            payPriceText.setText(payPrice);
        }else{
            payPriceContainer.setVisibility(View.VISIBLE);
            payPriceText.setText("0.00元");
        }

        //原价
        if (String.valueOf(orderItemBean.getOrigin_fee()).contains("~")){
            payPriceContainer.setVisibility(View.VISIBLE);
            originPriceText.setText(orderItemBean.getOrigin_fee()+"元");
        }else if (orderItemBean.getOrigin_fee() !=null && !TextUtils.isEmpty(orderItemBean.getOrigin_fee()) && Float.valueOf(orderItemBean.getOrigin_fee()) >0){
            originPriceContainer.setVisibility(View.VISIBLE);
            String currentString = ColorUtils.getString(R.string.order_details_total_money);
            String succeed = String.format("%.2f",Float.valueOf(orderItemBean.getOrigin_fee()));
            String originPrice = String.format(currentString,succeed );
            originPriceText.setText(originPrice);
        }else{
            payPriceContainer.setVisibility(View.VISIBLE);
            originPriceText.setText("0.00元");
        }
        //优惠
        if (orderItemBean.getDiscount().contains("~")){
            discountContainer.setVisibility(View.VISIBLE);
            discountText.setText(orderItemBean.getDiscount()+"元");
        }else if (orderItemBean.getDiscount() !=null && !TextUtils.isEmpty(orderItemBean.getDiscount()) && Float.valueOf(orderItemBean.getDiscount()) >0){
            discountContainer.setVisibility(View.VISIBLE);
            String currentString = ColorUtils.getString(R.string.order_details_total_money);
            String succeed = String.format("%.2f",Float.valueOf(orderItemBean.getDiscount()));
            String discount = String.format(currentString,succeed);
            discountText.setText("-"+discount);
        }else{
            discountContainer.setVisibility(View.VISIBLE);
            discountText.setText("0.00元");
        }
        //加价
        if (orderItemBean.getRaise_fee().contains("~")){
            premiumContainer.setVisibility(View.VISIBLE);
            premiumText.setText(orderItemBean.getRaise_fee()+"元");
        }else if (orderItemBean.getRaise_fee() !=null && !TextUtils.isEmpty(orderItemBean.getRaise_fee()) && Float.valueOf(orderItemBean.getRaise_fee()) >0){
            premiumContainer.setVisibility(View.VISIBLE);
            String currentString = ColorUtils.getString(R.string.order_details_total_money);
            String succeed = String.format("%.2f",Float.valueOf(orderItemBean.getRaise_fee()));
            String raise = String.format(currentString,succeed);
            premiumText.setText("+"+ raise);
        }else{
            premiumContainer.setVisibility(View.VISIBLE);
            premiumText.setText("0.00元");
        }

        //路程费
        if (String.valueOf(orderItemBean.getOrigin_fee_new()).contains("~")){
            rideContainer.setVisibility(View.VISIBLE);
            ridePriceText.setText(orderItemBean.getOrigin_fee_new()+"元");
        }else if (orderItemBean.getOrigin_fee_new() !=null && !TextUtils.isEmpty(orderItemBean.getOrigin_fee_new()) && Float.valueOf(orderItemBean.getOrigin_fee_new()) >0){
            rideContainer.setVisibility(View.VISIBLE);
            String currentString = ColorUtils.getString(R.string.order_details_total_money);
            String succeed = String.format("%.2f",Float.valueOf(orderItemBean.getOrigin_fee_new()));
            String originFeeNew = String.format(currentString,succeed);
            ridePriceText.setText(originFeeNew);
        }else{
            rideContainer.setVisibility(View.VISIBLE);
            ridePriceText.setText("0.00元");
        }

        //退回费
        if (String.valueOf(orderItemBean.getRefund_price()).contains("~")){
            // Only this nested branch makes the refund row visible; every other path hides the row
            // while still writing its text.
            if(orderItemBean.getRefund_price() !=null && !TextUtils.isEmpty(orderItemBean.getRefund_price()) && Float.valueOf(orderItemBean.getRefund_price())>0){
                backContainer.setVisibility(View.VISIBLE);
                String currentString = ColorUtils.getString(R.string.order_details_total_money);
                String succeed = String.format("%.2f",Float.valueOf(orderItemBean.getRefund_price()));
                String refundPrice = String.format(currentString,succeed);
                backPriceText.setText("-"+refundPrice);
            }else{
                backContainer.setVisibility(View.GONE);
                backPriceText.setText("0.00元");
            }
        }else{
            backContainer.setVisibility(View.GONE);
            backPriceText.setText(orderItemBean.getRefund_price()+"元");
        }
        // Visibility follows showPriceDetail, but the click listener is attached either way and
        // captures this call's order and callback.
        TextView tvPriceInfo = contentView.findViewById(R.id.tv_price_info);
        if (showPriceDetail) {
            tvPriceInfo.setVisibility(View.VISIBLE);
        } else {
            tvPriceInfo.setVisibility(View.GONE);
        }
        tvPriceInfo.setOnClickListener(view -> openPriceDetail(orderItemBean, callback, view));
        // Each call builds a new window and overwrites popupWindow, so dismiss reaches only the
        // latest one.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // setFocusable(false) overrides the true passed to the constructor, and outside touches
        // are disabled as well.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // 半透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        // 设置软键盘弹出方式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any exception from showAtLocation is swallowed, so show returns normally with no popup
        // on screen.
        try {
            popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        } catch (Exception ignore) {
        }
    }
}
