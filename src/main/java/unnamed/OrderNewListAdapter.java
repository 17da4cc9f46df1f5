/*
 * Binds one order bean per list row into the item_order_new layout and turns taps on that row into
 * OrderActionListener callbacks. BaseAdapter2 asks getItemLayoutId for the row layout and calls
 * convert for each row. convert looks up its views once, then runs a fixed series of passes over
 * them; later passes overwrite the visibility, labels, colors and enabled state set by earlier
 * ones, so moving a block changes what a row shows. Several buttons are routed by their current
 * label text, in convert's handlers or in buttonActionListener, so the label chosen while binding
 * decides which callback a tap reaches. convert also writes some values back into the bean: empty
 * door strings, a default countdown and the pickup checkbox flag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.OrderReceiveInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderNewListAdapter extends BaseAdapter2<OrderNewListBean> {
    /**
     * Context used for every color lookup through getResources, for the platform grid adapter and
     * for ImageLoader2 icon loads.
     */
    private Context context;
    /**
     * Layout mode passed in by the caller at construction and kept for the adapter's lifetime.
     */
    private int layoutMode;

    /**
     * Callbacks the row forwards user actions to. Each one receives the bean bound to the row and
     * the position convert was called with; the adapter only decides which callback fires and
     * leaves the action itself to the implementer.
     */
    public interface OrderActionListener {
        void onMapClick(OrderNewListBean bean, int position);

        void onAddRide(OrderNewListBean bean, int position);

        /**
         * Reached from a row tap when the bean has is_pickup 1, is_send_now 13 and does not meet
         * the meitui_status below 4 with parent_from_type 11 rule that leads to
         * onSpecialOrderClick instead.
         */
        void onSelfPickupClick(OrderNewListBean bean, int position);

        void onShopGoodsClick(OrderNewListBean bean, int position);

        /**
         * Fired by a tap on the order detail block when order_status is anything but 1; status 1
         * goes to onWaitTakeOrderClick instead.
         */
        void onOrderDetailClick(OrderNewListBean bean, int position);

        void onWaitTakeOrderClick(OrderNewListBean bean, int position);

        void onContactCustomer(OrderNewListBean bean, int position);

        void onAddTips(OrderNewListBean bean, int position);

        /**
         * Fired by the auto-send button when its label contains the CANCEL_ORDER name, and by a
         * normal-row button labelled CANCEL_ORDER when order_status is 1 or 2.
         */
        void onCancelRequest(OrderNewListBean bean, int position);

        void onBackOrder(OrderNewListBean bean, int position);

        /**
         * is_check_box_click is true only for a row tap that has just flipped the bean's pickup
         * checkbox flag; the submit button, the SUBMIT_ORDER label route and plain row taps pass
         * false.
         */
        void onSubmitOrder(OrderNewListBean bean, int position, boolean is_check_box_click);

        /**
         * Reached only through buttonActionListener when a button's trimmed label equals the
         * FOOD_ORDER name, which the meal button carries while preparation is still pending.
         */
        void onFoodOrder(OrderNewListBean bean, int position);

        /**
         * Fired by the auto-send button when its label lacks the CANCEL_ORDER name, or by a
         * normal-row button whose label equals the SHOP_AUTO_SEND name.
         */
        void onShopAutoSend(OrderNewListBean bean, int position);

        void onAgainOrder(OrderNewListBean bean, int position);

        /**
         * Fired for a CANCEL_ORDER label when order_status is anything other than 1 or 2, for
         * example 0 or below on an unpaid order.
         */
        void onCancelOrder(OrderNewListBean bean, int position);

        void onContinuePay(OrderNewListBean bean, int position);

        /**
         * Chosen on a row tap in the type 0 list with status index 0 or 11 when meitui_status is
         * below 4 and parent_from_type is 11, whatever the pickup flag.
         */
        void onSpecialOrderClick(OrderNewListBean bean, int position);

        void onContactRide(OrderNewListBean bean, int position);

        void onReceiverPhoneClick(OrderNewListBean bean, int position);

        /**
         * Fired by the right-hand block of the meal description row; once a stuck-meal report is
         * recorded that block is disabled, and a disabled view does not run its click listener.
         */
        void onMealExReport(OrderNewListBean bean, int position);

        void onFixAddress(OrderNewListBean bean, int position);

        void onFixPhone(OrderNewListBean bean, int position);

        /**
         * Shared by both ignore buttons, the one in the export function row and the second one
         * shown in the status index 11 list.
         */
        void onIgnoreOrder(OrderNewListBean bean,
                           int position);

        void onEditClick(OrderNewListBean bean, int position);

        void onQuickReply(OrderNewListBean bean, int position);

        void onRemarkCopy(OrderNewListBean bean, int position);

        void onOrderNoCopy(OrderNewListBean bean, int position);
    }

    /**
     * Receiver of every tap forwarded from a row; it stays null until setOrderActionListener is
     * called.
     */
    private OrderActionListener orderActionListener;

    /**
     * Hands the bean list to BaseAdapter2, which owns it; this class only keeps the Context and
     * the layout mode.
     */
    public OrderNewListAdapter(Context context, List<OrderNewListBean> datas, int layoutMode) {
        super(datas);
        this.context = context;
        this.layoutMode = layoutMode;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_order_new;
    }

    @Override
    protected void convert(final BaseAdapter2<OrderNewListBean>.ViewHolder holder, final int position, final OrderNewListBean item) {
        // Hex text of the R.color.app_theme_btn_bg resource identifier; the header color falls
        // back to "#" plus this text whenever from_type_color is missing, does not parse, or
        // from_type_name is empty.
        String colorType = Integer.toHexString(R.color.app_theme_btn_bg);
        LinearLayout ll_top_content = holder.getView(R.id.ll_top_content);
        LinearLayout ll_data_title = holder.getView(R.id.ll_data_title);
        SuperTextView st_more_order_txt = holder.getView(R.id.st_more_order_txt);
        ImageView iv_data_checkbox = holder.getView(R.id.iv_data_checkbox);
        TextView tv_checkbox_index = holder.getView(R.id.tv_checkbox_index);
        ImageView iv_type = holder.getView(R.id.iv_type);
        TextView tv_tag_num = holder.getView(R.id.tv_tag_num);
        TextView tv_price = holder.getView(R.id.tv_price);
        ImageView order_status_type = holder.getView(R.id.order_status_type);
        LinearLayout ll_shop_content = holder.getView(R.id.ll_shop_content);
        SuperTextView st_shop_name = holder.getView(R.id.st_shop_name);
        LinearLayout ll_order_top_reminder_content = holder.getView(R.id.ll_order_top_reminder_content);
        TextView tv_order_reminder_name = holder.getView(R.id.tv_order_reminder_name);
        TextView tv_order_reminder_time = holder.getView(R.id.tv_order_reminder_time);
        SuperTextView tv_order_reminder_reply = holder.getView(R.id.tv_order_reminder_reply);
        TextView tv_order_refund_tip = holder.getView(R.id.tv_order_refund_tip);
        LinearLayout ll_order_one_top_content = holder.getView(R.id.ll_order_one_top_content);
        TextView tv_order_top_one_text = holder.getView(R.id.tv_order_top_one_text);
        // The five top-line slots are cleared before any branch runs, so a slot that the time
        // logic below leaves unset shows nothing instead of text from an earlier bind of these
        // views.
        tv_order_top_one_text.setText("");
        TextView tv_order_top_two_text = holder.getView(R.id.tv_order_top_two_text);
        tv_order_top_two_text.setText("");
        TextView tv_order_top_three_text = holder.getView(R.id.tv_order_top_three_text);
        tv_order_top_three_text.setText("");
        TextView tv_order_top_four_text = holder.getView(R.id.tv_order_top_four_text);
        tv_order_top_four_text.setText("");
        TextView tv_order_top_five_text = holder.getView(R.id.tv_order_top_five_text);
        tv_order_top_five_text.setText("");
        LinearLayout ll_sender_content = holder.getView(R.id.ll_sender_content);
        RelativeLayout rl_sender_type_content = holder.getView(R.id.rl_sender_type_content);
        ImageView iv_sender_img_bg = holder.getView(R.id.iv_sender_img_bg);
        TextView tv_sender_text_name = holder.getView(R.id.tv_sender_text_name);
        TextView tv_sender_title_name = holder.getView(R.id.tv_sender_title_name);
        TextView tv_sender_title_des = holder.getView(R.id.tv_sender_title_des);
        LinearLayout ll_receiver_content = holder.getView(R.id.ll_receiver_content);
        RelativeLayout rl_receiver_type_content = holder.getView(R.id.rl_receiver_type_content);
        ImageView iv_receiver_img_bg = holder.getView(R.id.iv_receiver_img_bg);
        TextView tv_receiver_text_name = holder.getView(R.id.tv_receiver_text_name);
        TextView tv_receiver_title_name = holder.getView(R.id.tv_receiver_title_name);
        TextView tv_receiver_title_des = holder.getView(R.id.tv_receiver_title_des);
        ImageView iv_location_map = holder.getView(R.id.iv_location_map);
        ImageView iv_receiver_phone = holder.getView(R.id.iv_receiver_phone);
        LinearLayout ll_remark_content = holder.getView(R.id.ll_remark_content);
        TextView tv_remarks_title = holder.getView(R.id.tv_remarks_title);
        TextView tv_remarks = holder.getView(R.id.tv_remarks);
        ImageView iv_remark_copy = holder.getView(R.id.iv_remark_copy);
        LinearLayout ll_order_shop_goods = holder.getView(R.id.ll_order_shop_goods);
        SuperTextView st_shop_good_num = holder.getView(R.id.st_shop_good_num);
        SuperTextView st_shop_income = holder.getView(R.id.st_shop_income);
        SuperTextView st_shop_good_des = holder.getView(R.id.st_shop_good_des);
        View ll_ll_order_detail_line = holder.getView(R.id.ll_ll_order_detail_line);
        LinearLayout ll_order_food_content = holder.getView(R.id.ll_order_food_content);
        LinearLayout ll_order_food_title_content = holder.getView(R.id.ll_order_food_title_content);
        LinearLayout ll_order_food_title_left = holder.getView(R.id.ll_order_food_title_left);
        TextView tv_order_food_title_one = holder.getView(R.id.tv_order_food_title_one);
        TextView tv_order_food_title_two = holder.getView(R.id.tv_order_food_title_two);
        TextView tv_order_food_title_three = holder.getView(R.id.tv_order_food_title_three);
        LinearLayout ll_order_food_title_right = holder.getView(R.id.ll_order_food_title_right);
        SuperTextView st_shop_food_title_right_btn = holder.getView(R.id.st_shop_food_title_right_btn);
        LinearLayout ll_order_food_des_content = holder.getView(R.id.ll_order_food_des_content);
        LinearLayout ll_order_food_des_left = holder.getView(R.id.ll_order_food_des_left);
        TextView tv_order_food_des_one = holder.getView(R.id.tv_order_food_des_one);
        TextView tv_order_food_des_two = holder.getView(R.id.tv_order_food_des_two);
        TextView tv_order_food_des_three = holder.getView(R.id.tv_order_food_des_three);
        LinearLayout ll_order_food_des_right = holder.getView(R.id.ll_order_food_des_right);
        TextView tv_order_food_des_right_one = holder.getView(R.id.tv_order_food_des_right_one);
        TextView tv_order_food_des_right_two = holder.getView(R.id.tv_order_food_des_right_two);
        ImageView iv_order_food_des_right_arrow = holder.getView(R.id.iv_order_food_des_right_arrow);
        LinearLayout ll_order_food_status_content = holder.getView(R.id.ll_order_food_status_content);
        TextView tv_order_food_status_one = holder.getView(R.id.tv_order_food_status_one);
        TextView tv_order_food_status_right = holder.getView(R.id.tv_order_food_status_right);
        // Cleared up front because no later branch in this method writes this field.
        tv_order_food_status_right.setText("");
        LinearLayout ll_order_detail_content = holder.getView(R.id.ll_order_detail_content);
        TextView tv_order_no = holder.getView(R.id.tv_order_no);
        ImageView iv_order_no_copy = holder.getView(R.id.iv_order_no_copy);
        SuperTextView tv_order_status = holder.getView(R.id.tv_order_status);
        SuperTextView st_export_order_ignore_two = holder.getView(R.id.st_export_order_ignore_two);
        LinearLayout ll_wait_take_order = holder.getView(R.id.ll_wait_take_order);
        TextView tv_wait_take_order = holder.getView(R.id.tv_wait_take_order);
        GridView gv_wait_take_platform = holder.getView(R.id.gv_wait_take_platform);
        // A transparent selector keeps the platform grid from drawing its default highlight when
        // the row is pressed.
        gv_wait_take_platform.setSelector(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout rl_take_order_detail = holder.getView(R.id.rl_take_order_detail);
        ImageView iv_take_order_time_icon = holder.getView(R.id.iv_take_order_time_icon);
        TextView tv_take_order_time = holder.getView(R.id.tv_take_order_time);
        LinearLayout ll_take_platform_content = holder.getView(R.id.ll_take_platform_content);
        TextView tv_take_platform = holder.getView(R.id.tv_take_platform);
        ImageView tv_take_platform_icon = holder.getView(R.id.tv_take_platform_icon);
        View v_order_detail_bottom_line = holder.getView(R.id.v_order_detail_bottom_line);
        LinearLayout ll_export_operating_function = holder.getView(R.id.ll_export_operating_function);
        SuperTextView tv_export_fix_phone = holder.getView(R.id.tv_export_fix_phone);
        SuperTextView tv_export_fix_address = holder.getView(R.id.tv_export_fix_address);
        SuperTextView st_export_order_ignore = holder.getView(R.id.st_export_order_ignore);
        SuperTextView st_export_order_edit = holder.getView(R.id.st_export_order_edit);
        LinearLayout ll_order_export_operating = holder.getView(R.id.ll_order_export_operating);
        SuperTextView st_export_auto_send = holder.getView(R.id.st_export_auto_send);
        SuperTextView st_export_submit_order = holder.getView(R.id.st_export_submit_order);
        SuperTextView st_shop_good_unready_btn = holder.getView(R.id.st_shop_good_unready_btn);
        LinearLayout ll_order_normal_operating = holder.getView(R.id.ll_order_normal_operating);
        SuperTextView st_normal_one = holder.getView(R.id.st_normal_one);
        SuperTextView st_normal_two = holder.getView(R.id.st_normal_two);
        SuperTextView st_normal_three = holder.getView(R.id.st_normal_three);
        LinearLayout ll_order_export_not_operating = holder.getView(R.id.ll_order_export_not_operating);
        SuperTextView st_export_order_not_tip = holder.getView(R.id.st_export_order_not_tip);
        SuperTextView st_export_order_not_again = holder.getView(R.id.st_export_order_not_again);

        // First pass. A bean counts as a placed order when it has an order number and order_status
        // above zero; such rows show the detail block and hide every export button row, while
        // other rows do the opposite.
        if (!TextUtils.isEmpty(item.getOrder_no()) && item.getOrder_status() > 0) {
            ll_export_operating_function.setVisibility(View.GONE);
            ll_order_export_operating.setVisibility(View.GONE);
            ll_order_export_not_operating.setVisibility(View.GONE);
            ll_order_detail_content.setVisibility(View.VISIBLE);

            // Inside this branch order_status is already above zero, so the bracketed part is true
            // here and only status index -1 decides. Those rows swap the normal three-button row
            // for the export row and label its submit button AGAIN_ORDER.
            if (item.getOrder_status_index() == -1 && (item.getOrder_status() > 0 || !item.cancel_status.contains("1") || !item.getCancel_status().contains("2") || !item.getCancel_status().contains("4"))) {
                ll_order_normal_operating.setVisibility(View.GONE);
                ll_order_export_operating.setVisibility(View.VISIBLE);
                st_export_submit_order.setText(OrderType.AGAIN_ORDER.getName());
            } else {
                ll_order_normal_operating.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(item.getOrder_no())) {
                tv_order_no.setText("订单编号: " + item.getOrder_no());
            }

            // Status badge fill and text color come from the bean when given. Color.parseColor
            // accepts forms such as #RRGGBB and #AARRGGBB and throws IllegalArgumentException on
            // other text; this block catches nothing, so the server colors must be in that form.
            if (!TextUtils.isEmpty(item.getStatus_name())) {
                tv_order_status.setText(item.getStatus_name());
                if (!TextUtils.isEmpty(item.getOrder_status_color())) {
                    tv_order_status.setSolid(Color.parseColor(item.getOrder_status_color()));
                } else {
                    tv_order_status.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                }
                if (!TextUtils.isEmpty(item.getOrder_status_text_color())) {
                    tv_order_status.setTextColor(Color.parseColor(item.getOrder_status_text_color()));
                } else {
                    tv_order_status.setTextColor(context.getResources().getColor(R.color.white));
                }
            } else {
                tv_order_status.setText("未知状态");
                tv_order_status.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
            }

            // Status 1 shows the platforms still waiting to take the order in a grid. Any other
            // placed status shows the grab time, when present, and the first receiving platform's
            // icon instead.
            if (item.getOrder_status() == 1) {
                ll_wait_take_order.setVisibility(View.VISIBLE);
                rl_take_order_detail.setVisibility(View.GONE);
                tv_wait_take_order.setText("待接单平台: ");
                if (item.getReceive_info() != null && item.getReceive_info().size() > 0) {
                    // A fresh PlatformAdapter is built on every bind for this row's receive_info
                    // list. The grid is then made non-clickable and disabled so it shows icons
                    // only and does not react to presses itself.
                    PlatformAdapter platformAdapter = new PlatformAdapter(context, item.getReceive_info());
                    gv_wait_take_platform.setAdapter(platformAdapter);
                    platformAdapter.updateData(item.getReceive_info());
                    gv_wait_take_platform.setClickable(false);
                    gv_wait_take_platform.setPressed(false);
                    gv_wait_take_platform.setEnabled(false);
                }
            } else {
                ll_wait_take_order.setVisibility(View.GONE);
                rl_take_order_detail.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getGrab_time())) {
                    // grab_time is shown through TimeFormatter2.formatTime; the clock icon and the
                    // text are hidden together when it is empty, so neither appears alone.
                    tv_take_order_time.setText("接单时间: " + TimeFormatter2.formatTime(item.getGrab_time()));
                    iv_take_order_time_icon.setVisibility(View.VISIBLE);
                    tv_take_order_time.setVisibility(View.VISIBLE);
                } else {
                    iv_take_order_time_icon.setVisibility(View.GONE);
                    tv_take_order_time.setVisibility(View.GONE);
                }
                if (item.getReceive_info() != null && item.getReceive_info().size() > 0) {
                    rl_take_order_detail.setVisibility(View.VISIBLE);
                    tv_take_platform.setText("接单平台: ");
                    // loadImage is called statically; it puts the icon of receive_info's first
                    // entry into the platform image and uses message_logo as its fallback
                    // drawable. Entries after the first are not shown.
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(context, ((OrderReceiveInfoBean) item.getReceive_info().get(0)).getIcon(), tv_take_platform_icon, R.drawable.message_logo);
                } else {
                    rl_take_order_detail.setVisibility(View.GONE);
                }
            }
        } else {
            // Unplaced or numberless orders hide the detail block and bottom line and show both
            // export rows by default; is_send_now 13 then hides the export rows again.
            ll_order_normal_operating.setVisibility(View.GONE);
            ll_order_detail_content.setVisibility(View.GONE);
            v_order_detail_bottom_line.setVisibility(View.GONE);
            ll_order_export_not_operating.setVisibility(View.GONE);
            ll_export_operating_function.setVisibility(View.VISIBLE);
            ll_order_export_operating.setVisibility(View.VISIBLE);
            if (item.getIs_send_now() == 13) {
                ll_export_operating_function.setVisibility(View.GONE);
                ll_order_export_operating.setVisibility(View.GONE);
            }
            // String.contains checks for a substring, so any cancel_status text holding 1, 2 or 4
            // matches: "12" matches on 1, "4" on 4, "3" on none. A match relabels the submit
            // button AGAIN_ORDER.
            if (item.getCancel_status().contains("1") || item.getCancel_status().contains("2") || item.getCancel_status().contains("4")) {
                ll_order_normal_operating.setVisibility(View.GONE);
                ll_order_export_operating.setVisibility(View.VISIBLE);
                st_export_submit_order.setText(OrderType.AGAIN_ORDER.getName());
            }
        }

        // A positive order_pin_id shows the "more orders" marker in the header; zero or below
        // hides it.
        if (item.getOrder_pin_id() > 0) {
            st_more_order_txt.setVisibility(View.VISIBLE);
        } else {
            st_more_order_txt.setVisibility(View.GONE);
        }

        // Pickup checkbox pass, for type 0 with status index 0 only. The inner index test passes
        // whenever this one does, so is_pickup 1 and an is_send_now other than 13 decide whether
        // the checkbox shows.
        if (item.getType_index() == 0 && item.getOrder_status_index() == 0) {
            if ((item.getOrder_status_index() == 0 || item.getOrder_status_index() == 11) && item.getIs_pickup() == 1 && item.getIs_send_now() != 13) {
                iv_data_checkbox.setVisibility(View.VISIBLE);
                // The checkbox image and the selection number follow the bean's is_pin_check_box
                // flag, which a row tap flips. The number is written only when check_index is
                // above zero.
                if (item.isIs_pin_check_box()) {
                    iv_data_checkbox.setImageResource(R.drawable.one_pickup_select);
                    tv_checkbox_index.setVisibility(View.VISIBLE);
                    if (item.getCheck_index() > 0) {
                        int check_index = item.getCheck_index();
                        tv_checkbox_index.setText(check_index + "");
                    }
                } else {
                    iv_data_checkbox.setImageResource(R.drawable.one_pickup_normal);
                    tv_checkbox_index.setVisibility(View.GONE);
                }
                // Rows with a pickup checkbox hide both export button rows, since the row tap
                // itself submits them.
                ll_export_operating_function.setVisibility(View.GONE);
                ll_order_export_operating.setVisibility(View.GONE);
                ll_order_food_des_content.getVisibility();
            } else {
                iv_data_checkbox.setVisibility(View.GONE);
                tv_checkbox_index.setVisibility(View.GONE);
                // Without a checkbox, a placed order keeps only the export operating row, while an
                // unplaced one shows the function row too.
                if (item.getOrder_status() > 0) {
                    ll_order_export_operating.setVisibility(View.VISIBLE);
                } else {
                    ll_export_operating_function.setVisibility(View.VISIBLE);
                    ll_order_export_operating.setVisibility(View.VISIBLE);
                }

                if (item.getType_index() == 0 && (item.getOrder_status_index() == 0 || item.getOrder_status_index() == 11 || item.getOrder_status_index() == -1)) {
                    if (item.getBind_couriers_id() > 0) {
                        st_export_auto_send.setSolid(context.getResources().getColor(R.color.main_theme_color));
                        st_export_auto_send.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        st_export_auto_send.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                        st_export_auto_send.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                        st_export_auto_send.setSolid(context.getResources().getColor(R.color.white));
                    }
                }
            }
        } else {
            iv_data_checkbox.setVisibility(View.GONE);
        }

        //标签信息  from_type_name 单据类型名称 from_type_color 单据类型颜色
        int mColor;
        // The header color is taken from from_type_color only when from_type_name is set and the
        // color parses; a parse failure is caught and falls back to the colorType text.
        if (!TextUtils.isEmpty(item.getFrom_type_name())) {
            try {
                if (!TextUtils.isEmpty(item.getFrom_type_color())) {
                    mColor = Color.parseColor(item.getFrom_type_color());
                } else {
                    mColor = Color.parseColor("#" + colorType);
                }
            } catch (Exception e) {
                mColor = Color.parseColor("#" + colorType);
            }
        } else {
            mColor = Color.parseColor("#" + colorType);
        }
        // 单据类型背景设置
        try {
            // The header background is a rectangle of color mColor with rounded top corners and
            // square bottom ones. If building or applying it throws, the catch paints the header
            // with the plain color instead.
            GradientDrawable builder = new GradientDrawable();
            builder.setShape(GradientDrawable.RECTANGLE);
            builder.setCornerRadius(SignUtil.dp2px(8));
            builder.setColor(mColor);
            // setCornerRadii takes x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left, so 8 dp goes on both top corners and 0 on both bottom
            // ones; it replaces the single radius set just above.
            builder.setCornerRadii(new float[]{SignUtil.dp2px(8), SignUtil.dp2px(8),
                    SignUtil.dp2px(8), SignUtil.dp2px(8),
                    0, 0, 0, 0});
            ll_top_content.setBackground(builder);
        } catch (Exception e) {
            ll_top_content.setBackgroundColor(mColor);
        }
        // 单据类型icon设置
        if (!TextUtils.isEmpty(item.getFrom_type_icon())) {
            // A server icon URL loads with bind_empty as its fallback drawable; without a URL the
            // message_logo drawable is shown directly.
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(context, item.getFrom_type_icon(), iv_type, R.drawable.bind_empty);
        } else {
            iv_type.setImageResource(R.drawable.message_logo);
        }

        // FILL_AND_STROKE with a 3 px stroke thickens the glyphs of the tag number, giving a bold
        // look.
        tv_tag_num.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tv_tag_num.getPaint().setStrokeWidth(3);

        // A positive day_sn is shown as a bullet and the number, so day_sn 7 gives "•7", unless
        // is_send_now is 13, which shows the self-pickup text. With day_sn 0 or below, is_send_now
        // 1 shows "立即" and every other value, 13 included, shows "预约".
        if (item.getDay_sn() > 0) {
            if (item.getIs_send_now() == 13) {
                tv_tag_num.setText("到店自取");
            } else {
                tv_tag_num.setText("•" + item.getDay_sn());
            }
        } else {
            if (item.getIs_send_now() == 1) {
                tv_tag_num.setText("立即");
            } else {
                tv_tag_num.setText("预约");
            }
        }


        // 费用金额设置
        boolean is_price_valid = (item.getPrice() != null && item.getPrice().contains("~")) || (item.getPrice() != null && (Float.parseFloat(item.getPrice()) != 0 || item.getOrder_status() > 0));
        // The price shows when the text is non-empty, either a "~" range or a number, is nonzero
        // or belongs to a placed order, and order_status is not 0. Price text that is non-null and
        // lacks "~" must parse as a float. When the price is hidden, the shop name takes its place
        // if one is set.
        if (!TextUtils.isEmpty(item.getPrice()) && is_price_valid && item.getOrder_status() != 0) {
            ll_shop_content.setVisibility(View.GONE);
            tv_price.setVisibility(View.VISIBLE);
            // Ranges are shown as sent. Numbers are rounded to two decimals with String.format in
            // the device's default locale, so "12.5" becomes "费用：12.50元".
            if (item.getPrice() != null && item.getPrice().contains("~")) {
                tv_price.setText("费用：" + item.getPrice() + "元");
            } else {
                tv_price.setText("费用：" + String.format("%.2f", Float.parseFloat(item.getPrice())) + "元");
            }
        } else {
            tv_price.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getShop_name())) {
                ll_shop_content.setVisibility(View.VISIBLE);
                st_shop_name.setText(item.getShop_name());
            } else {
                ll_shop_content.setVisibility(View.GONE);
            }
        }


        //is_send_now 1=立即 13=到店自取
        if (item.getIs_send_now() == 1) {
            // The order type icon follows is_send_now: 1 shows the immediate icon, 13 hides it,
            // and any other value shows the appointment icon.
            order_status_type.setVisibility(View.VISIBLE);
            order_status_type.setImageResource(R.drawable.now_order_type);
        } else if (item.getIs_send_now() == 13) {
            order_status_type.setVisibility(View.GONE);
        } else {
            order_status_type.setVisibility(View.VISIBLE);
            order_status_type.setImageResource(R.drawable.appointment_order_type);
        }

        // Top-line slots form one phrase read left to right: kind or label, a time, a verb, extra
        // text and a second time. This first assignment sets only the kind; the branches below
        // overwrite it for most rows, and 13 also sets the pickup time and label.
        if (item.getIs_send_now() == 1) {
            tv_order_top_one_text.setText("立即");
        } else if (item.getIs_send_now() == 13) {
            tv_order_top_one_text.setText("到店自取");
            if (!TextUtils.isEmpty(item.getCompletion_time())) {
                tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getCompletion_time()));
                tv_order_top_three_text.setText("到店自取");
            }
            tv_order_top_four_text.setText("");
        } else {
            tv_order_top_one_text.setText("预约");
        }

        // Rows with order_status 0 or below show the creation time plus "下单", or nothing for self
        // pickup. The expected delivery comes from completion_time when bussiness_id is positive,
        // otherwise from expect_finish_time.
        if (item.getOrder_status() <= 0) {
            if (!TextUtils.isEmpty(item.getCreate_time())) {
                tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getCreate_time()));
            }
            if (item.getIs_send_now() != 13) {
                tv_order_top_three_text.setText("下单");
            } else {
                tv_order_top_three_text.setText("");
            }

            // For positive bussiness_id, self-pickup rows skip the expected time because their
            // completion_time already fills slot two above.
            if (item.getBussiness_id() > 0) {
                if (!TextUtils.isEmpty(item.getCompletion_time()) && item.getIs_send_now() != 13) {
                    tv_order_top_four_text.setText("期望送达:" + TimeFormatter2.formatTime(item.getCompletion_time()));
                }
            } else {
                if (!TextUtils.isEmpty(item.getExpect_finish_time())) {
                    tv_order_top_four_text.setText("期望送达:" + TimeFormatter2.formatTime(item.getExpect_finish_time()));
                }
            }

        } else {
            // Placed orders restart slots one and two. Business orders show the expected
            // completion_time, and other orders show creation or appointment time by is_send_now.
            // A missing time blanks both slots rather than leaving a label without a time.
            if (item.getBussiness_id() > 0) {
                tv_order_top_one_text.setText("期望");
                if (!TextUtils.isEmpty(item.getCompletion_time())) {
                    tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getCompletion_time()));
                } else {
                    tv_order_top_one_text.setText("");
                    tv_order_top_two_text.setText("");
                }
            } else {
                if (item.getIs_send_now() == 1) {
                    tv_order_top_one_text.setText("立即");
                    if (!TextUtils.isEmpty(item.getCreate_time())) {
                        tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getCreate_time()));
                    }
                } else {
                    tv_order_top_one_text.setText("预约");
                    if (!TextUtils.isEmpty(item.getAppoint_time())) {
                        tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getAppoint_time()));
                    } else {
                        tv_order_top_one_text.setText("");
                        tv_order_top_two_text.setText("");
                    }
                }
            }

            // overtimeText compares the completion time with the deadline through DateDiffUtils.
            // The code below reads any text containing "超" as overdue and any other non-empty text
            // as time remaining. For a non-business order that is not complete with both times
            // set, the first argument is null.
            String overtimeText = "";
            if (item.getBussiness_id() > 0) {
                if (!TextUtils.isEmpty(item.getComplete_time()) && !TextUtils.isEmpty(item.getCompletion_time())) {
                    overtimeText = DateDiffUtils.getOvertimeText(item.getComplete_time(), item.getCompletion_time());
                }
            } else {
                if (item.getOrder_status() == 4 && !TextUtils.isEmpty(item.getComplete_time()) && !TextUtils.isEmpty(item.getExpect_finish_time())) {
                    overtimeText = DateDiffUtils.getOvertimeText(item.getComplete_time(), item.getExpect_finish_time());
                }else{
                    overtimeText = DateDiffUtils.getOvertimeText(null, item.getExpect_finish_time());
                }
            }
            // Status 4 rows show the completed form. Forms "40" and "161" show creation time and
            // expect_finish_time around "已完成"; others show complete_time as MM-dd HH:mm and a
            // verdict, either "配送" plus the overdue text or "配送未超时". getForm must not return null,
            // as equals is called on it.
            if (item.getOrder_status() == 4) {
                if (item.getForm().equals("40") || item.getForm().equals("161")) {
                    tv_order_top_one_text.setText("下单");
                    if (!TextUtils.isEmpty(item.getCreate_time())) {
                        tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getCreate_time()));
                    }
                    tv_order_top_three_text.setText("已完成");
                    if (!TextUtils.isEmpty(item.getExpect_finish_time())) {
                        tv_order_top_four_text.setText(TimeFormatter2.formatTime(item.getExpect_finish_time()));
                    }
                } else {
                    tv_order_top_one_text.setText("");
                    if (!TextUtils.isEmpty(item.getComplete_time())) {
                        tv_order_top_two_text.setText(TimeFormatter2.formatDate(item.getComplete_time(), "MM-dd HH:mm"));
                    }
                    tv_order_top_three_text.setText("已完成");
                    if (TextUtils.isEmpty(overtimeText)) {
                        tv_order_top_four_text.setText("");
                    } else {
                        if (overtimeText.contains("超")) {
                            tv_order_top_four_text.setText("配送" + overtimeText);
                        } else {
                            tv_order_top_four_text.setText("配送未超时");
                        }
                    }
                }
            } else {
                // Placed orders that are not status 4. Forms "40" and "161" describe pickup by
                // is_send_now, while the rest split on bussiness_id.
                if (item.getForm().equals("40") || item.getForm().equals("161")) {
                    if (item.getIs_send_now() == 1) {
                        tv_order_top_one_text.setText("立即");
                        tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getCreate_time()));
                        tv_order_top_three_text.setText("用户下单");
                        tv_order_top_four_text.setText("");
                    } else {
                        tv_order_top_one_text.setText("预约");
                        tv_order_top_three_text.setText("前取件");
                        tv_order_top_two_text.setText(TimeFormatter2.formatTime(item.getAppoint_time()));
                        tv_order_top_four_text.setText("用户下单");
                        tv_order_top_five_text.setText(TimeFormatter2.formatTime(item.getCreate_time()));
                    }
                } else {
                    // Business orders show the deadline with "前送达". Status 5 shows a fixed ",已超时"
                    // when overdue and nothing otherwise; every other status shows ",超…" or ",剩余…"
                    // from overtimeText. An empty overtimeText shows the creation time instead.
                    if (item.getBussiness_id() > 0) {
                        if (TextUtils.isEmpty(overtimeText)) {
                            tv_order_top_three_text.setText("前送达");
                            tv_order_top_four_text.setText("用户下单");
                            tv_order_top_five_text.setText(TimeFormatter2.formatTime(item.getCreate_time()));
                        } else {
                            tv_order_top_three_text.setText("前送达");
                            if (overtimeText.contains("超")) {
                                if (item.getOrder_status() == 5 && item.getOrder_status() != 6) {
                                    tv_order_top_four_text.setText(",已超时");
                                } else {
                                    tv_order_top_four_text.setText("," + overtimeText);
                                }
                            } else {
                                if (item.getOrder_status() == 5 && item.getOrder_status() != 6) {
                                    tv_order_top_four_text.setText("");
                                } else {
                                    tv_order_top_four_text.setText(",剩余" + overtimeText);
                                }
                            }
                        }
                    } else {
                        // Non-business immediate orders end with "用户下单". Appointments read
                        // "<appoint time>前取件 用户下单 <create time>", with slot two left from the
                        // branch above.
                        if (item.getIs_send_now() == 1) {
                            tv_order_top_three_text.setText("用户下单");
                            tv_order_top_four_text.setText("");
                        } else {
                            tv_order_top_three_text.setText("前取件");
                            tv_order_top_four_text.setText("用户下单");
                            tv_order_top_five_text.setText(TimeFormatter2.formatTime(item.getCreate_time()));
                        }
                    }
                }
            }
        }

        //寄件方标题信息
        if (item.getForm().equals("40")) {
            // The two single-character badges beside the sender and receiver lines depend on form:
            // "40" uses 装/卸, "161" uses 买/收, and any other form uses 寄/收.
            tv_sender_text_name.setText("装");
            tv_receiver_text_name.setText("卸");
        } else if (item.getForm().equals("161")) {
            tv_sender_text_name.setText("买");
            tv_receiver_text_name.setText("收");
        } else {
            tv_sender_text_name.setText("寄");
            tv_receiver_text_name.setText("收");
        }
        // A null door number is stored back as "" because string concatenation would otherwise
        // print the word "null" after the address.
        item.setSender_address_door(item.getSender_address_door()==null?"":item.getSender_address_door());

        // The sender block has three layouts. Tab 0 rows of type 0 with a shop name show the shop;
        // business orders show sender name over address; other orders show the address as title
        // and "name mobile" below it, hiding that line unless both are set.
        if (!TextUtils.isEmpty(item.getShop_name()) && item.getOrder_status_index() == 0 && item.getType_index() == 0) {
            tv_sender_title_name.setText(item.getShop_name());
            tv_sender_title_des.setText(item.getSender_address() + " " + item.getSender_address_door());
        }else{
            if (item.getBussiness_id() > 0) {
                if(!TextUtils.isEmpty(item.getSender_name())){
                    tv_sender_title_name.setText(item.getSender_name());
                }else{
                    tv_sender_title_name.setText("");
                }
                tv_sender_title_des.setText(item.getSender_address() + " " + item.getSender_address_door());
            } else {
                tv_sender_title_name.setText(item.getSender_address() + " " + item.getSender_address_door());
                if(!TextUtils.isEmpty(item.getSender_name())&&!TextUtils.isEmpty(item.getSender_mobile())){
                    tv_sender_title_des.setText(item.getSender_name() + " " + item.getSender_mobile());
                }else{
                    tv_sender_title_des.setVisibility(View.GONE);
                }

            }
        }
        // The receiver line always shows address plus door, with the door normalised to "" for the
        // same reason as the sender's.
        item.setReceiver_address_door(item.getReceiver_address_door()==null?"":item.getReceiver_address_door());
        tv_receiver_title_name.setText(item.getReceiver_address() + " " + item.getReceiver_address_door());
        // Name and mobile are joined with a space only when the mobile is present; a name alone
        // shows as is, and a mobile alone shows with a leading space.
        String receiver_txt = "";
        if (!TextUtils.isEmpty(item.getReceiver_name())) {
            receiver_txt = item.getReceiver_name();
        }
        if (!TextUtils.isEmpty(item.getReceiver_mobile())) {
            receiver_txt = receiver_txt + " " + item.getReceiver_mobile();
        }
        tv_receiver_title_des.setText(receiver_txt);
        //备注信息
        if (!TextUtils.isEmpty(item.getRemark())) {
            // The remark block is shown only when a remark exists; its copy icon forwards to
            // onRemarkCopy below.
            ll_remark_content.setVisibility(View.VISIBLE);
            tv_remarks.setText(item.getRemark());
        } else {
            ll_remark_content.setVisibility(View.GONE);
        }
        // 商品信息
        if (!TextUtils.isEmpty(item.getShop_good_des()) && item.getShop_good_num() > 0) {
            // The goods block needs both a description and a count above zero. The income is shown
            // as a "~" range verbatim or as a two-decimal number, so non-range income text must
            // parse as a float.
            ll_order_shop_goods.setVisibility(View.VISIBLE);
            if (item.getShop_good_num() > 0) {
                st_shop_good_des.setVisibility(View.VISIBLE);
                st_shop_good_num.setText("共" + item.getShop_good_num() + "件商品");
            } else {
                st_shop_good_des.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getShop_income_price())) {
                st_shop_income.setVisibility(View.VISIBLE);
                if (item.getShop_income_price().contains("~")) {
                    st_shop_income.setText("实收：" + item.getShop_income_price() + "元");
                } else {
                    st_shop_income.setText("实收：" + String.format("%.2f", Float.parseFloat(item.getShop_income_price())) + "元");
                }
            } else {
                st_shop_income.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getShop_good_des())) {
                st_shop_good_des.setVisibility(View.VISIBLE);
                String des = item.getShop_good_des();
                // The description is cut to its first 18 characters and always ends with "等": a
                // 25-character list keeps 18 characters plus 等, while a 5-character one keeps all
                // 5 plus 等.
                if (des.length() > 18) {
                    des = des.substring(0, 18);
                }
                st_shop_good_des.setText(des + "等");
            } else {
                st_shop_good_des.setVisibility(View.GONE);
            }

        } else {
            ll_order_shop_goods.setVisibility(View.GONE);
        }

        // 底部操作栏中修改电话和修改地址按钮
        if (item.getIs_address_switch() == 1 && item.getType_index() == 0) {
            // For type 0 rows with the address switch on, self-pickup hides the whole function row
            // and status 4 hides the two fix buttons while keeping their space. Other placed
            // orders show them; unplaced orders keep their earlier state.
            if (item.getIs_send_now() == 13) {
                ll_export_operating_function.setVisibility(View.GONE);
            } else {
                if (item.getOrder_status() == 4) {
                    tv_export_fix_phone.setVisibility(View.INVISIBLE);
                    tv_export_fix_address.setVisibility(View.INVISIBLE);
                } else {
                    if (item.getOrder_status() > 0) {
                        tv_export_fix_phone.setVisibility(View.VISIBLE);
                        tv_export_fix_address.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the fix buttons' space so the other buttons in the
            // row stay in place.
            tv_export_fix_phone.setVisibility(View.INVISIBLE);
            tv_export_fix_address.setVisibility(View.INVISIBLE);
        }

        //出餐相关信息
        if (item.getBussiness_id() > 0 && !TextUtils.isEmpty(item.getIs_show_chucan_content()) && item.getIs_show_chucan_content().contains("1")) {
            // The meal section applies only to business orders whose is_show_chucan_content
            // contains "1". The current time is read once, as millis and as TimeFormatter2 text,
            // so every countdown in this bind uses the same instant.
            long curTime = System.currentTimeMillis();
            String stop_time = TimeFormatter2.formatTimestamp(curTime);
            // Past status 2, and outside status index 5, only a one-line HTML status is shown.
            // Preparation value 1 gives the report time with an on-time tag; value 2 gives the
            // error name with "出餐异常".
            if (item.getOrder_status() > 2 && item.getOrder_status_index() != 5) {
                ll_order_food_content.setVisibility(View.GONE);
                ll_order_food_des_content.setVisibility(View.GONE);
                ll_order_food_status_content.setVisibility(View.VISIBLE);
                String status_txt = "";
                if (item.getPreparation_meal_complete() == 1) {
                    String time_txt = "";
                    if (!TextUtils.isEmpty(item.getChucan_push_time())) {
                        time_txt = TimeFormatter2.formatTime(item.getChucan_push_time());
                    }
                    String push_text = time_txt + "已上报出餐";
                    // on_time_status must be empty or an integer string. A value of 1 yields the
                    // green "正常" tag, any other value above zero the orange "异常" tag, and empty,
                    // zero or negative values fall to the green "正常" tag in the else branch.
                    if (!TextUtils.isEmpty(item.getOn_time_status()) && Integer.parseInt(item.getOn_time_status()) > 0) {
                        if (Integer.parseInt(item.getOn_time_status()) == 0) {
                            status_txt = "<font color='#4D4D4D'>" + push_text + "</font><font color='#4D4D4D'>(</font><font color='#FE6D31'>超时</font><font color='#4D4D4D'>)</font>";
                        } else if (Integer.parseInt(item.getOn_time_status()) == 1) {
                            status_txt = "<font color='#4D4D4D'>" + push_text + "</font><font color='#4D4D4D'>(</font><font color='#6fd66b'>正常</font><font color='#4D4D4D'>)</font>";
                        } else {
                            status_txt = "<font color='#4D4D4D'>" + push_text + "</font><font color='#4D4D4D'>(</font><font color='#FE6D31'>异常</font><font color='#4D4D4D'>)</font>";
                        }
                    } else {
                        status_txt = "<font color='#4D4D4D'>" + push_text + "</font><font color='#4D4D4D'>(</font><font color='#6fd66b'>正常</font><font color='#4D4D4D'>)</font>";
                    }

                }
                if (item.getPreparation_meal_complete() == 2) {
                    if (!TextUtils.isEmpty(item.getChucan_error_name())) {
                        status_txt = "<font color='#4D4D4D'>" + item.getChucan_error_name() + " | </font><font color='#FE6D31'>出餐异常</font>";
                    } else {
                        status_txt = "<font color='#FE6D31'>出餐异常</font>";
                    }
                }
                // When preparation is neither 1 nor 2, status_txt stays empty and the status line
                // is hidden rather than shown blank.
                if (!TextUtils.isEmpty(status_txt)) {
                    tv_order_food_status_one.setText(Html.fromHtml(status_txt));
                } else {
                    ll_order_food_status_content.setVisibility(View.GONE);
                }
            } else {
                // Orders at status 2 or below, or status index 5, get the full meal rows.
                // Everything below depends on orderConfirmTime; without it, all three meal
                // containers are hidden.
                ll_order_food_content.setVisibility(View.VISIBLE);
                ll_order_food_status_content.setVisibility(View.GONE);
                String top_des = "";
                String top_time = "";
                String left_des = "";
                String status_txt = "";
                if (!TextUtils.isEmpty(item.getOrderConfirmTime())) {
                    // A missing countdown defaults to "180" seconds and is written back to the
                    // bean, so later binds of the same bean read the stored value; the text must
                    // parse as an int.
                    String countDownStr = item.getCount_down_time();
                    if (TextUtils.isEmpty(countDownStr)) {
                        item.setCount_down_time("180");
                        countDownStr = "180";
                    }
                    int countDownInt = Integer.parseInt(countDownStr);
                    // Elapsed seconds since confirmation, with parseDateTime taken as epoch
                    // milliseconds. For example, 90 s elapsed is below a 180 s countdown and stays
                    // in the waiting branch, while 190 s moves to the ready branch.
                    long times = System.currentTimeMillis() - DateUtils.parseDateTime(item.getOrderConfirmTime());
                    long second = times / 1000;
                    if (second < countDownInt) {
                        ll_order_food_des_content.setVisibility(View.GONE);
                        // While the countdown runs, only preparation value 0 rewrites the title
                        // row; other values leave it as it was.
                        if (item.getPreparation_meal_complete() == 0) {
                            top_des = "备餐中，";
                            tv_order_food_title_one.setText(top_des);
                            tv_order_food_title_one.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                            if (!TextUtils.isEmpty(item.getOrderConfirmTime())) {
                                try {
                                    // The earliest meal time is confirmation plus the countdown,
                                    // formatted as yyyy-MM-dd HH:mm:ss. countDownInt * 1000 is
                                    // computed in int, so the sum holds only for countdowns up to
                                    // 2147483 seconds. A failure here leaves top_time empty, which
                                    // switches the tail text to "请按时出餐。".
                                    long itemConfirmTime = DateUtils.parseDateTime(item.getOrderConfirmTime()) + countDownInt * 1000;
                                    Date date = new Date(itemConfirmTime);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String max_time = sdf.format(date);
                                    top_time = DateDiffUtils.getRemainingDuration(stop_time, max_time);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            tv_order_food_title_two.setText(top_time);
                            tv_order_food_title_two.setTextColor(context.getResources().getColor(R.color.app_main_color_red));
                            if (!TextUtils.isEmpty(top_time)) {
                                tv_order_food_title_three.setText("后可点击出餐");
                                tv_order_food_title_three.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                            } else {
                                tv_order_food_title_three.setText("请按时出餐。");
                            }


                            // During the countdown the meal button is gray, disabled and labelled
                            // FOOD_ORDER, so it cannot be tapped before the countdown has run out.
                            st_shop_food_title_right_btn.setSolid(context.getResources().getColor(R.color.white));
                            st_shop_food_title_right_btn.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                            st_shop_food_title_right_btn.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                            st_shop_food_title_right_btn.setEnabled(false);
                            st_shop_food_title_right_btn.setText(OrderType.FOOD_ORDER.getName());
                        }
                    } else {
                        // 点击出餐
                        if (item.getPreparation_meal_complete() == 0) {
                            // Past the countdown with preparation 0, the meal button is enabled in
                            // the theme color. Its FOOD_ORDER label makes a tap reach onFoodOrder
                            // through buttonActionListener.
                            st_shop_food_title_right_btn.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                            st_shop_food_title_right_btn.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                            st_shop_food_title_right_btn.setTextColor(context.getResources().getColor(R.color.white));
                            st_shop_food_title_right_btn.setEnabled(true);
                            st_shop_food_title_right_btn.setText(OrderType.FOOD_ORDER.getName());
                            // PoiMealAssessmentTime is a deadline in epoch seconds and must parse
                            // as a long; multiplying by 1000L converts it, so 90 becomes 90000 ms.
                            // An empty value or one of zero or below uses the elapsed-time layout
                            // further down.
                            if (!TextUtils.isEmpty(item.getPoiMealAssessmentTime()) && Long.parseLong(item.getPoiMealAssessmentTime()) > 0) {
                                long timestamp = Long.parseLong(item.getPoiMealAssessmentTime()) * 1000L;
                                String polTime = "";
                                try {
                                    Date date = new Date(timestamp);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    polTime = sdf.format(date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                top_des = "备餐中,";
                                tv_order_food_title_one.setText(top_des);
                                tv_order_food_title_one.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                                // After the deadline the title reads "已超规定时间" with the time since
                                // it in red; before the deadline it reads "剩余出餐时间" with the time
                                // left, or "请按时出餐。" when no duration text comes back.
                                if (curTime > timestamp) {
                                    tv_order_food_title_two.setText("已超规定时间");
                                    tv_order_food_title_two.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                                    top_time = DateDiffUtils.getRemainingDurationShort(polTime, stop_time);
                                    if (!TextUtils.isEmpty(top_time)) {
                                        tv_order_food_title_three.setText(top_time);
                                    } else {
                                        tv_order_food_title_three.setText("");
                                    }
                                    tv_order_food_title_three.setText(top_time);
                                    tv_order_food_title_three.setTextColor(context.getResources().getColor(R.color.app_main_color_red));
                                    st_shop_food_title_right_btn.setText(OrderType.FOOD_ORDER.getName());
                                    if (!TextUtils.isEmpty(item.getKc_push_time()) && !item.getKc_push_time().equals("0")) {
                                        st_shop_food_title_right_btn.setText(OrderType.FOOD_ORDER.getName());
                                        st_shop_food_title_right_btn.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                                        st_shop_food_title_right_btn.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                                        st_shop_food_title_right_btn.setTextColor(context.getResources().getColor(R.color.white));
                                        st_shop_food_title_right_btn.setEnabled(true);
                                    }
                                } else {
                                    top_time = DateDiffUtils.getRemainingDuration(stop_time, polTime);
                                    if (!TextUtils.isEmpty(top_time)) {
                                        tv_order_food_title_two.setText("剩余出餐时间");
                                        tv_order_food_title_two.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                                        tv_order_food_title_three.setText(top_time);
                                        tv_order_food_title_three.setTextColor(context.getResources().getColor(R.color.app_main_color_red));
                                    } else {
                                        tv_order_food_title_two.setText("请按时出餐。");
                                    }
                                }
                            } else {
                                // Without an assessment deadline the title shows the time used
                                // since confirmation in the theme color, and the description row
                                // stays hidden.
                                ll_order_food_des_content.setVisibility(View.GONE);
                                top_des = "备餐中，";
                                tv_order_food_title_one.setText(top_des);
                                tv_order_food_title_one.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                                if (!TextUtils.isEmpty(item.getOrderConfirmTime())) {
                                    tv_order_food_title_two.setText("已用时");
                                    tv_order_food_title_two.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                                    top_time = DateDiffUtils.getRemainingDurationShort(item.getOrderConfirmTime(), stop_time);
                                    if (!TextUtils.isEmpty(top_time)) {
                                        tv_order_food_title_three.setText(top_time);
                                    } else {
                                        tv_order_food_title_three.setText("");
                                    }
                                    tv_order_food_title_three.setTextColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                                } else {
                                    tv_order_food_title_two.setText("请按时出餐。");
                                    tv_order_food_title_two.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
                                }
                            }

                            if (!TextUtils.isEmpty(item.getPoiMealAssessmentTime()) && Long.parseLong(item.getPoiMealAssessmentTime()) > 0) {
                                // With an assessment deadline the description row reads "*请在
                                // <time> 前完成出餐", its time in red. If formatting yields no time,
                                // the prefix becomes the fixed "*请按时出餐。" text.
                                ll_order_food_des_content.setVisibility(View.VISIBLE);
                                ll_order_food_des_left.setVisibility(View.VISIBLE);
                                long timestamp = Long.parseLong(item.getPoiMealAssessmentTime()) * 1000L;
                                String polTime = "";
                                try {
                                    Date date = new Date(timestamp);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    polTime = sdf.format(date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                left_des = "*请在";
                                tv_order_food_des_one.setText(left_des);
                                tv_order_food_des_one.setTextColor(context.getResources().getColor(R.color.color_707070));
                                String endTime = "";
                                if (!TextUtils.isEmpty(polTime)) {
                                    endTime = TimeFormatter2.formatTime(polTime);
                                }
                                tv_order_food_des_two.setText(endTime);
                                tv_order_food_des_two.setTextColor(context.getResources().getColor(R.color.app_main_color_red));
                                if (!TextUtils.isEmpty(endTime)) {
                                    tv_order_food_des_three.setText("前完成出餐");
                                    tv_order_food_des_three.setTextColor(context.getResources().getColor(R.color.color_707070));
                                } else {
                                    tv_order_food_des_one.setText("*请按时出餐。");
                                }

                            } else {
                                ll_order_food_des_content.setVisibility(View.GONE);
                            }
                            // The stuck-meal block shows only when is_show_kc_button is "1". Once
                            // kc_push_time is set and not "0", it is disabled and shows the
                            // reported minutes without its arrow; before that it invites a report
                            // and is clickable.
                            if (!TextUtils.isEmpty(item.getIs_show_kc_button()) && item.getIs_show_kc_button().equals("1")) {
                                ll_order_food_des_right.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(item.getKc_push_time()) && !item.getKc_push_time().equals("0")) {
                                    ll_order_food_des_right.setEnabled(false);
                                    tv_order_food_des_right_one.setText("已卡餐上报");
                                    if (!TextUtils.isEmpty(item.getKc_report_time())) {
                                        tv_order_food_des_right_two.setText(item.getKc_report_time() + "分钟");
                                    } else {
                                        tv_order_food_des_right_two.setText("");
                                    }
                                    iv_order_food_des_right_arrow.setVisibility(View.GONE);
                                } else {
                                    ll_order_food_des_right.setEnabled(true);
                                    tv_order_food_des_right_one.setText("出餐异常可");
                                    tv_order_food_des_right_two.setText("上报卡餐");
                                    iv_order_food_des_right_arrow.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ll_order_food_des_right.setVisibility(View.GONE);
                            }
                        } else if (item.getPreparation_meal_complete() == 1) {
                            // Preparation value 1 means the meal was reported ready. The button
                            // becomes a gray, disabled "已出餐", and the title shows the report time,
                            // "已上报出餐" and the same on-time tag mapping as the status-line branch.
                            st_shop_food_title_right_btn.setSolid(context.getResources().getColor(R.color.white));
                            st_shop_food_title_right_btn.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                            st_shop_food_title_right_btn.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                            st_shop_food_title_right_btn.setEnabled(false);
                            st_shop_food_title_right_btn.setText("已出餐");
                            ll_order_food_des_content.setVisibility(View.GONE);
                            String time_text = "";
                            if (!TextUtils.isEmpty(item.getChucan_push_time())) {
                                time_text = TimeFormatter2.formatTime(item.getChucan_push_time());
                            }
                            tv_order_food_title_one.setText(time_text);
                            tv_order_food_title_one.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));

                            tv_order_food_title_two.setText("已上报出餐");
                            tv_order_food_title_two.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));

                            if (!TextUtils.isEmpty(item.getOn_time_status()) && Integer.parseInt(item.getOn_time_status()) > 0) {
                                if (Integer.parseInt(item.getOn_time_status()) == 0) {
                                    status_txt = "<font color='#4D4D4D'>(</font><font color='#FE6D31'>超时</font><font color='#4D4D4D'>)</font>";
                                } else if (Integer.parseInt(item.getOn_time_status()) == 1) {
                                    status_txt = "<font color='#4D4D4D'>(</font><font color='#6fd66b'>正常</font><font color='#4D4D4D'>)</font>";
                                } else {
                                    status_txt = "<font color='#4D4D4D'>(</font><font color='#FE6D31'>异常</font><font color='#4D4D4D'>)</font>";
                                }
                                tv_order_food_title_three.setText(Html.fromHtml(status_txt));
                                tv_order_food_title_three.setTextColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                            } else {
                                status_txt = "<font color='#4D4D4D'>(</font><font color='#6fd66b'>正常</font><font color='#4D4D4D'>)</font>";
                                tv_order_food_title_three.setText(Html.fromHtml(status_txt));
                                tv_order_food_title_three.setTextColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                            }

                            // The deadline line is repeated for reported meals, this time all in
                            // gray, since nothing further is due.
                            if (!TextUtils.isEmpty(item.getPoiMealAssessmentTime()) && Long.parseLong(item.getPoiMealAssessmentTime()) > 0) {
                                ll_order_food_des_content.setVisibility(View.VISIBLE);
                                ll_order_food_des_left.setVisibility(View.VISIBLE);
                                long timestamp = Long.parseLong(item.getPoiMealAssessmentTime()) * 1000L;
                                String polTime = "";
                                try {
                                    Date date = new Date(timestamp);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    polTime = sdf.format(date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                left_des = "*请在";
                                tv_order_food_des_one.setText(left_des);
                                tv_order_food_des_one.setTextColor(context.getResources().getColor(R.color.color_707070));
                                String endTime = "";
                                if (!TextUtils.isEmpty(polTime)) {
                                    endTime = TimeFormatter2.formatTime(polTime);
                                }
                                tv_order_food_des_two.setText(endTime);
                                tv_order_food_des_two.setTextColor(context.getResources().getColor(R.color.color_707070));
                                if (!TextUtils.isEmpty(endTime)) {
                                    tv_order_food_des_three.setText("前完成出餐");
                                    tv_order_food_des_three.setTextColor(context.getResources().getColor(R.color.color_707070));
                                }

                            }

                            // For reported meals a recorded stuck-meal report still shows its
                            // minutes; otherwise the block is hidden. When the kc button flag is
                            // off, the whole description row is hidden.
                            if (!TextUtils.isEmpty(item.getIs_show_kc_button()) && item.getIs_show_kc_button().equals("1")) {
                                ll_order_food_des_right.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(item.getKc_push_time()) && !item.getKc_push_time().equals("0")) {
                                    ll_order_food_des_right.setEnabled(false);
                                    tv_order_food_des_right_one.setText("已卡餐上报");
                                    if (!TextUtils.isEmpty(item.getKc_report_time())) {
                                        tv_order_food_des_right_two.setText(item.getKc_report_time() + "分钟");
                                    } else {
                                        tv_order_food_des_right_two.setText("");
                                    }
                                    iv_order_food_des_right_arrow.setVisibility(View.GONE);
                                } else {
                                    ll_order_food_des_right.setVisibility(View.GONE);
                                }
                            } else {
                                ll_order_food_des_content.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other preparation value uses the compact error line, with the
                            // error name first when present.
                            ll_order_food_content.setVisibility(View.GONE);
                            ll_order_food_des_content.setVisibility(View.GONE);
                            ll_order_food_status_content.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(item.getChucan_error_name())) {
                                status_txt = "<font color='#4D4D4D'>" + item.getChucan_error_name() + " | </font><font color='#FE6D31'>出餐异常</font>";
                            } else {
                                status_txt = "<font color='#FE6D31'>出餐异常</font>";
                            }
                            if (!TextUtils.isEmpty(status_txt)) {
                                tv_order_food_status_one.setText(Html.fromHtml(status_txt));
                            }
                        }
                    }
                } else {
                    // Without orderConfirmTime no countdown can be computed, so all three meal
                    // containers are hidden.
                    ll_order_food_content.setVisibility(View.GONE);
                    ll_order_food_des_content.setVisibility(View.GONE);
                    ll_order_food_status_content.setVisibility(View.GONE);
                }
            }
        } else {
            // Non-business orders, and business orders without the meal flag, hide the whole meal
            // section.
            ll_order_food_content.setVisibility(View.GONE);
            ll_order_food_des_content.setVisibility(View.GONE);
            ll_order_food_status_content.setVisibility(View.GONE);
        }
        //忽略订单
        if (!TextUtils.isEmpty(item.getOrder_no()) && item.getOrder_status_index() == 11) {
            // Status index 11 rows with an order number show the second ignore button and use the
            // normal three-button row instead of the export rows.
            st_export_order_ignore_two.setVisibility(View.VISIBLE);
            ll_order_export_operating.setVisibility(View.GONE);
            ll_export_operating_function.setVisibility(View.GONE);
            ll_order_normal_operating.setVisibility(View.VISIBLE);
            // Statuses 10, 6 and 5 offer re-order and contact customer, with the tip button gray
            // and disabled. Any other status gets three enabled buttons whose labels follow the
            // status below.
            if (item.getOrder_status() == 10 || item.getOrder_status() == 6 || item.getOrder_status() == 5) {
                st_normal_one.setSolid(context.getResources().getColor(R.color.main_theme_color));
                st_normal_one.setStrokeColor(context.getResources().getColor(R.color.main_theme_color));
                st_normal_one.setTextColor(context.getResources().getColor(R.color.white));
                st_normal_one.setText(OrderType.AGAIN_ORDER.getName());
                st_normal_one.setEnabled(true);
                st_normal_two.setText(OrderType.ADD_TIPS.getName());
                st_normal_two.setSolid(context.getResources().getColor(R.color.white));
                st_normal_two.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_two.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_two.setEnabled(false);
                st_normal_three.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_three.setTextColor(context.getResources().getColor(R.color.white));
                st_normal_three.setEnabled(true);
                st_normal_three.setText(OrderType.CONTACT_CUSTOMER.getName());
            } else {
                st_normal_one.setSolid(context.getResources().getColor(R.color.main_theme_color));
                st_normal_one.setStrokeColor(context.getResources().getColor(R.color.main_theme_color));
                st_normal_one.setTextColor(context.getResources().getColor(R.color.white));
                st_normal_one.setEnabled(true);
                st_normal_two.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                st_normal_two.setEnabled(true);
                st_normal_three.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_three.setTextColor(context.getResources().getColor(R.color.white));
                st_normal_three.setEnabled(true);
                // Label table: status 0 or below gives cancel, add rider, continue pay; 1 gives
                // cancel, add tips, add rider; 2 and 3 give cancel, add tips, contact rider; 4
                // gives re-order, add tips, contact rider. Other statuses keep their earlier
                // labels.
                if (item.getOrder_status() <= 0) {
                    st_normal_one.setText(OrderType.CANCEL_ORDER.getName());
                    st_normal_two.setText(OrderType.ADD_RIDE.getName());
                    st_normal_three.setText(OrderType.CONTINUE_PAY.getName());
                } else if (item.getOrder_status() == 1) {
                    st_normal_one.setText(OrderType.CANCEL_ORDER.getName());
                    st_normal_two.setText(OrderType.ADD_TIPS.getName());
                    st_normal_three.setText(OrderType.ADD_RIDE.getName());
                } else if (item.getOrder_status() >= 2 && item.getOrder_status() < 4) {
                    st_normal_one.setText(OrderType.CANCEL_ORDER.getName());
                    st_normal_two.setText(OrderType.ADD_TIPS.getName());
                    st_normal_three.setText(OrderType.CONTACT_RIDE.getName());
                } else if (item.getOrder_status() == 4) {
                    st_normal_one.setText(OrderType.AGAIN_ORDER.getName());
                    st_normal_two.setText(OrderType.ADD_TIPS.getName());
                    st_normal_three.setText(OrderType.CONTACT_RIDE.getName());
                }
            }
        } else {
            st_export_order_ignore_two.setVisibility(View.GONE);
        }

        // Type 1 rows in status index 0 use the export row: the submit button continues payment,
        // and the auto-send button reads CANCEL_ORDER, which its handler routes to
        // onCancelRequest. The function row is shown only for business orders.
        if (item.getType_index() == 1 && item.getOrder_status_index() == 0) {
            ll_order_normal_operating.setVisibility(View.GONE);
            if(item.getBussiness_id()>0){
                ll_export_operating_function.setVisibility(View.VISIBLE);
            }else{
                ll_export_operating_function.setVisibility(View.GONE);
            }
            ll_order_export_operating.setVisibility(View.VISIBLE);
            st_export_submit_order.setText(OrderType.CONTINUE_PAY.getName());
            st_export_auto_send.setText(OrderType.CANCEL_ORDER.getName());
        } else {
            // Other rows get submit and auto-send labels only when unplaced and cancel_status
            // holds none of 1, 2 or 4; every other case is relabelled AGAIN_ORDER, with the
            // auto-send label left as it was.
            if (item.getOrder_status() <= 0 && (!item.getCancel_status().contains("1") && !item.getCancel_status().contains("2") && !item.getCancel_status().contains("4"))) {
                st_export_submit_order.setText(OrderType.SUBMIT_ORDER.getName());
                st_export_auto_send.setText(OrderType.SHOP_AUTO_SEND.getName());
            } else {
                st_export_submit_order.setText(OrderType.AGAIN_ORDER.getName());
            }
        }

        // 底部按钮区域
        LinearLayout.LayoutParams export_layout_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fresh LayoutParams are built on every bind, and each target view must sit in a
        // LinearLayout for them to apply. With the unready button gone, auto-send and submit share
        // width 0.5 to 1.5, a quarter and three quarters; otherwise all three take weight 1, a
        // third each.
        export_layout_lp.topMargin = SignUtil.dp2px(18);
        export_layout_lp.bottomMargin = SignUtil.dp2px(0);
        export_layout_lp.leftMargin = SignUtil.dp2px(14);
        export_layout_lp.rightMargin = SignUtil.dp2px(14);
        LinearLayout.LayoutParams export_btn_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams export_btn_two_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams export_shop_btn_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (st_shop_good_unready_btn.getVisibility() == View.GONE) {
            export_layout_lp.weight = 2;
            ll_order_export_operating.setLayoutParams(export_layout_lp);
            export_btn_lp.weight = 0.5f;
            st_export_auto_send.setLayoutParams(export_btn_lp);

            //提交订单btn操作
            export_btn_two_lp.weight = 1.5f;
            export_btn_two_lp.leftMargin = SignUtil.dp2px(10);
            st_export_submit_order.setLayoutParams(export_btn_two_lp);

            //商品未就绪按钮操作
            export_shop_btn_lp.weight = 0;
            st_shop_good_unready_btn.setLayoutParams(export_shop_btn_lp);
        } else {
            export_layout_lp.weight = 3;
            ll_order_export_operating.setLayoutParams(export_layout_lp);

            export_btn_lp.weight = 1;
            st_export_auto_send.setLayoutParams(export_btn_lp);

            //提交订单btn操作
            export_btn_two_lp.weight = 1;
            export_btn_two_lp.leftMargin = SignUtil.dp2px(10);
            st_export_submit_order.setLayoutParams(export_btn_two_lp);

            //商品未就绪按钮操作
            export_shop_btn_lp.weight = 1;
            export_shop_btn_lp.leftMargin = SignUtil.dp2px(10);
            st_shop_good_unready_btn.setLayoutParams(export_shop_btn_lp);
        }

        // Type 0 rows in status index -1. A bean with status 0, no order number, or an all-order
        // status of 5 or 6 with a status other than 5, 8 or 9 goes through the inner check;
        // numberless beans with status 5, 8 or 9 are re-ordered, the rest are submitted with
        // auto-send shown. Any other bean is re-ordered.
        if (item.getType_index() == 0 && item.getOrder_status_index() == -1) {
            if (item.getStatus() == 0 || TextUtils.isEmpty(item.getOrder_no()) || ((item.getAll_order_status()==5||item.getAll_order_status()==6)&&item.status!=5&&item.status!=8&&item.status!=9)) {
                if (TextUtils.isEmpty(item.getOrder_no())&&(item.status==5||item.status==8||item.status==9)) {
                    ll_export_operating_function.setVisibility(View.GONE);
                    st_export_submit_order.setText(OrderType.AGAIN_ORDER.getName());
                } else {
                    ll_export_operating_function.setVisibility(View.VISIBLE);
                    ll_order_export_operating.setVisibility(View.VISIBLE);
                    st_export_submit_order.setText(OrderType.SUBMIT_ORDER.getName());
                    st_export_auto_send.setVisibility(View.VISIBLE);
                }
            } else {
                ll_export_operating_function.setVisibility(View.GONE);
                st_export_submit_order.setText(OrderType.AGAIN_ORDER.getName());
            }
        }

        // When the submit button reads AGAIN_ORDER the auto-send button is hidden, since
        // re-ordering needs no second action; for any other visible label auto-send is shown
        // again. The submit label must therefore be final by this point.
        if (st_export_submit_order.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(st_export_submit_order.getText().toString().trim()) && st_export_submit_order.getText().toString().trim().contains(OrderType.AGAIN_ORDER.getName())) {
            st_export_auto_send.setVisibility(View.GONE);
        } else {
            if (st_export_submit_order.getVisibility() == View.VISIBLE) {
                st_export_auto_send.setVisibility(View.VISIBLE);
            }
        }

        // Status index 12 shows the reminder bar. Placed orders with a number hide both export
        // rows; others show them. A set reminder_type means it was already answered, so the
        // quick-reply button turns gray and disabled; otherwise it stays enabled in the theme
        // color.
        if (item.getOrder_status_index() == 12) {
            ll_order_top_reminder_content.setVisibility(View.VISIBLE);
            tv_order_refund_tip.setVisibility(View.GONE);
            ll_order_export_not_operating.setVisibility(View.GONE);
            if(item.getOrder_status()>0&&!TextUtils.isEmpty(item.getOrder_no())){
                ll_export_operating_function.setVisibility(View.GONE);
                ll_order_export_operating.setVisibility(View.GONE);
            }else{
                ll_export_operating_function.setVisibility(View.VISIBLE);
                ll_order_export_operating.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.getReminder_time())) {
                tv_order_reminder_time.setVisibility(View.VISIBLE);
                tv_order_reminder_time.setText(TimeFormatter2.formatTime(item.getReminder_time()));
            } else {
                tv_order_reminder_time.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getReminder_type())) {
                tv_order_reminder_name.setText("已催单");
                tv_order_reminder_reply.setText(OrderType.QUICK_REPLY.getName());
                tv_order_reminder_reply.setTextColor(context.getResources().getColor(R.color.white));
                tv_order_reminder_reply.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                tv_order_reminder_reply.setSolid(context.getResources().getColor(R.color.color_C3C9CE));
                tv_order_reminder_reply.setEnabled(false);
            } else {
                tv_order_reminder_name.setText("顾客催单");
                tv_order_reminder_reply.setText(OrderType.QUICK_REPLY.getName());
                tv_order_reminder_reply.setTextColor(context.getResources().getColor(R.color.white));
                tv_order_reminder_reply.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                tv_order_reminder_reply.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                tv_order_reminder_reply.setEnabled(true);
            }
        } else {
            ll_order_top_reminder_content.setVisibility(View.GONE);
        }

        // Status index 19 switches to the refund layout: the normal row offers re-order, back
        // order and contact customer. The back-order button is enabled in red only when
        // refund_status is 1 or 2, and is gray and disabled otherwise.
        if (item.getOrder_status_index() == 19) {
            ll_export_operating_function.setVisibility(View.GONE);
            ll_order_export_operating.setVisibility(View.GONE);
            ll_order_export_not_operating.setVisibility(View.GONE);
            ll_order_normal_operating.setVisibility(View.VISIBLE);

            st_normal_one.setText(OrderType.AGAIN_ORDER.getName());
            st_normal_one.setSolid(context.getResources().getColor(R.color.main_theme_color));
            st_normal_one.setStrokeColor(context.getResources().getColor(R.color.main_theme_color));
            st_normal_one.setTextColor(context.getResources().getColor(R.color.white));

            if (item.refund_status != 1 && item.refund_status != 2) {
                st_normal_two.setText(OrderType.BACK_ORDER.getName());
                st_normal_two.setSolid(context.getResources().getColor(R.color.white));
                st_normal_two.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_two.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_two.setEnabled(false);
            } else {
                st_normal_two.setText(OrderType.BACK_ORDER.getName());
                st_normal_two.setSolid(context.getResources().getColor(R.color.app_main_color_red));
                st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_main_color_red));
                st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                st_normal_two.setEnabled(true);
            }
            st_normal_three.setText(OrderType.CONTACT_CUSTOMER.getName());
            st_normal_three.setSolid(context.getResources().getColor(R.color.app_main_color_red));
            st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_main_color_red));
            st_normal_three.setTextColor(context.getResources().getColor(R.color.white));

            // The reminder bar is reused to show "用户申请退款" without a reply button. The refund time,
            // when set, replaces the reminder time written just above, and the refund reason
            // appears below only when present.
            ll_order_top_reminder_content.setVisibility(View.VISIBLE);
            tv_order_reminder_time.setText(item.getReminder_time());
            if (!TextUtils.isEmpty(item.getReminder_type())) {
                tv_order_reminder_name.setText("用户申请退款");
                tv_order_reminder_reply.setVisibility(View.GONE);
            } else {
                tv_order_reminder_name.setText("用户申请退款");
                tv_order_reminder_reply.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getRefund_time())) {
                tv_order_reminder_time.setVisibility(View.VISIBLE);
                tv_order_reminder_time.setText(TimeFormatter2.formatTime(item.getRefund_time()));
            } else {
                tv_order_reminder_time.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getRefund_cause())) {
                tv_order_refund_tip.setVisibility(View.VISIBLE);
                tv_order_refund_tip.setText("退款原因: " + item.getRefund_cause());
            } else {
                tv_order_refund_tip.setVisibility(View.GONE);
            }
        }

        // Final pass over the normal row when it is visible. Status index 5 forces re-order and
        // contact customer with a disabled tip button; indexes 19 and 11 keep what their own
        // blocks set.
        if (ll_order_normal_operating.getVisibility() == View.VISIBLE) {
            if (item.getOrder_status_index() == 5 || item.getOrder_status_index() == 19 || item.getOrder_status_index() == 11) {
                if (item.getOrder_status_index() == 5) {
                    st_normal_one.setText(OrderType.AGAIN_ORDER.getName());
                    st_normal_three.setText(OrderType.CONTACT_CUSTOMER.getName());
                    st_normal_two.setSolid(context.getResources().getColor(R.color.white));
                    st_normal_two.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                    st_normal_two.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                    st_normal_two.setEnabled(false);
                }
            } else {
                // In the other tabs, statuses 2, 3 and 4 put contact rider in the third slot and
                // re-enable buttons two and three; status 4 also puts re-order in the first.
                if (item.getOrder_status() == 2 || item.getOrder_status() == 3 || item.getOrder_status() == 4) {
                    st_normal_three.setText(OrderType.CONTACT_RIDE.getName());
                    if (item.getOrder_status() == 4) {
                        st_normal_one.setText(OrderType.AGAIN_ORDER.getName());
                        st_normal_three.setText(OrderType.CONTACT_RIDE.getName());
                    }
                    st_normal_two.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                    st_normal_two.setEnabled(true);

                    st_normal_three.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_three.setTextColor(context.getResources().getColor(R.color.white));
                    st_normal_three.setEnabled(true);
                } else {
                    // For other statuses, forms "40" and "161" enable add-tips in the second slot
                    // and disable the third. A positive order_pin_id then forces the third to a
                    // gray, disabled ADD_RIDE label.
                    if (item.getForm().equals("40")) {
                        st_normal_two.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                        st_normal_two.setEnabled(true);
                        st_normal_two.setText(OrderType.ADD_TIPS.getName());
                        st_normal_three.setSolid(context.getResources().getColor(R.color.white));
                        st_normal_three.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                        st_normal_three.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                        st_normal_three.setEnabled(false);
                    } else if (item.getForm().equals("161")) {
                        st_normal_two.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                        st_normal_two.setEnabled(true);
                        st_normal_two.setText(OrderType.ADD_TIPS.getName());
                        st_normal_three.setSolid(context.getResources().getColor(R.color.white));
                        st_normal_three.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                        st_normal_three.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                        st_normal_three.setEnabled(false);
                    }
                    if(item.getOrder_pin_id()>0){
                        st_normal_three.setSolid(context.getResources().getColor(R.color.white));
                        st_normal_three.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                        st_normal_three.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));

                        st_normal_three.setText(OrderType.ADD_RIDE.getName());
                        st_normal_three.setEnabled(false);
                    }
                }
            }
        }

        // The detail bottom line follows the detail block, which only the first pass sets visible.
        if (ll_order_detail_content.getVisibility() == View.VISIBLE) {
            v_order_detail_bottom_line.setVisibility(View.VISIBLE);
        }

        // This block runs for every row and sets the auto-send styling last. Beans with
        // meitui_status below 4 and parent_from_type 11 get a re-order label and a gray, disabled
        // auto-send button, with button two grayed but still enabled; every other bean gets an
        // enabled auto-send button in the main theme color.
        if (item.getMeitui_status() < 4 && item.getParent_from_type() == 11) {
            st_export_submit_order.setText(OrderType.AGAIN_ORDER.getName());
            st_export_auto_send.setVisibility(View.VISIBLE);
            st_export_auto_send.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
            st_export_auto_send.setSolid(context.getResources().getColor(R.color.white));
            st_export_auto_send.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
            st_export_auto_send.setEnabled(false);
            st_normal_two.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
            st_normal_two.setSolid(context.getResources().getColor(R.color.white));
            st_normal_two.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
        } else {
            st_export_auto_send.setSolid(context.getResources().getColor(R.color.main_theme_color));
            st_export_auto_send.setStrokeColor(context.getResources().getColor(R.color.main_theme_color));
            st_export_auto_send.setTextColor(context.getResources().getColor(R.color.white));
            st_export_auto_send.setEnabled(true);
        }

        // When neither auto-send nor the unready button is shown, the submit button takes the full
        // width with zero margins instead of its weighted share.
        if (st_export_auto_send.getVisibility() == View.GONE) {
            if (st_shop_good_unready_btn.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams export_submit_btn_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                export_submit_btn_lp.topMargin = SignUtil.dp2px(0);
                export_submit_btn_lp.bottomMargin = SignUtil.dp2px(0);
                export_submit_btn_lp.leftMargin = SignUtil.dp2px(0);
                export_submit_btn_lp.rightMargin = SignUtil.dp2px(0);
                st_export_submit_order.setLayoutParams(export_submit_btn_lp);
            }
        }

        if(item.getOrder_status_index()==12){
            // Status index 12 restyles the normal row by order status: 10, 5 and 6 leave only
            // contact customer enabled. Status 4 gets re-order, tips and contact customer; 1 gets
            // cancel, tips and add rider; 2 and 3 get cancel, tips and contact rider.
            if(item.getOrder_status()>0&&(item.getOrder_status()==10||item.getOrder_status()==5||item.getOrder_status()==6)){
                st_normal_one.setSolid(context.getResources().getColor(R.color.white));
                st_normal_one.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_one.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_one.setEnabled(false);

                st_normal_two.setSolid(context.getResources().getColor(R.color.white));
                st_normal_two.setStrokeColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_two.setTextColor(context.getResources().getColor(R.color.color_C3C9CE));
                st_normal_two.setEnabled(false);

                st_normal_three.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                st_normal_three.setTextColor(context.getResources().getColor(R.color.white));
                st_normal_three.setEnabled(true);
                st_normal_three.setText(OrderType.CONTACT_CUSTOMER.getName());
            }else{
                if(item.getOrder_status()==4){
                    st_normal_one.setSolid(context.getResources().getColor(R.color.main_theme_color));
                    st_normal_one.setStrokeColor(context.getResources().getColor(R.color.main_theme_color));
                    st_normal_one.setTextColor(context.getResources().getColor(R.color.white));
                    st_normal_one.setEnabled(true);
                    st_normal_one.setText(OrderType.AGAIN_ORDER.getName());
                    st_normal_two.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                    st_normal_two.setEnabled(true);
                    st_normal_two.setText(OrderType.ADD_TIPS.getName());
                    st_normal_three.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                    st_normal_three.setTextColor(context.getResources().getColor(R.color.white));
                    st_normal_three.setEnabled(true);
                    st_normal_three.setText(OrderType.CONTACT_CUSTOMER.getName());
                }else{
                    if(item.getOrder_status()==1){
                        st_normal_one.setSolid(context.getResources().getColor(R.color.main_theme_color));
                        st_normal_one.setStrokeColor(context.getResources().getColor(R.color.main_theme_color));
                        st_normal_one.setTextColor(context.getResources().getColor(R.color.white));
                        st_normal_one.setEnabled(true);
                        st_normal_one.setText(OrderType.CANCEL_ORDER.getName());
                        st_normal_two.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                        st_normal_two.setEnabled(true);
                        st_normal_two.setText(OrderType.ADD_TIPS.getName());
                        st_normal_three.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                        st_normal_three.setTextColor(context.getResources().getColor(R.color.white));
                        st_normal_three.setEnabled(true);
                        st_normal_three.setText(OrderType.ADD_RIDE.getName());
                    }else{
                        if(item.getOrder_status()>0&&item.getOrder_status()<4){
                            st_normal_one.setSolid(context.getResources().getColor(R.color.main_theme_color));
                            st_normal_one.setStrokeColor(context.getResources().getColor(R.color.main_theme_color));
                            st_normal_one.setTextColor(context.getResources().getColor(R.color.white));
                            st_normal_one.setEnabled(true);
                            st_normal_one.setText(OrderType.CANCEL_ORDER.getName());
                            st_normal_two.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                            st_normal_two.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                            st_normal_two.setTextColor(context.getResources().getColor(R.color.white));
                            st_normal_two.setEnabled(true);
                            st_normal_two.setText(OrderType.ADD_TIPS.getName());
                            st_normal_three.setSolid(context.getResources().getColor(R.color.app_theme_btn_bg));
                            st_normal_three.setStrokeColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                            st_normal_three.setTextColor(context.getResources().getColor(R.color.white));
                            st_normal_three.setEnabled(true);
                            st_normal_three.setText(OrderType.CONTACT_RIDE.getName());
                        }
                    }
                }
            }
        }

        // Unplaced business orders in status index 0 hide the whole sender block; every other row
        // shows it.
        if(item.getOrder_status_index()==0 && item.getOrder_status()<=0 && item.getBussiness_id()>0){
            ll_sender_content.setVisibility(View.GONE);
        }else{
            ll_sender_content.setVisibility(View.VISIBLE);
        }
        // Self pickup runs after all other passes so that it always hides the three button rows,
        // whatever earlier blocks chose.
        if(item.getIs_send_now() == 13){
            ll_export_operating_function.setVisibility(View.GONE);
            ll_order_normal_operating.setVisibility(View.GONE);
            ll_order_export_operating.setVisibility(View.GONE);
        }

        // With no button row left visible, the divider is hidden and the goods block gets an 18 dp
        // bottom margin so the card does not end flush against it.
        if(ll_export_operating_function.getVisibility() == View.GONE &&  ll_order_export_operating.getVisibility() == View.GONE &&  ll_order_normal_operating.getVisibility() == View.GONE){
            ll_ll_order_detail_line.setVisibility(View.GONE);
            LinearLayout.LayoutParams shop_goods_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shop_goods_lp.topMargin = SignUtil.dp2px(18);
            shop_goods_lp.bottomMargin = SignUtil.dp2px(18);
            shop_goods_lp.leftMargin = SignUtil.dp2px(14);
            shop_goods_lp.rightMargin = SignUtil.dp2px(14);
            ll_order_shop_goods.setLayoutParams(shop_goods_lp);
        }else{
            ll_ll_order_detail_line.setVisibility(View.VISIBLE);
        }

        //相关点击事件
        // Row tap. orderActionListener must be set through setOrderActionListener before the first
        // tap, because every handler here calls it without a null check.
        holder.getView(R.id.ll_order_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab routing of a row tap. In type 0 with status index 0 or 11, the special
                // meitui rule wins first. Pickup rows then go to self pickup or toggle the
                // checkbox; other rows submit without a checkbox. Rows in any other tab also
                // submit without a checkbox.
                if (item.getType_index() == 0 && (item.getOrder_status_index() == 0 || item.getOrder_status_index() == 11)) {
                    if (item.getIs_pickup() == 1) {
                        if (item.getMeitui_status() < 4 && item.getParent_from_type() == 11) {
                            orderActionListener.onSpecialOrderClick(item, position);
                        } else {
                            // 到店自取
                            if(item.getIs_send_now() == 13){
                                orderActionListener.onSelfPickupClick(item, position);
                            }else{
                                // 一键取货相关操作信息
                                if (item.isIs_pin_check_box()) {
                                    // The image and the bean flag are flipped before the callback,
                                    // so onSubmitOrder sees the new selection state; the flag
                                    // lives in the bean and so keeps the selection across binds.
                                    iv_data_checkbox.setImageResource(R.drawable.one_pickup_normal);
                                    item.setIs_pin_check_box(false);
                                } else {
                                    iv_data_checkbox.setImageResource(R.drawable.one_pickup_select);
                                    item.setIs_pin_check_box(true);
                                }
                                orderActionListener.onSubmitOrder(item, position, true);
                            }

                        }
                    } else {
                        if (item.getMeitui_status() < 4 && item.getParent_from_type() == 11) {
                            orderActionListener.onSpecialOrderClick(item, position);
                        } else {
                            orderActionListener.onSubmitOrder(item, position, false);
                        }
                    }
                } else {
                    orderActionListener.onSubmitOrder(item, position, false);
                }
            }
        });

        // 收件方 手机号 拨打电话事件
        iv_receiver_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the receiver phone tap; the adapter itself dials nothing.
                orderActionListener.onReceiverPhoneClick(item, position);
            }
        });


        // 备注文字 复制事件
        iv_remark_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying the remark is left to the listener; the adapter only forwards the tap.
                orderActionListener.onRemarkCopy(item, position);
            }
        });
        // 订单编号 复制事件
        iv_order_no_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying the order number is left to the listener as well.
                orderActionListener.onOrderNoCopy(item, position);
            }
        });

        //修改地址
        tv_export_fix_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fix buttons may be INVISIBLE, and an invisible view receives no touches, so
                // this fires only when the button is shown.
                orderActionListener.onFixAddress(item, position);
            }
        });
        // 修改手机号
        tv_export_fix_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderActionListener.onFixPhone(item, position);
            }
        });

        // 忽略订单
        st_export_order_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ignore buttons forward to the same callback.
                orderActionListener.onIgnoreOrder(item, position);
            }
        });
        // 忽略订单
        st_export_order_ignore_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderActionListener.onIgnoreOrder(item, position);
            }
        });
        // 编辑订单
        st_export_order_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the edit tap with the bean.
                orderActionListener.onEditClick(item, position);
            }
        });
        // 底部按钮区域 自动操作按钮及取消操作按钮
        st_export_auto_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto-send button doubles as a cancel button in type 1 rows: a label
                // containing the CANCEL_ORDER name asks to cancel, and any other label triggers
                // automatic sending. Disabled buttons, as in the meitui case, never reach this.
                String text = st_export_auto_send.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && text.contains(OrderType.CANCEL_ORDER.getName())) {
                    orderActionListener.onCancelRequest(item, position);
                } else {
                    orderActionListener.onShopAutoSend(item, position);
                }
            }
        });

        st_export_order_not_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 底部按钮区域 重新下单 继续支付操作
        st_export_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: SUBMIT_ORDER, then AGAIN_ORDER, then CONTINUE_PAY, each by
                // substring. An empty label or one matching none of them does nothing.
                String text = st_export_submit_order.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && text.contains(OrderType.SUBMIT_ORDER.getName())) {
                    orderActionListener.onSubmitOrder(item, position, false);
                } else if (!TextUtils.isEmpty(text) && text.contains(OrderType.AGAIN_ORDER.getName())) {
                    orderActionListener.onAgainOrder(item, position);
                } else if (!TextUtils.isEmpty(text) && text.contains(OrderType.CONTINUE_PAY.getName())) {
                    orderActionListener.onContinuePay(item, position);
                }
            }
        });

        // 快速回复催单
        tv_order_reminder_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderActionListener.onQuickReply(item, position);
            }
        });

        // 订单按钮区域点击事件
        st_normal_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three normal buttons share buttonActionListener, so what a button does
                // depends only on the label convert gave it on this bind.
                buttonActionListener(st_normal_one, item, position);
            }
        });
        st_normal_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonActionListener(st_normal_two, item, position);

            }
        });
        st_normal_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonActionListener(st_normal_three, item, position);
            }
        });

        // 商品信息点击事件
        ll_order_shop_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the goods block tap with the bean.
                orderActionListener.onShopGoodsClick(item, position);
            }
        });

        // 订单正文区域点击
        ll_order_detail_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail block tap depends on status: status 1 opens the waiting-platform
                // view, and every other status opens the order detail.
                if (item.getOrder_status() == 1) {
                    orderActionListener.onWaitTakeOrderClick(item, position);
                } else {
                    orderActionListener.onOrderDetailClick(item, position);
                }
            }
        });

        // 定位图标按钮
        iv_location_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the location icon tap to the listener's map handling.
                orderActionListener.onMapClick(item, position);
            }
        });
        // 上报出餐异常
        ll_order_food_des_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards a stuck-meal report tap from the right-hand block of the meal
                // description row.
                orderActionListener.onMealExReport(item, position);
            }
        });
        // 出餐按钮
        // The meal button is routed by its label, so FOOD_ORDER reaches onFoodOrder.
        st_shop_food_title_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonActionListener(st_shop_food_title_right_btn, item, position);
            }
        });
    }

    /**
     * 相关按钮点击事件（正常订单和自定义按钮）
     */
    private void buttonActionListener(TextView superTextView, OrderNewListBean item, int position) {
        // Routes a button by its trimmed label compared with equals, so the label must match a
        // name exactly, unlike the substring checks on the export buttons. An empty label or one
        // matching no name does nothing.
        String text = superTextView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        if (text.equals(OrderType.ADD_RIDE.getName())) {
            orderActionListener.onAddRide(item, position);
        } else if (text.equals(OrderType.ADD_TIPS.getName())) {
            orderActionListener.onAddTips(item, position);
        } else if (text.equals(OrderType.CANCEL_ORDER.getName())) {
            // CANCEL_ORDER becomes a cancel request for status 1 or 2 and a direct cancel for any
            // other status, for example 0 on an unpaid order or 3.
            if (item.getOrder_status() == 1 || item.getOrder_status() == 2) {
                orderActionListener.onCancelRequest(item, position);
            } else {
                orderActionListener.onCancelOrder(item, position);
            }
        } else if (text.equals(OrderType.AGAIN_ORDER.getName())) {
            orderActionListener.onAgainOrder(item, position);
        } else if (text.equals(OrderType.BACK_ORDER.getName())) {
            orderActionListener.onBackOrder(item, position);
        } else if (text.equals(OrderType.CONTACT_CUSTOMER.getName())) {
            orderActionListener.onContactCustomer(item, position);
        } else if (text.equals(OrderType.CONTACT_RIDE.getName())) {
            orderActionListener.onContactRide(item, position);
        } else if (text.equals(OrderType.FOOD_ORDER.getName())) {
            orderActionListener.onFoodOrder(item, position);
        } else if (text.equals(OrderType.SUBMIT_ORDER.getName())) {
            orderActionListener.onSubmitOrder(item, position, false);
        } else if (text.equals(OrderType.SHOP_AUTO_SEND.getName())) {
            orderActionListener.onShopAutoSend(item, position);
        } else if (text.equals(OrderType.CONTINUE_PAY.getName())) {
            orderActionListener.onContinuePay(item, position);
        } else if (text.equals(OrderType.MEAL_EX_REPORT.getName())) {
            orderActionListener.onMealExReport(item, position);
        }
    }

    /**
     * Must be called before the first row can be tapped; the listener replaces any earlier one and
     * applies to rows already bound, since the handlers read the field when tapped.
     */
    public void setOrderActionListener(OrderActionListener listener) {
        orderActionListener = listener;
    }
}
