/*
 * Binds each OrderDataBean to one row of the order list, filling text from the bean and choosing
 * which badges, password lines and action buttons show. A tap on the whole row goes to the base
 * adapter's item listener. Print, print preview and add-tip taps go to the ItemChildClickListener
 * given through setChildClickListener, and do nothing while none is set. Most views are set on
 * both branches of each check because row views are reused across orders. The status block writes
 * a cancelled default and then overrides it per status, and the isChild flag is applied after it
 * so it can hide the print controls whatever the status chose.
 */
package com.brametix.chaojisong.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.BuildConfig;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.CalendarUtil;
import com.brametix.chaojisong.utils.UiUtils;

import java.util.List;

public class MyOrderListAdapter extends BaseRecyclerAdapter<OrderListBean.OrderDataBean> {

    /**
     * Receiver for the print, print preview and add-tip buttons; it may be null, and each tap
     * checks it before calling.
     */
    private ItemChildClickListener childClickListener;
    public MyOrderListAdapter(List<OrderListBean.OrderDataBean> datas) {
        super(datas);
    }

    public ItemChildClickListener getChildClickListener() {
        return childClickListener;
    }

    public void setChildClickListener(ItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    //是否是子条目, 用于隐藏打印机
    boolean isChild;

    /**
     * Reports the flag set by setChild; when it is true, bindData hides the print controls on
     * every row after the status logic has run.
     */
    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }
    @Override
    protected void bindData(BaseViewHolder holder, int position, OrderListBean.OrderDataBean mSub) {
        // The lambda captures this bind's bean and position, so a reused row reports the order it
        // currently shows.
        holder.getView(R.id.rlyt_order).setOnClickListener(v->{onItemClickListner.onItemClickListner(mSub, position);});
        //  订单类型
        TextView st_more_order_txt = holder.getView(R.id.st_more_order_txt);
        // 订单号
        TextView tvOrderNum = holder.getView(R.id.item_order_list_order_no);
        // 订单状态
        TextView tvOrderStatus = holder.getView(R.id.item_order_list_order_status);
        // 起点
        TextView tvOrigin = holder.getView(R.id.item_order_list_order_departure);
        // 终点
        TextView tvDestination = holder.getView(R.id.item_order_list_order_destination);
        // 下单日期
        TextView tvOrderDate = holder.getView(R.id.item_order_list_date);
        // 下单时间
        TextView tvOrderTime = holder.getView(R.id.item_order_list_time);
        // 配送平台
        TextView tvOrderType = holder.getView(R.id.tv_type);
        // 取件时间
        TextView tvPickUpTime = holder.getView(R.id.item_order_list_pickup_time);
        // 订单总额
        TextView tvOrderAmount = holder.getView(R.id.item_order_list_money);
        //取件密码
        TextView tvSend_pass = holder.getView(R.id.tv_password);
        TextView tvAccept_pass = holder.getView(R.id.tv_password_accept);
        //顺丰订单编号
        TextView tvSFOrder = holder.getView(R.id.item_order_list_order_no_sf);
        SuperTextView mWM_ELTextView = holder.getView(R.id.tv_meituan_eleme);
        View mLineSF = holder.getView(R.id.line_sf);
        View mLineTake = holder.getView(R.id.line_password);
        View mLineAccept = holder.getView(R.id.line_password_accept);
        //增加小费操作
        View addTip = holder.getView(R.id.tv_add_tip);
        addTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.addTipAction(mSub);
                }
            }
        });

        //打印操作
        View printContainer = holder.getView(R.id.printContainer);
        // Both buttons are made visible on every bind; whether the user sees them is decided only
        // by printContainer further down.
        holder.getView(R.id.printBtn).setVisibility(View.VISIBLE);
        holder.getView(R.id.printPreviewBtn).setVisibility(View.VISIBLE);

        holder.getView(R.id.printBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(childClickListener != null){
                    childClickListener.print(mSub);
                }
            }
        });

        holder.getView(R.id.printPreviewBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(childClickListener != null){
                    childClickListener.printPreview(mSub);
                }
            }
        });

        // 订单总价
        if (!TextUtils.isEmpty(mSub.from)) {
            // The total is written only when from is non-empty; otherwise it is cleared, so a
            // recycled row shows no other order's total.
            tvOrderAmount.setText(String.format(UiUtils.getText(R.string.order_price), mSub.total_fee));
        } else {
            tvOrderAmount.setText("");
        }

        // Only type 12 can show the secondary order number and its divider, and only when
        // sf_order_id is non-empty; type 7 and every other type hide both.
        if (mSub.type == 12) {
            if (!TextUtils.isEmpty(mSub.sf_order_id) && !mSub.sf_order_id.equals("")) {
                tvSFOrder.setVisibility(View.VISIBLE);
                mLineSF.setVisibility(View.VISIBLE);
                tvSFOrder.setText(String.format(UiUtils.getText(R.string.order_num_sf), mSub.sf_order_id));

            } else {
                tvSFOrder.setVisibility(View.GONE);
                mLineSF.setVisibility(View.GONE);
            }
        } else if (mSub.type == 7) {
            tvSFOrder.setVisibility(View.GONE);
            mLineSF.setVisibility(View.GONE);
        } else {
            tvSFOrder.setVisibility(View.GONE);
            mLineSF.setVisibility(View.GONE);
        }
        // from_type picks a platform label that is followed by day_sn, with values 3 and 33
        // sharing one label; any other value hides the label.
        if (mSub.from_type == 1) {
            mWM_ELTextView.setText("美团" + mSub.day_sn);
            mWM_ELTextView.setVisibility(View.VISIBLE);
        } else if (mSub.from_type == 2) {
            mWM_ELTextView.setText("饿了么" + mSub.day_sn);
            mWM_ELTextView.setVisibility(View.VISIBLE);
        } else if (mSub.from_type == 3 || mSub.from_type == 33) {
            mWM_ELTextView.setText("饿百" + mSub.day_sn);
            mWM_ELTextView.setVisibility(View.VISIBLE);
        } else if (mSub.from_type == 4) {
            mWM_ELTextView.setText("客如云" + mSub.day_sn);
            mWM_ELTextView.setVisibility(View.VISIBLE);
        } else if (mSub.from_type == 8) {
            mWM_ELTextView.setText("京东" + mSub.day_sn);
            mWM_ELTextView.setVisibility(View.VISIBLE);
        } else {
            mWM_ELTextView.setVisibility(View.GONE);
        }
        // A day_sn of 0 hides the label even when from_type matched, so this check overrides the
        // branch above.
        if (mSub.day_sn == 0) {
            mWM_ELTextView.setVisibility(View.GONE);
        }
        // 订单号
        tvOrderNum.setText(String.format(UiUtils.getText(R.string.order_num), mSub.order_no));
        // 配送地址
        mSub.sender_address_door = mSub.sender_address_door == null ? "" : mSub.sender_address_door;
        // Null door fields are replaced by empty strings and written back into the bean, so the
        // concatenations below never print "null" for them.
        mSub.receiver_address_door = mSub.receiver_address_door == null ? "" : mSub.receiver_address_door;

        // When rcity equals city the addresses are shown alone; otherwise each side is prefixed
        // with its city and " - ", and a null or empty rcity gives a receiver line that starts
        // with " - ".
        if (mSub.rcity != null && mSub.city.equals(mSub.rcity)) {
            tvOrigin.setText(mSub.sender_address + " " + mSub.sender_address_door);
            tvDestination.setText(mSub.receiver_address + " " + mSub.receiver_address_door);
        } else {
            mSub.rcity = mSub.rcity == null || TextUtils.isEmpty(mSub.rcity) ? "" : mSub.rcity;
            tvOrigin.setText(mSub.city + " - " + mSub.sender_address + " " + mSub.sender_address_door);
            tvDestination.setText(mSub.rcity + " - " + mSub.receiver_address + " " + mSub.receiver_address_door);

        }
        // 配送平台
        String order_taking = "";
        // Null or empty order_taking leaves the platform text blank.
        if (!TextUtils.isEmpty(mSub.order_taking)){
            order_taking = mSub.order_taking;
        }
        if (TextUtils.isEmpty(order_taking)) {
            tvOrderType.setText("");
        } else {
            // With BuildConfig.APP_ID 0 the order's own order_taking value is shown; any other app
            // id shows one fixed platform name instead.
            if (BuildConfig.APP_ID == 0){
                tvOrderType.setText(String.format("配送平台:%s", order_taking));
            }else {
                tvOrderType.setText(String.format("配送平台:%s", "快跑小哥"));
            }
        }
        String way = "";
        String day = "";
        String astrict = "";
        // is_send_now 1, 3 and 2 each choose a pickup wording, and only 3 adds the trailing
        // suffix; any other value leaves the wording empty.
        if (mSub.is_send_now == 1) {
            way = "立即取件";
        } else if (mSub.is_send_now == 3) {
            way = "随时可取";
            astrict = "前";
        } else if (mSub.is_send_now == 2) {
            way = "预约取件";
        }
        String expire = mSub.appoint_time;
        // appoint_time is expected in a "YYYY-MM-DD HH:MM:SS" shape; this keeps the text between
        // the first '-' and the last space, "MM-DD", to compare with CalendarUtil.getDay for
        // offsets 0 and 1.
        expire = expire.substring(expire.indexOf("-") + 1, expire.lastIndexOf(" "));
        if (expire.equals(CalendarUtil.getDay(0))) {
            day = "今天";
        } else if (expire.equals(CalendarUtil.getDay(1))) {
            day = "明天";
        } else {
            // For any day other than offsets 0 and 1 the full date part "YYYY-MM-DD" is shown and
            // the suffix is dropped.
            day = mSub.appoint_time.substring(0, mSub.appoint_time.lastIndexOf(" "));
            astrict = "";
        }
        StringBuilder mStrings = new StringBuilder();
        // dayTemp runs from the first space to the last colon, giving " HH:MM" with its leading
        // space and without seconds.
        String dayTemp = mSub.appoint_time.substring(mSub.appoint_time.indexOf(" "), mSub.appoint_time.lastIndexOf(":"));
        // Immediate pickup shows only its wording and a trailing space; every other kind becomes
        // wording, space, day label, time, space and suffix, so is_send_now 3 at offset 0 ends
        // with " HH:MM" followed by a space and the suffix.
        mStrings.append(way).append(way.equals("立即取件") ? "" : " " + day + dayTemp).append(" ").append(astrict);
        tvPickUpTime.setText(mStrings.toString());
        // Defaults for a status that matches none of the branches below: print controls hidden and
        // the cancelled text and background.
        printContainer.setVisibility(View.GONE);
        tvOrderStatus.setText("已取消");
        tvOrderStatus.setBackgroundResource(R.drawable.order_close);
        if (mSub.order_status.equals(UiUtils.getText(R.string.no_pay))) {
            printContainer.setVisibility(View.GONE);
            // expire_time_end is parsed as epoch seconds and compared with the current time in
            // seconds; 150 seconds left shows 2 minutes, because the division truncates.
            long currentTime = System.currentTimeMillis() / 1000;
            long endTime = Long.valueOf(mSub.expire_time_end);
            long payTime = endTime - currentTime;
            tvOrderStatus.setText(mSub.order_status);
            if (payTime > 0) {
                long time = payTime / 60;
                tvOrderStatus.setBackgroundResource(R.drawable.order_no_pay);
                tvOrderDate.setText("支付剩余" + time + "分钟");
                tvOrderStatus.setText(mSub.order_status);
            } else {
                // Once the payment window has passed, the row shows as cancelled even though
                // order_status still holds the unpaid text.
                tvOrderStatus.setText("已取消");
                tvOrderStatus.setBackgroundResource(R.drawable.order_close);
                // Cutting at the last ':' drops the seconds, so "YYYY-MM-DD HH:MM:SS" becomes
                // "YYYY-MM-DD HH:MM".
                tvOrderDate.setText(mSub.create_time.substring(0, mSub.create_time.lastIndexOf(":")));
            }
        } else if (mSub.order_status.equals(UiUtils.getText(R.string.order_finish))) {
            printContainer.setVisibility(View.GONE);
            tvOrderStatus.setBackgroundResource(R.drawable.order_complete);
            tvOrderStatus.setText(mSub.order_status);
            tvOrderDate.setText(mSub.create_time.substring(0, mSub.create_time.lastIndexOf(":")));
        } else if (mSub.order_status.equals(UiUtils.getText(R.string.order_cancel))) {
            printContainer.setVisibility(View.GONE);
            tvOrderStatus.setText(mSub.order_status);
            tvOrderStatus.setBackgroundResource(R.drawable.order_close);
            tvOrderDate.setText(mSub.create_time.substring(0, mSub.create_time.lastIndexOf(":")));
        } else if (mSub.order_status.equals(UiUtils.getText(R.string.order_close))) {
            printContainer.setVisibility(View.GONE);
            tvOrderStatus.setBackgroundResource(R.drawable.order_close);
            tvOrderStatus.setText(mSub.order_status);
            tvOrderDate.setText(mSub.create_time.substring(0, mSub.create_time.lastIndexOf(":")));
        } else if (mSub.order_status.equals(UiUtils.getText(R.string.to_be_single))) {
            //打印按钮
            if(mSub.bussiness_id!=0){
                // Print controls appear only for rows with a non-zero bussiness_id, and only in
                // the three active statuses.
                printContainer.setVisibility(View.VISIBLE);
            }
            tvOrderStatus.setText(mSub.order_status);
            tvOrderStatus.setBackgroundResource(R.drawable.to_be_single);
            tvOrderDate.setText(mSub.create_time.substring(0, mSub.create_time.lastIndexOf(":")));
        } else if (mSub.order_status.equals(UiUtils.getText(R.string.to_be_picked_up))) {
            if(mSub.bussiness_id!=0){
                printContainer.setVisibility(View.VISIBLE);
            }
            tvOrderStatus.setText(mSub.order_status);
            tvOrderStatus.setBackgroundResource(R.drawable.to_be_picked_up);
            tvOrderDate.setText(mSub.create_time.substring(0, mSub.create_time.lastIndexOf(":")));
        } else if (mSub.order_status.equals(UiUtils.getText(R.string.in_delivery))) {
            if(mSub.bussiness_id!=0){
                printContainer.setVisibility(View.VISIBLE);
            }
            tvOrderStatus.setText(mSub.order_status);
            tvOrderStatus.setBackgroundResource(R.drawable.order_ing);
            tvOrderDate.setText(mSub.create_time.substring(0, mSub.create_time.lastIndexOf(":")));
        }

        // The pickup password line shows only in the to-be-picked-up status with a non-empty
        // send_pass; otherwise it and its divider are hidden.
        if (mSub.order_status.equals(UiUtils.getText(R.string.to_be_picked_up)) && !TextUtils.isEmpty(mSub.send_pass)) {
            tvSend_pass.setVisibility(View.VISIBLE);
            mLineTake.setVisibility(View.VISIBLE);
            tvSend_pass.setText("取件密码 " + mSub.send_pass);
        } else {
            tvSend_pass.setVisibility(View.GONE);
            mLineTake.setVisibility(View.GONE);
        }
        // Likewise, the receipt password needs the in-delivery status and a non-empty accept_pass.
        if (mSub.order_status.equals(UiUtils.getText(R.string.in_delivery)) && !TextUtils.isEmpty(mSub.accept_pass)) {
            tvAccept_pass.setVisibility(View.VISIBLE);
            mLineAccept.setVisibility(View.VISIBLE);
            tvAccept_pass.setText("收件密码 " + mSub.accept_pass);
        } else {
            tvAccept_pass.setVisibility(View.GONE);
            mLineAccept.setVisibility(View.GONE);
        }





        // Runs after every status branch, so nested rows never show print controls.
        if(isChild){

            //子条目不显示打印机
            printContainer.setVisibility(View.GONE);
        }

        //是否是拼单 0表示不是拼单,大于0表示是拼单
        if (mSub.order_pin_id > 0) {
            st_more_order_txt.setText("拼");
            st_more_order_txt.setVisibility(View.VISIBLE);
        }
        else if(mSub.is_self_delivery == 1) {
            // The self-delivery badge shows only when order_pin_id is 0 or less, because the
            // merged-order badge takes priority.
            st_more_order_txt.setText("自");
            st_more_order_txt.setVisibility(View.VISIBLE);
        }
        else {
            st_more_order_txt.setVisibility(View.GONE);
        }
        //对于已取消、未支付或自配送的订单，不支持小费功能
        if (mSub.order_status.equals(UiUtils.getText(R.string.order_cancel)) ||
                mSub.order_status.equals(UiUtils.getText(R.string.no_pay)) || mSub.is_self_delivery == 1) {
            // An unpaid order whose payment window expired still hides the tip button, because the
            // check reads order_status, not the displayed text.
            holder.getView(R.id.tv_add_tip).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_add_tip).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Layout inflated for every row; it must contain each view id that bindData looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.item_order_list;
    }


    /**
     * Callbacks for the per-row print, preview and add-tip taps, each receiving the row's bean.
     */
    public interface ItemChildClickListener{
        void print(OrderListBean.OrderDataBean mSub);
        void printPreview(OrderListBean.OrderDataBean mSub);
        void addTipAction(OrderListBean.OrderDataBean mSub);
    }
}
