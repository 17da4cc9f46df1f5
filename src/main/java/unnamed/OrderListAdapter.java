/*
 * Binds each order bean to one list row: it fills the text fields, platform and status badges and
 * pickup time, and shows or hides the print, tip and ride controls from the bean's fields. All
 * binding happens in convert, which overrides the base adapter's hook and receives the row's
 * holder, position and bean. Row clicks go through onItemClick to the inherited itemClickListener.
 * Button clicks go to the OrderActionListener set with setListener, and the field is read when the
 * click happens, not when the row is bound. The hideButtons flag is read during binding to force
 * the print area off.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderListBean;

import java.util.List;

/**
 * Typed to OrderListBean.OrderDataBean, so each call to convert gets one order bean.
 */
public class OrderListAdapter extends BaseAdapter2<OrderListBean.OrderDataBean> {
    /**
     * Read at click time by the button handlers; while it is null, button clicks do nothing.
     */
    private OrderActionListener listener;

    /**
     * Passes the order list straight to the base adapter, which holds it.
     */
    public OrderListAdapter(List<OrderListBean.OrderDataBean> datas) {
        super(datas);
    }


    /**
     * Forwards the clicked bean and its position to the inherited itemClickListener; the view
     * argument is not used.
     */
    private void onItemClick(OrderListBean.OrderDataBean item, int position, View v) {
        itemClickListener.onItemClickListner(item, position);
    }

    /**
     * Every view id that convert looks up must exist in this layout, or the casts there fail on a
     * null view.
     */
    @Override
    protected int getItemLayout() {
        return R.layout.item_order_list;
    }

    /**
     * Only affects rows bound after it changes, because convert checks it near the end of binding.
     */
    boolean hideButtons;

    public OrderActionListener getListener() {
        return listener;
    }

    public boolean isHideButtons() {
        return hideButtons;
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public void setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
    }

    /**
     * Each callback receives the bean of the row whose button was tapped.
     */
    public interface OrderActionListener {
        void onPrint(OrderListBean.OrderDataBean orderDataBean);

        void onAddRide(OrderListBean.OrderDataBean orderDataBean);

        void onPrintPreview(OrderListBean.OrderDataBean orderDataBean);

        void onAddTip(OrderListBean.OrderDataBean orderDataBean);
    }

    @Override
    protected void convert(BaseAdapter2<OrderListBean.OrderDataBean>.ViewHolder holder, int position, OrderListBean.OrderDataBean bean) {
        // Each lambda captures this row's bean and position, so a rebind replaces the listener
        // with one for the new item.
        holder.getView(R.id.rlyt_order).setOnClickListener(v -> onItemClick(bean, position, v));

        TextView orderState;
        TextView stMoreOrderTxt = (TextView) holder.getView(R.id.st_more_order_txt);
        TextView orderNo = (TextView) holder.getView(R.id.item_order_list_order_no);
        orderState = (TextView) holder.getView(R.id.item_order_list_order_status);
        ImageView ivInput = (ImageView) holder.getView(R.id.iv_input);
        TextView sender_name = (TextView) holder.getView(R.id.tv_sender_text_name);
        TextView departure = (TextView) holder.getView(R.id.item_order_list_order_departure);
        ImageView ivOut = (ImageView) holder.getView(R.id.iv_out);
        TextView receiver_name = (TextView) holder.getView(R.id.tv_receiver_text_name);
        TextView destination = (TextView) holder.getView(R.id.item_order_list_order_destination);
        TextView date = (TextView) holder.getView(R.id.item_order_list_date);
        TextView time = (TextView) holder.getView(R.id.item_order_list_time);
        TextView type = (TextView) holder.getView(R.id.tv_type);
        TextView pickUpTime = (TextView) holder.getView(R.id.item_order_list_pickup_time);
        TextView money = (TextView) holder.getView(R.id.item_order_list_money);
        TextView password = (TextView) holder.getView(R.id.tv_password);
        TextView password_accept = (TextView) holder.getView(R.id.tv_password_accept);
        TextView tv_sf = (TextView) holder.getView(R.id.item_order_list_order_no_sf);
        SuperTextView tv_meituan_eleme = (SuperTextView) holder.getView(R.id.tv_meituan_eleme);
        SuperTextView stPlatformLabel = (SuperTextView) holder.getView(R.id.st_platform_label);
        View lineSf = holder.getView(R.id.line_sf);
        View line_password;
        View line_password_accept;
        line_password = holder.getView(R.id.line_password);
        line_password_accept = holder.getView(R.id.line_password_accept);
        TextView tvAddTip = (TextView) holder.getView(R.id.tv_add_tip);
        TextView tvAddRide = (TextView) holder.getView(R.id.tv_add_ride);
        // The anonymous handler reads the listener field when clicked, so a listener set after
        // binding still receives the event.
        tvAddTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddTip(bean);
                }
            }
        });
        tvAddRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddRide(bean);
                }
            }
        });


        // The print container's visibility is decided later from the order status; the buttons
        // inside it are always made visible and wired here.
        View printContainer = holder.getView(R.id.printContainer);
        {
            holder.getView(R.id.printBtn).setVisibility(View.VISIBLE);
            holder.getView(R.id.printPreviewBtn).setVisibility(View.VISIBLE);

            holder.getView(R.id.printBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrint(bean);
                    }
                }
            });
            holder.getView(R.id.printPreviewBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrintPreview(bean);
                    }
                }
            });
        }

        // An empty from clears the money text whatever total_fee holds.
        if (!TextUtils.isEmpty(bean.from)) {
            // Values containing "~" or no longer than 6 characters are shown as received. Longer
            // ones are parsed and rounded to two decimals, so "12.3456" becomes "12.35", and the
            // raw text is used if parsing throws. "12.5" is shown unchanged.
            if ((!TextUtils.isEmpty(bean.total_fee)) && (!bean.total_fee.contains("~")) && bean.total_fee.length() > 6) {
                try {
                    double price = Double.valueOf(bean.total_fee);
                    money.setText(String.format(ColorUtils.getString(R.string.order_price), String.format("%.2f", price)));
                } catch (Exception e) {
                    money.setText(String.format(ColorUtils.getString(R.string.order_price), bean.total_fee));
                }
            } else {
                money.setText(String.format(ColorUtils.getString(R.string.order_price), bean.total_fee));
            }
        } else {
            money.setText("");
        }
        // For type 12 the extra order number and its divider appear only when sf_order_id is
        // non-empty; with an empty id their visibility is left as it was. Every other type hides
        // both.
        if (bean.type == 12) {
            if (!TextUtils.isEmpty(bean.sf_order_id) && !bean.sf_order_id.equals("")) {
                tv_sf.setVisibility(View.VISIBLE);
                lineSf.setVisibility(View.VISIBLE);
                tv_sf.setText(String.format(ColorUtils.getString(R.string.order_num_sf), bean.sf_order_id));
            }
        } else if (bean.type == 7) {
            tv_sf.setVisibility(View.GONE);
            lineSf.setVisibility(View.GONE);
        } else {
            tv_sf.setVisibility(View.GONE);
            lineSf.setVisibility(View.GONE);
        }

        // 标记list的各个item的来源平台是美团还是饿了吗
        if (bean.from_type == 1) {
            tv_meituan_eleme.setText("美团" + bean.day_sn);
            tv_meituan_eleme.setVisibility(View.VISIBLE);
        } else if (bean.from_type == 2) {
            tv_meituan_eleme.setText("饿了么" + bean.day_sn);
            tv_meituan_eleme.setVisibility(View.VISIBLE);
        } else if (bean.from_type == 3 || bean.from_type == 33) {
            tv_meituan_eleme.setText("饿百" + bean.day_sn);
            tv_meituan_eleme.setVisibility(View.VISIBLE);
        } else if (bean.from_type == 4) {
            tv_meituan_eleme.setText("客如云" + bean.day_sn);
            tv_meituan_eleme.setVisibility(View.VISIBLE);
        } else if (bean.from_type == 7) {
            tv_meituan_eleme.setText("抖音" + bean.day_sn);
            tv_meituan_eleme.setVisibility(View.VISIBLE);
        } else if (bean.from_type == 8) {
            tv_meituan_eleme.setText("京东" + bean.day_sn);
            tv_meituan_eleme.setVisibility(View.VISIBLE);
        } else {
            tv_meituan_eleme.setVisibility(View.GONE);
        }
        // Runs after the from_type branches, so a zero day_sn hides the badge even when a platform
        // matched.
        if (bean.day_sn == 0) {
            tv_meituan_eleme.setVisibility(View.GONE);
        }
        // from "40" and "161" swap the sender and receiver glyphs and show a platform tag; every
        // other value gets the default glyphs and no tag.
        if ("40".equals(bean.from)) {
            sender_name.setText("装");
            receiver_name.setText("卸");
            stPlatformLabel.setVisibility(View.VISIBLE);
            stPlatformLabel.setText("货拉拉");
        } else if ("161".equals(bean.from)) {
            sender_name.setText("买");
            receiver_name.setText("收");
            stPlatformLabel.setVisibility(View.VISIBLE);
            stPlatformLabel.setText("帮买帮送");
        } else {
            sender_name.setText("寄");
            receiver_name.setText("收");
            stPlatformLabel.setVisibility(View.GONE);
        }

        orderNo.setText(String.format(ColorUtils.getString(R.string.order_num), bean.order_no));
        // Null door strings are replaced with "" in the bean itself, so the concatenations below
        // never print "null" and later reads of the bean see "" too.
        bean.sender_address_door = bean.sender_address_door == null ? "" : bean.sender_address_door;
        bean.receiver_address_door = (bean.receiver_address_door == null ? "" : bean.receiver_address_door);
        // A null rcity always falls to the else branch, because the first test needs it non-null.
        // When both cities match, the city prefix is dropped from both addresses.
        if ((null != bean.rcity) && bean.city.equals(bean.rcity)) {
            departure.setText(bean.sender_address + " " + bean.sender_address_door);
            destination.setText(bean.receiver_address + " " + bean.receiver_address_door);
        } else {
            // rcity is normalised to "" in the bean so the destination reads " - address" rather
            // than "null - address".
            if (null == bean.rcity || TextUtils.isEmpty(bean.rcity)) {
                bean.rcity = "";
            }
            departure.setText(bean.city + " - " + bean.sender_address + " " + bean.sender_address_door);
            destination.setText(bean.rcity + " - " + bean.receiver_address + " " + bean.receiver_address_door);
        }


        String typeName = "";
        if (!TextUtils.isEmpty(bean.order_taking)) {
            typeName = bean.order_taking;
        }
        // An empty order_taking clears the text. Otherwise deliveryPlatform 1 shows a fixed name,
        // 0, 2 and 3 show order_taking, and any other value leaves the text as it was.
        if (TextUtils.isEmpty(typeName)) {
            type.setText("");
        } else {
            if (AppConfig.deliveryPlatform == 0) {
                type.setText(String.format("配送平台:%s", typeName));
            } else if (AppConfig.deliveryPlatform == 1) {
                type.setText(String.format("配送平台:%s", "快跑小哥"));
            } else if (AppConfig.deliveryPlatform == 2) {
                type.setText(String.format("配送平台:%s", typeName));
            } else if (AppConfig.deliveryPlatform == 3) {
                type.setText(String.format("配送平台:%s", typeName));
            }
        }


        String takeTime = "";
        String timeType = "";
        String timeTypeEnd = "";

        // is_send_now 3 alone sets a suffix, and it is kept only when the day is today or
        // tomorrow. Values other than 1, 2 and 3 leave the label empty.
        if (bean.is_send_now == 1) {
            timeType = "立即取件";
        } else if (bean.is_send_now == 3) {
            timeType = "随时可取";
            timeTypeEnd = "前";
        } else if (bean.is_send_now == 2) {
            timeType = "预约取件";
        }
        takeTime = bean.appoint_time;
        // appoint_time must be non-null and shaped like "yyyy-MM-dd HH:mm:ss", or substring
        // throws. The part from the first '-' to the last space, e.g. "MM-dd", is compared with
        // TimeFormatter2's today and tomorrow values.
        String dayText = takeTime.substring(takeTime.indexOf("-") + 1, takeTime.lastIndexOf(" "));//时间类型(今天/明天)
        // Matching today's value gives the today label, tomorrow's gives the tomorrow label, and
        // anything else falls to the full date.
        if (dayText.equals(TimeFormatter2.getDayString(0))) {
            dayText = "今天";
        } else if (dayText.equals(TimeFormatter2.getDayString(1))) {
            dayText = "明天";
        } else {// 超过两天，返回格式化后的年月日
            // The date keeps everything before the last space, for example "yyyy-MM-dd", and the
            // suffix is cleared so it never follows a full date.
            dayText = takeTime.substring(0, takeTime.lastIndexOf(" "));
            timeTypeEnd = "";
        }
        // From the first space up to the last ':', keeping the leading space: "... 14:30:00" gives
        // " 14:30", ready to append to dayText.
        String clockText = takeTime.substring(takeTime.indexOf(" "), takeTime.lastIndexOf(":"));
        // is_send_now 1 shows only its label. Other values add the day and clock: is_send_now 2
        // with a tomorrow date and " 14:30" gives label + " " + tomorrow label + " 14:30" + " ". A
        // space is always appended before the suffix, even when the suffix is empty.
        pickUpTime.setText(timeType + (timeType.equals("立即取件") ? "" : " " + dayText + clockText) + " " + timeTypeEnd);
        // The print area starts hidden, and only the three active-status branches below can reveal
        // it.
        printContainer.setVisibility(View.GONE);//打印区域

        // This default label and background remain when the fallback branch's switch matches no
        // logistics_status, for example 7 keeps the closed background.
        orderState.setText("已取消");
        orderState.setBackgroundResource(R.drawable.order_close);

        // Statuses are matched by text against string resources, so order_status must be non-null
        // and must equal the resource text exactly.
        if (bean.order_status.equals(ColorUtils.getString(R.string.no_pay))) {
            printContainer.setVisibility(View.GONE);
            long currentTime = System.currentTimeMillis() / 1000;
            // expire_time_end is parsed as a count of epoch seconds and must be numeric, or
            // Long.valueOf throws.
            long expireTime = Long.valueOf(bean.expire_time_end) - currentTime;
            orderState.setText(bean.order_status);
            // With 150 seconds left, integer division gives "2" minutes, and with 59 seconds it
            // gives 0. At zero or below, the row shows as cancelled with its creation time.
            if (expireTime > 0) {
                expireTime = expireTime / 60;
                orderState.setBackgroundResource(R.drawable.order_no_pay);
                date.setText("支付剩余" + expireTime + "分钟");
                orderState.setText(bean.order_status);


            } else {
                orderState.setText("已取消");
                orderState.setBackgroundResource(R.drawable.order_close);
                // Cutting at the last ':' drops the seconds, so "yyyy-MM-dd HH:mm:ss" becomes
                // "yyyy-MM-dd HH:mm". The same cut is used in the other status branches.
                date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));
            }

        } else if (bean.order_status.equals(ColorUtils.getString(R.string.order_finish))) {
            printContainer.setVisibility(View.GONE);
            orderState.setBackgroundResource(R.drawable.order_complete);
            orderState.setText(bean.order_status);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));

        } else if (bean.order_status.equals(ColorUtils.getString(R.string.order_cancel))) {
            printContainer.setVisibility(View.GONE);
            orderState.setText(bean.order_status);
            orderState.setBackgroundResource(R.drawable.order_close);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));

        } else if (bean.order_status.equals(ColorUtils.getString(R.string.order_close))) {
            printContainer.setVisibility(View.GONE);
            orderState.setBackgroundResource(R.drawable.order_close);
            orderState.setText(bean.order_status);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));
        } else if (bean.order_status.equals(ColorUtils.getString(R.string.to_be_single))) {// 待接单
            // In the three active statuses, the print area appears only for orders with a non-zero
            // bussiness_id.
            if (bean.bussiness_id != 0) {
                printContainer.setVisibility(View.VISIBLE);
            }
            orderState.setText(bean.order_status);
            orderState.setBackgroundResource(R.drawable.to_be_single);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));
        } else if (bean.order_status.equals(ColorUtils.getString(R.string.to_be_picked_up))) {
            if (bean.bussiness_id != 0) {
                printContainer.setVisibility(View.VISIBLE);
            }
            orderState.setText(bean.order_status);
            orderState.setBackgroundResource(R.drawable.to_be_picked_up);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));
        } else if (bean.order_status.equals(ColorUtils.getString(R.string.in_delivery))) {
            if (bean.bussiness_id != 0) {
                printContainer.setVisibility(View.VISIBLE);
            }
            orderState.setText(bean.order_status);
            orderState.setBackgroundResource(R.drawable.order_ing);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));

        } else if (bean.order_status.equals(ColorUtils.getString(R.string.order_pay_late))) {//待付尾款
            printContainer.setVisibility(View.GONE);
            orderState.setText(bean.order_status);
            orderState.setBackgroundResource(R.drawable.order_no_pay);
            // For from "40" with a positive unpaid_price_fen, the money text is replaced by fen
            // divided by 100, so 1250 shows as "12.50". This branch sets no date text.
            if (!TextUtils.isEmpty(bean.from) && bean.from.equals("40")) {
                if (bean.unpaid_price_fen > 0) {
                    double price = bean.unpaid_price_fen / 100.0;
                    money.setText(String.format(ColorUtils.getString(R.string.order_price), String.format("%.2f", price)));
                }
            }
        } else if (bean.order_status.equals(ColorUtils.getString(R.string.send_pay_bill))) {
            orderState.setText(bean.order_status);
            orderState.setBackgroundResource(R.drawable.order_ing);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));
        } else {

            // For any other status text, logistics_status picks only the background, and the raw
            // order_status is shown as the label.
            switch (bean.logistics_status) {
                case 0://未支付
                    orderState.setBackgroundResource(R.drawable.order_no_pay);
                    break;
                case 1://待接单
                    orderState.setBackgroundResource(R.drawable.to_be_single);
                    break;
                case 2://待取货
                    orderState.setBackgroundResource(R.drawable.to_be_picked_up);
                    break;
                case 3://配送中
                    // In delivery, a status containing this substring gets the unpaid background
                    // instead of the in-delivery one.
                    if (bean.order_status.contains("投诉")) {
                        orderState.setBackgroundResource(R.drawable.order_no_pay);
                    } else {
                        orderState.setBackgroundResource(R.drawable.order_ing);
                    }
                    break;
                case 4: //订单完成
                    orderState.setBackgroundResource(R.drawable.order_complete);
                    break;
                case 5://关闭订单
                case 6: //订单已取消
                    orderState.setBackgroundResource(R.drawable.order_close);
                    break;

            }
            orderState.setText(bean.order_status);
            date.setText(bean.create_time.substring(0, bean.create_time.lastIndexOf(":")));
        }

        // The pickup password shows only in the to-be-picked-up status with a non-empty send_pass;
        // the divider follows the same rule.
        if ((bean.order_status.equals(ColorUtils.getString(R.string.to_be_picked_up))) && (!TextUtils.isEmpty(bean.send_pass))) {
            password.setVisibility(View.VISIBLE);
            line_password.setVisibility(View.VISIBLE);
            password.setText("取件密码 " + bean.send_pass);
        } else {
            password.setVisibility(View.GONE);
            line_password.setVisibility(View.GONE);
        }
        // The receive password follows the same rule, using the in-delivery status and
        // accept_pass.
        if ((bean.order_status.equals(ColorUtils.getString(R.string.in_delivery))) && (!TextUtils.isEmpty(bean.accept_pass))) {
            password_accept.setVisibility(View.VISIBLE);
            line_password_accept.setVisibility(View.VISIBLE);
            password_accept.setText("收件密码 " + bean.accept_pass);
        } else {
            password_accept.setVisibility(View.GONE);
            line_password_accept.setVisibility(View.GONE);
        }


        // Must come after the status branches, or a later branch could show the print area again.
        if (hideButtons) {
            printContainer.setVisibility(View.GONE);
        }

        // A positive order_pin_id takes precedence, so a pinned self-delivery order shows only the
        // pin badge.
        if (bean.order_pin_id > 0) {
            stMoreOrderTxt.setText("拼");
            stMoreOrderTxt.setVisibility(View.VISIBLE);
        } else if (bean.is_self_delivery == 1) {
            stMoreOrderTxt.setText("自");
            stMoreOrderTxt.setVisibility(View.VISIBLE);
        } else {
            stMoreOrderTxt.setVisibility(View.GONE);
        }

        // The checks run in order. Cancelled or unpaid orders hide the tip button first, then
        // self-delivery orders. For from "40" the button shows only while the status is
        // to_be_single, and for every other source it shows.
        if ((bean.order_status.equals(ColorUtils.getString(R.string.order_cancel))) || (bean.order_status.equals(ColorUtils.getString(R.string.no_pay)))) {
            tvAddTip.setVisibility(View.GONE);
        } else if (bean.is_self_delivery == 1) {//自送订单不能小费加价
            tvAddTip.setVisibility(View.GONE);
        } else {
            if ("40".equals(bean.from)) {
                //40货拉拉
                if (bean.order_status.equals(ColorUtils.getString(R.string.to_be_single))) {
                    tvAddTip.setVisibility(View.VISIBLE);
                } else {
                    tvAddTip.setVisibility(View.GONE);
                }
            } else {
                tvAddTip.setVisibility(View.VISIBLE);
            }
        }

        // This compares against a literal rather than a string resource. The ride button needs all
        // five conditions: that status, a source other than "40" or "161", no pin and not
        // self-delivered.
        if (bean.order_status.equals("派单中")
                && !"40".equals(bean.from)
                && !"161".equals(bean.from)
                && bean.order_pin_id == 0
                && bean.is_self_delivery == 0) {
            //状态为派单中，不是货拉拉和帮送
            tvAddRide.setVisibility(View.VISIBLE);
        } else {
            tvAddRide.setVisibility(View.GONE);
        }
    }

}
