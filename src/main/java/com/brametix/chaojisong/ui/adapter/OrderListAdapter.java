/*
 * Binds one order row in a list: it fills the price, platform labels, addresses, pickup time,
 * status badge, password lines and the merge/self-delivery and add-tip markers from an
 * OrderDataBean. bindItem runs once per bound row and first wires the row, print and add-tip
 * clicks to the optional OrderActionListener. It then sets each view from the bean's fields. The
 * status block picks the badge background, date text and print-container visibility by comparing
 * order_status with string resources. The later password, hideActions and tip steps depend on that
 * same status and override the earlier results.
 */
package com.brametix.chaojisong.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.ui.BaseExceptionTagAdapter;
import com.brametix.chaojisong.utils.ResourceUtils2;

import java.util.List;

import unnamed.AppConfig;
import unnamed.TimeFormatter2;

public class OrderListAdapter extends BaseExceptionTagAdapter<OrderListBean.OrderDataBean> {

    /**
     * Optional callback target; each click handler checks it for null, so clicks on print, preview
     * or add-tip do nothing while it is unset.
     */
    private OrderActionListener actionListener;
    /**
     * Read inside bindItem after all status branches, so when true the print container stays
     * hidden for every row bound from then on, whatever the status chose.
     */
    boolean hideActions;

    public OrderListAdapter(List<OrderListBean.OrderDataBean> data) {
        super(data);
    }

    public OrderActionListener getActionListener() {
        return actionListener;
    }

    public boolean getHideActions() {
        return hideActions;
    }

    public void setHideActions(boolean hide) {
        this.hideActions = hide;
    }

    public void setActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_list;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, OrderListBean.OrderDataBean orderData) {
        // Listeners are reassigned on every bind, so a recycled row view always reports the bean
        // and position it currently shows.
        holder.getView(R.id.rlyt_order).setOnClickListener(v -> onItemClick(orderData, position));
        TextView moreOrderText = (TextView) holder.getView(R.id.st_more_order_txt);
        TextView orderNoText = (TextView) holder.getView(R.id.item_order_list_order_no);
        TextView orderStatusText = (TextView) holder.getView(R.id.item_order_list_order_status);
        TextView departureText = (TextView) holder.getView(R.id.item_order_list_order_departure);
        TextView destinationText = (TextView) holder.getView(R.id.item_order_list_order_destination);
        TextView dateText = (TextView) holder.getView(R.id.item_order_list_date);
        TextView timeText = (TextView) holder.getView(R.id.item_order_list_time);
        TextView typeText = (TextView) holder.getView(R.id.tv_type);
        TextView pickupTimeText = (TextView) holder.getView(R.id.item_order_list_pickup_time);
        TextView moneyText = (TextView) holder.getView(R.id.item_order_list_money);
        TextView passwordText = (TextView) holder.getView(R.id.tv_password);
        TextView passwordAcceptText = (TextView) holder.getView(R.id.tv_password_accept);
        TextView orderNoSfText = (TextView) holder.getView(R.id.item_order_list_order_no_sf);
        TextView meituanElemeText = (SuperTextView) holder.getView(R.id.tv_meituan_eleme);
        TextView platformLabelText = (SuperTextView) holder.getView(R.id.st_platform_label);
        View lineSf = holder.getView(R.id.line_sf);
        View linePassword = holder.getView(R.id.line_password);
        View linePasswordAccept = holder.getView(R.id.line_password_accept);
        TextView addTipText = (TextView) holder.getView(R.id.tv_add_tip);
        addTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAddTipClick(orderData);
                }
            }
        });

        View printContainerView = holder.getView(R.id.printContainer);
        // Both print buttons are forced visible here; whether the user actually sees them is
        // decided later by printContainerView's visibility.
        holder.getView(R.id.printBtn).setVisibility(View.VISIBLE);
        holder.getView(R.id.printPreviewBtn).setVisibility(View.VISIBLE);
        holder.getView(R.id.printBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPrintClick(orderData);
                }
            }
        });
        holder.getView(R.id.printPreviewBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPrintPreviewClick(orderData);
                }
            }
        });

        // Price shows only when from is non-empty. A fee with "~" is printed raw; any other fee is
        // parsed and formatted to two decimals, e.g. "12.5" becomes "12.50". Text that fails to
        // parse falls back to the raw string instead of failing the bind.
        if (!TextUtils.isEmpty(orderData.from)) {
            if (!TextUtils.isEmpty(orderData.total_fee) && !orderData.total_fee.contains("~")) {
                try {
                    double doubleFee = Double.valueOf(orderData.total_fee);
                    moneyText.setText(String.format(ResourceUtils2.getString(R.string.order_price), String.format("%.2f", doubleFee)));
                } catch (Exception ex) {
                    moneyText.setText(String.format(ResourceUtils2.getString(R.string.order_price), orderData.total_fee));
                }
            } else {
                moneyText.setText(String.format(ResourceUtils2.getString(R.string.order_price), orderData.total_fee));
            }
        } else {
            moneyText.setText("");
        }
        // 顺丰订单号
        if (orderData.type == 12) {
            if (!TextUtils.isEmpty(orderData.sf_order_id) && !orderData.sf_order_id.equals("")) {
                orderNoSfText.setVisibility(View.VISIBLE);
                lineSf.setVisibility(View.VISIBLE);
                orderNoSfText.setText(String.format(ResourceUtils2.getString(R.string.order_num_sf), orderData.sf_order_id));
            }
        } else if (orderData.type == 7) {
            orderNoSfText.setVisibility(View.GONE);
            lineSf.setVisibility(View.GONE);
        } else {
            orderNoSfText.setVisibility(View.GONE);
            lineSf.setVisibility(View.GONE);
        }

        // 美团饿了么订单号
        if (orderData.from_type == 1) {
            meituanElemeText.setText("美团" + orderData.day_sn);
            meituanElemeText.setVisibility(View.VISIBLE);
        } else if (orderData.from_type == 2) {
            meituanElemeText.setText("饿了么" + orderData.day_sn);
            meituanElemeText.setVisibility(View.VISIBLE);
        } else if (orderData.from_type == 3 || orderData.from_type == 33) {
            meituanElemeText.setText("饿百" + orderData.day_sn);
            meituanElemeText.setVisibility(View.VISIBLE);
        } else if (orderData.from_type == 4) {
            meituanElemeText.setText("客如云" + orderData.day_sn);
            meituanElemeText.setVisibility(View.VISIBLE);
        } else if (orderData.from_type == 7) {
            meituanElemeText.setText("抖音" + orderData.day_sn);
            meituanElemeText.setVisibility(View.VISIBLE);
        } else if (orderData.from_type == 8) {
            meituanElemeText.setText("京东" + orderData.day_sn);
            meituanElemeText.setVisibility(View.VISIBLE);
        } else {
            meituanElemeText.setVisibility(View.GONE);
        }

        // Placed after the chain so a zero day_sn hides the label regardless of which prefix was
        // chosen.
        if (orderData.day_sn == 0) {
            meituanElemeText.setVisibility(View.GONE);
        }

        // 来源标识
        if ("40".equals(orderData.from)) {
            platformLabelText.setVisibility(View.VISIBLE);
            platformLabelText.setText("货拉拉");
        } else {
            platformLabelText.setVisibility(View.GONE);
        }

        orderNoText.setText(String.format(ResourceUtils2.getString(R.string.order_num), orderData.order_no));

        // 同城订单不显示城市名
        orderData.sender_address_door = orderData.sender_address_door == null ? "" : orderData.sender_address_door;
        orderData.receiver_address_door = orderData.receiver_address_door == null ? "" : orderData.receiver_address_door;
        // Same-city rows (rcity non-null and equal to city) omit the city; otherwise each side is
        // prefixed, e.g. city "A", rcity "B" gives "A - addr door" and "B - addr door". An empty
        // rcity yields " - addr door". The null check on rcity must stay first because equals is
        // called on city.
        if (orderData.rcity != null && orderData.city.equals(orderData.rcity)) {

            departureText.setText(orderData.sender_address + " " + orderData.sender_address_door);
            destinationText.setText(orderData.receiver_address + " " + orderData.receiver_address_door);
        } else {
            orderData.rcity = (orderData.rcity == null || TextUtils.isEmpty(orderData.rcity)) ? "" : orderData.rcity;
            departureText.setText(orderData.city + " - " + orderData.sender_address + " " + orderData.sender_address_door);
            destinationText.setText(orderData.rcity + " - " + orderData.receiver_address + " " + orderData.receiver_address_door);
        }

        // An empty order_taking clears the label. With appType 0 the label shows order_taking's
        // value; every other app type shows a fixed name whatever the value.
        String type = "";
        if (!TextUtils.isEmpty(orderData.order_taking)) {
            type = orderData.order_taking;
        }
        if (TextUtils.isEmpty(type)) {
            typeText.setText("");
        } else if (AppConfig.appType == 0) {
            typeText.setText(String.format("配送平台:%s", type));
        } else {
            typeText.setText(String.format("配送平台:%s", "快跑小哥"));
        }

        String pickupTimeType = "";
        String pickupTime = "";
        String pickupTimeDate = "";
        String appointTime = "";
        // is_send_now 1, 3 and 2 choose the pickup label; any other value leaves it empty. Only 3
        // adds the trailing "前", and that suffix survives only when the date resolves to today or
        // tomorrow.
        if (orderData.is_send_now == 1) {
            pickupTimeType = "立即取件";
        } else if (orderData.is_send_now == 3) {
            pickupTimeType = "随时可取";
            pickupTime = "前";
        } else if (orderData.is_send_now == 2) {
            pickupTimeType = "预约取件";
        }
        // appoint_time needs a '-' and a space, with a ':' after the first space; otherwise the
        // substring calls throw StringIndexOutOfBoundsException and the bind fails.
        appointTime = orderData.appoint_time;
        // This takes the text between the first '-' and the last space, i.e. "MM-dd", and compares
        // it with the TimeFormatter2 dates for offsets 0 and 1.
        String timeMilliSecond = appointTime.substring(appointTime.indexOf("-") + 1, appointTime.lastIndexOf(" "));
        if (timeMilliSecond.equals(TimeFormatter2.getDayString(0))) {
            pickupTimeDate = "今天";
        } else if (timeMilliSecond.equals(TimeFormatter2.getDayString(1))) {
            pickupTimeDate = "明天";
        } else {
            // Dates other than offset 0 or 1 show everything before the last space and drop the
            // "前" suffix.
            pickupTimeDate = appointTime.substring(0, appointTime.lastIndexOf(" "));
            pickupTime = "";
        }
        // Keeps the text from the first space up to the last ':', leading space included, so "…
        // 14:30:00" becomes " 14:30".
        appointTime = appointTime.substring(appointTime.indexOf(" "), appointTime.lastIndexOf(":"));
        String instantDateTime = "";
        // Immediate pickup shows only its label. As an example, is_send_now 3 for today gives
        // "随时可取" + " 今天" + " 14:30" + " " + "前" = "随时可取 今天 14:30 前".
        if (!pickupTimeType.equals("立即取件")) {
            instantDateTime = " " + pickupTimeDate + appointTime;
        }
        pickupTimeText.setText(
                ""
                        + pickupTimeType
                        + instantDateTime
                        + " "
                        + pickupTime
        );

        // Defaults for every row: print hidden, cancelled text and close background. The branches
        // below overwrite these, so a recycled view never keeps the previous order's badge.
        printContainerView.setVisibility(View.GONE);

        orderStatusText.setText("已取消");
        // 设置订单状态
        orderStatusText.setBackgroundResource(R.drawable.order_close);
        // Statuses are matched by exact equality with localized string resources, so order_status
        // must be non-null and equal the resource text. expire_time_end is in seconds and compared
        // with the current time in seconds; the remaining minutes round down, e.g. 150 s shows 2
        // minutes. Zero or less shows the row as cancelled.
        if (orderData.order_status.equals(ResourceUtils2.getString(R.string.no_pay))) {
            //未支付
            printContainerView.setVisibility(View.GONE);
            // Long.valueOf throws NumberFormatException if expire_time_end is not a plain integer
            // string.
            long expire_time = Long.valueOf(orderData.expire_time_end) - System.currentTimeMillis() / 1000;
            orderStatusText.setText(orderData.order_status);
            if (expire_time > 0) {
                long minute = expire_time / 60;
                orderStatusText.setBackgroundResource(R.drawable.order_no_pay);
                dateText.setText("支付剩余" + minute + "分钟");
                orderStatusText.setText(orderData.order_status);
            } else {
                orderStatusText.setText("已取消");
                // 设置已取消
                orderStatusText.setBackgroundResource(R.drawable.order_close);
                // create_time is cut at its last ':', dropping the seconds; every status branch
                // except the late-pay one does the same.
                dateText.setText(orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":")));
            }
        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.order_finish))) {
            printContainerView.setVisibility(View.GONE);
            // 完成订单
            orderStatusText.setBackgroundResource(R.drawable.order_complete);
            orderStatusText.setText(orderData.order_status);
            dateText.setText(orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":")));
        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.order_cancel))) {
            printContainerView.setVisibility(View.GONE);
            orderStatusText.setText(orderData.order_status);
            orderStatusText.setBackgroundResource(R.drawable.order_close);
            dateText.setText(orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":")));
        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.order_close))) {
            printContainerView.setVisibility(View.GONE);
            orderStatusText.setBackgroundResource(R.drawable.order_close);
            orderStatusText.setText(orderData.order_status);
            dateText.setText(orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":")));
        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.to_be_single))) {
            // 待接单
            if (orderData.bussiness_id != 0) {
                printContainerView.setVisibility(View.VISIBLE);
            }
            orderStatusText.setText(orderData.order_status);
            orderStatusText.setBackgroundResource(R.drawable.to_be_single);
            String aa = orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":"));
            dateText.setText(aa);
        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.to_be_picked_up))) {
            // 待取件
            if (orderData.bussiness_id != 0) {
                printContainerView.setVisibility(View.VISIBLE);
            }
            orderStatusText.setText(orderData.order_status);
            orderStatusText.setBackgroundResource(R.drawable.to_be_picked_up);
            String aa = orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":"));
            dateText.setText(aa);
        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.in_delivery))) {
            // 配送中
            if (orderData.bussiness_id != 0) {
                printContainerView.setVisibility(View.VISIBLE);
            }
            orderStatusText.setText(orderData.order_status);
            orderStatusText.setBackgroundResource(R.drawable.order_ing);
            String aa = orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":"));
            dateText.setText(aa);
        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.order_pay_late))) {// 该状态不显示打印
            printContainerView.setVisibility(View.GONE);
            orderStatusText.setText(orderData.order_status);
            orderStatusText.setBackgroundResource(R.drawable.order_no_pay);

            // 修改金额
            if (!TextUtils.isEmpty(orderData.from) && orderData.from.equals("40")) {
                if (orderData.unpaid_price_fen > 0) {
                    double unpaidPriceFen = orderData.unpaid_price_fen / 100.0;
                    moneyText.setText(String.format(ResourceUtils2.getString(R.string.order_price), String.format("%.2f", unpaidPriceFen)));
                }
            }

        } else if (orderData.order_status.equals(ResourceUtils2.getString(R.string.send_pay_bill))) {// 配送支付账单
            orderStatusText.setText(orderData.order_status);
            orderStatusText.setBackgroundResource(R.drawable.order_ing);

            dateText.setText(orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":")));
        } else {
            // Statuses not matched above fall back to logistics_status for the badge background
            // only. Status 3 whose text contains "投诉" uses the unpaid style. Values outside 0–6
            // keep the close background set by the defaults.
            switch (orderData.logistics_status) {
                case 0:
                    orderStatusText.setBackgroundResource(R.drawable.order_no_pay);
                    break;
                case 1:
                    orderStatusText.setBackgroundResource(R.drawable.to_be_single);
                    break;
                case 2:
                    orderStatusText.setBackgroundResource(R.drawable.to_be_picked_up);
                    break;
                case 3:
                    if (orderData.order_status.contains("投诉")) {
                        orderStatusText.setBackgroundResource(R.drawable.order_no_pay);
                    } else {
                        orderStatusText.setBackgroundResource(R.drawable.order_ing);
                    }
                    break;
                case 4:
                    orderStatusText.setBackgroundResource(R.drawable.order_complete);
                    break;
                case 5:
                    orderStatusText.setBackgroundResource(R.drawable.order_close);
                    break;
                case 6:
                    orderStatusText.setBackgroundResource(R.drawable.order_close);
                    break;
            }
            orderStatusText.setText(orderData.order_status);
            dateText.setText(orderData.create_time.substring(0, orderData.create_time.lastIndexOf(":")));
        }

        //取件密码
        if (orderData.order_status.equals(ResourceUtils2.getString(R.string.to_be_picked_up)) && !TextUtils.isEmpty(orderData.send_pass)) {
            passwordText.setVisibility(View.VISIBLE);
            linePassword.setVisibility(View.VISIBLE);
            passwordText.setText("取件密码 " + orderData.send_pass);
        } else {
            passwordText.setVisibility(View.GONE);
            linePassword.setVisibility(View.GONE);
        }

        //收件密码
        if (orderData.order_status.equals(ResourceUtils2.getString(R.string.in_delivery)) && !TextUtils.isEmpty(orderData.accept_pass)) {
            passwordAcceptText.setVisibility(View.VISIBLE);
            linePasswordAccept.setVisibility(View.VISIBLE);
            passwordAcceptText.setText("收件密码 " + orderData.accept_pass);
        } else {
            passwordAcceptText.setVisibility(View.GONE);
            linePasswordAccept.setVisibility(View.GONE);
        }

        // 按需隐藏打印入口
        if (hideActions) {
            printContainerView.setVisibility(View.GONE);
        }

        //显示是拼单 还是自配
        //显示拼单
        if (orderData.order_pin_id > 0) {
            moreOrderText.setText("拼");
            moreOrderText.setVisibility(View.VISIBLE);
        } else if (orderData.is_self_delivery == 1) {//自配
            moreOrderText.setText("自");
            moreOrderText.setVisibility(View.VISIBLE);
        } else {
            moreOrderText.setVisibility(View.GONE);
        }

        // Add-tip is hidden for cancelled, unpaid and self-delivered orders. For from "40" it
        // shows only while waiting for acceptance; for all other orders it shows.
        if (orderData.order_status.equals(ResourceUtils2.getString(R.string.order_cancel))
                || orderData.order_status.equals(ResourceUtils2.getString(R.string.no_pay))
                || orderData.is_self_delivery == 1) {
            addTipText.setVisibility(View.GONE);
        } else {
            if ("40".equals(orderData.from)) {
                if (orderData.order_status.equals(ResourceUtils2.getString(R.string.to_be_single))) {
                    addTipText.setVisibility(View.VISIBLE);
                } else {
                    addTipText.setVisibility(View.GONE);
                }
            } else {
                addTipText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each callback receives the bean that was bound when the row's listeners were set, not a copy
     * chosen at click time.
     */
    public interface OrderActionListener {
        void onPrintClick(OrderListBean.OrderDataBean order);
        void onPrintPreviewClick(OrderListBean.OrderDataBean order);
        void onAddTipClick(OrderListBean.OrderDataBean order);
    }
}
