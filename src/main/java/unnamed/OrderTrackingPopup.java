/*
 * Shows one order's tracking history in a full-width popup anchored to the bottom of the window: a
 * header from the order's tail-after title, a RecyclerView of status steps, and two text buttons
 * whose labels decide which OrderActionListener callback runs. The constructor inflates the
 * layout, dims the background and dismisses on taps above the content block. It then calls
 * initViews, which binds every view and fills the header and list from the order and status list
 * it was given. Every action, copy and location handler calls the listener without a null check,
 * so setListener must be called before the user can tap them.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.OrderStatusTailAfter;
import com.brametix.chaojisong.model.bean.OrderStatusTailAfterTitle;

import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;

public class OrderTrackingPopup extends PopupWindow {

    private Context context;

    RecyclerView trackList;

    /**
     * Built once in initViews over orderStatusList; it is not rebuilt when setOrder is called.
     */
    BaseQuickAdapter<OrderStatusTailAfter, BaseViewHolder> adapter;

    private View contentView;
    private SuperTextView statusName, orderTitleName, orderTitleDes;

    private SuperTextView statusDes;

    private SuperTextView statusPrice;

    private LinearLayout leftContent;

    private ImageView leftIcon;

    private SuperTextView leftText;

    private LinearLayout rightContent;

    private ImageView rightIcon;

    private SuperTextView rightText;

    private TextView rightButton;

    /**
     * Read by the header code once, and by every click handler each time it fires, so setOrder
     * only changes what later callbacks receive.
     */
    private OrderNewListBean order;

    /**
     * Backs the adapter; the name of its last element marks which rows are drawn as the final
     * step.
     */
    private List<OrderStatusTailAfter> orderStatusList;

    private TextView cancelText;

    private TextView titleText;

    /**
     * Null until setListener is called.
     */
    private OrderActionListener listener;

    public OrderTrackingPopup(Context context, OrderNewListBean order, List<OrderStatusTailAfter> orderStatusList) {

        this.context = context;

        this.order = order;

        this.orderStatusList = orderStatusList;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.dialog_order_logistic_tracking, null);

        setContentView(contentView);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        setAnimationStyle(R.style.popup_window_style);

        // 0xb0000000 is ARGB black with alpha 0xb0 (176 of 255, about 69% opaque), which dims
        // whatever lies behind the popup content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);  //背景颜色
        setBackgroundDrawable(dw);

        // Counts a tap above the content block as an outside tap. Example: if the block's top is
        // 600 px, a touch released at y 400 dismisses the popup, and one released at y 700 does
        // not. Returning true consumes every touch that reaches the root view, including down and
        // move events.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View llContent = contentView.findViewById(R.id.ll_order_dispatch_content);
                int top = llContent.getTop();//获取布局view的top坐标
                int y = (int) motionEvent.getY();//触摸点的纵坐标
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && y < top) {
                    dismiss();
                }
                return true;//消费触摸事件
            }
        });

        // initViews needs contentView and order already assigned, because the findViewById
        // override below searches contentView and the header code reads order.
        initViews();

        // The bottom view stays at its layout visibility unless ContextUtils reports a navigation
        // bar.
        if(ContextUtils.hasNavigationBar(context)){
            findViewById(R.id.iv_bottom_view).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds all child views, fills the header, builds the adapter over orderStatusList and wires
     * the cancel and action buttons. It runs only once, from the constructor, so later changes to
     * order or the list are not reflected in the header.
     */
    private void initViews() {

        cancelText = findViewById(R.id.tv_cancel);

        titleText = findViewById(R.id.tv_title);

        rightButton = findViewById(R.id.tv_right_btn);

        orderTitleName = findViewById(R.id.st_order_title_name);

        orderTitleDes = findViewById(R.id.st_st_order_title_des);

        statusName = findViewById(R.id.st_order_status_name);

        statusDes = findViewById(R.id.st_order_status_des);

        statusPrice = findViewById(R.id.st_order_status_price);

        trackList = findViewById(R.id.rv_order_track_list);

        leftContent = findViewById(R.id.ll_left_content);

        leftIcon = findViewById(R.id.iv_left_icon);

        leftText = findViewById(R.id.st_left_text);

        rightContent = findViewById(R.id.ll_right_content);

        rightIcon = findViewById(R.id.iv_right_icon);

        rightText = findViewById(R.id.st_right_text);

        // Tapping the cancel text only dismisses the popup; it does not call the listener.
        cancelText.setOnClickListener(this::onCancelClick);

        /* 设置物流头部信息 */
        OrderStatusTailAfterTitle header = order.order_status_tail_after_title;

        // With no header object, the header views keep their layout defaults. Otherwise each
        // non-empty field sets its view and each empty field hides it.
        if (null != header) {
            if (!TextUtils.isEmpty(header.platform_name)) {
                orderTitleName.setText("[" + order.order_status_tail_after_title.platform_name + "]");
            } else {
                orderTitleName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.order_status_tail_after_title.title)) {
                orderTitleDes.setText(order.order_status_tail_after_title.title);
            } else {
                orderTitleDes.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.order_status_tail_after_title.status_name)) {
                statusName.setText(order.order_status_tail_after_title.status_name);
            } else {
                statusName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.order_status_tail_after_title.time)) {
                statusDes.setText(TimeFormatter2.formatHeaderTime(order.order_status_tail_after_title.time));
            } else {
                statusDes.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.order_status_tail_after_title.price)) {
                // A price containing '~' is a range and is shown as is, so "10~20" becomes
                // "￥10~20". Any other price is parsed as a float and shown with two decimals, so
                // "12.5" becomes "￥12.50". A non-numeric price without '~' makes Float.parseFloat
                // throw NumberFormatException.
                if (order.order_status_tail_after_title.price.contains("~")){
                    statusPrice.setText("￥" + order.order_status_tail_after_title.price);
                }else {
                    statusPrice.setText("￥" + String.format("%.2f", Float.parseFloat(order.order_status_tail_after_title.price)));
                }

            } else {
                statusPrice.setVisibility(View.GONE);
            }
        }

        /* 设置物流列表 */
        trackList = findViewById(R.id.rv_order_track_list);
        trackList.setLayoutManager(new LinearLayoutManager(context));
        // convert runs each time a row is bound, with the OrderStatusTailAfter at that position.
        adapter = new BaseQuickAdapter<OrderStatusTailAfter, BaseViewHolder>(R.layout.item_order_status_tail_afters, orderStatusList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, OrderStatusTailAfter item) {
                SuperTextView stDotStatus = helper.getView(R.id.st_dot_status);

                View verticalLine = helper.getView(R.id.v_vertical_line);

                if (!TextUtils.isEmpty(item.name)) {
                    helper.setText(R.id.tv_order_status_title, item.name);
                }

                if (!TextUtils.isEmpty(item.time)) {
                    helper.setText(R.id.tv_order_time, TimeFormatter2.formatItemTime(item.time));
                }

                if (!TextUtils.isEmpty(item.explain)) {
                    helper.getView(R.id.tv_one_name).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_one_name, item.explain);
                } else {
                    helper.getView(R.id.tv_one_name).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.explain_2)) {
                    helper.getView(R.id.tv_two_name).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_two_name, item.explain_2);
                } else {
                    helper.getView(R.id.tv_two_name).setVisibility(View.GONE);
                }

                // When both flags are positive, the location icon is set second and replaces the
                // copy icon. When neither is positive, the icon is hidden.
                if (item.copy_show > 0 || item.map_show > 0) {
                    if (item.copy_show > 0) {
                        helper.setImageResource(R.id.iv_order_status_icon, R.drawable.remark_copy_icon);
                    }
                    if (item.map_show > 0) {
                        helper.setImageResource(R.id.iv_order_status_icon, R.drawable.order_location_icon);
                    }
                } else {
                    helper.setVisible(R.id.iv_order_status_icon, false);
                }

                // Any row whose name equals the last entry's name is treated as the final step:
                // the connecting line is hidden and setSolid gets the blue colour. Rows sharing that
                // name match too, and a null item.name throws.
                if (item.name.equals(orderStatusList.get(orderStatusList.size() - 1).name)) {
                    verticalLine.setVisibility(View.GONE);
                    stDotStatus.setSolid(mContext.getResources().getColor(R.color.blue));
                } else {
                    verticalLine.setVisibility(View.VISIBLE);
                }

                // If both flags are positive, only onShowLocation runs. A copy-only row calls
                // onCopy and a map-only row calls onShowLocation. When both flags are zero, a
                // click does nothing.
                helper.getView(R.id.iv_order_status_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.copy_show > 0 && item.map_show > 0) {
                            listener.onShowLocation(order, item);
                        } else {
                            if (item.copy_show > 0) {
                                listener.onCopy(order);
                            }
                            if (item.map_show > 0) {
                                listener.onShowLocation(order, item);
                            }
                        }
                    }
                });
            }
        };
        // Keeps the list out of nested scrolling with a scrolling parent.
        trackList.setNestedScrollingEnabled(false);
        trackList.setAdapter(adapter);

        // Both text buttons go through handleActionClick, so a button's action is chosen by its
        // current label, not by which side it is on.
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleActionClick((TextView) view, order);
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleActionClick((TextView) view, order);
            }
        });
    }

    /**
     * Compares the trimmed label with each OrderType name in turn and calls the matching listener
     * method. For example, a label equal to CANCEL_ORDER's name runs onCancelOrder(order). An
     * empty or unmatched label does nothing.
     */
    private void handleActionClick(TextView view, OrderNewListBean order) {

        String name = view.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (name.equals(OrderType.REPRINT_ORDER.getName())) {
            listener.onReprintOrder(order);
        } else if (name.equals(OrderType.PREVIEW_ORDER.getName())) {
            listener.onPreviewOrder(order);
        } else if (name.equals(OrderType.AGAIN_ORDER.getName())) {
            listener.onOrderAgain(order);
        } else if (name.equals(OrderType.CONTACT_RIDE.getName())) {
            listener.onContactRider(order);
        } else if (name.equals(OrderType.CONTACT_CUSTOMER.getName())) {
            listener.onContactCustomer(order);
        } else if (name.equals(OrderType.CANCEL_ORDER.getName())) {
            listener.onCancelOrder(order);
        }

    }


    /**
     * Passed as a method reference to the cancel text's click listener.
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Searches only the inflated content view and returns null for an id that is not in it. The
     * generic return type is cast to whatever the caller assigns, so a wrong view type fails with
     * ClassCastException at the call site.
     */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public SuperTextView getLeftText() {
        return leftText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public SuperTextView getRightText() {
        return rightText;
    }

    /**
     * A null or empty title is ignored and the current text is kept, so the title cannot be
     * cleared through this method.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setLeftIcon(@DrawableRes int resId) {
        leftIcon.setImageResource(resId);
    }

    /**
     * Changes the order passed to listener callbacks from now on; the header and list already
     * shown stay as they were.
     */
    public void setOrder(OrderNewListBean order) {
        this.order = order;
    }

    /**
     * Null or empty names are ignored. The label also selects the action in handleActionClick, so
     * it should equal one of the OrderType names.
     */
    public void setLeftText(String leftBtnName) {
        if (!TextUtils.isEmpty(leftBtnName)) {
            leftText.setText(leftBtnName);
        }
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public void setRightText(String rightBtnName) {
        if (!TextUtils.isEmpty(rightBtnName)) {
            rightText.setText(rightBtnName);
        }
    }

    public void setRightIcon(@DrawableRes int resId) {
        rightIcon.setImageResource(resId);
    }

    /**
     * Unlike the label setters above, this sets the text even when it is null or empty.
     */
    public void setRightButtonText(String rightButtonText) {
        rightButton.setText(rightButtonText);
    }

    /**
     * Bottom gravity with zero offsets places the popup at the bottom of the window that holds the
     * anchor view.
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The first six methods are chosen by handleActionClick from a button's label. onCopy and
     * onShowLocation come from a row's status icon.
     */
    public interface OrderActionListener {

        void onReprintOrder(OrderNewListBean order);

        void onPreviewOrder(OrderNewListBean order);

        void onOrderAgain(OrderNewListBean order);

        void onContactRider(OrderNewListBean order);

        void onCancelOrder(OrderNewListBean order);

        void onContactCustomer(OrderNewListBean order);

        void onCopy(OrderNewListBean order);

        /**
         * Also receives the tapped row, so the receiver can tell which step's location was
         * requested.
         */
        void onShowLocation(OrderNewListBean order, OrderStatusTailAfter afterItem);

    }
}
