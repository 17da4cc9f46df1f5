/*
 * Builds and runs a bottom popup for an order that shows two lists: the dispatch platforms each
 * order was pushed to, and a timeline of order-status steps. The constructor inflates the layout,
 * sets window behaviour, then calls initViews, which looks up the views and creates adapters bound
 * to the lists passed in. The caller then fills the title and button labels through the setters,
 * supplies the order bean with setData and the callback with setListener, and shows the window
 * with showAt. Clicks on the status icons and the two text buttons are forwarded to the
 * OrderActionListener with the current order bean.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDistrBean;
import com.brametix.chaojisong.model.bean.OrderDistrListPlatBean;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.OrderStatusTailAfter;

import java.util.List;

public class OrderWaitDispatchPopup extends PopupWindow {

    private SuperTextView stLeftText;
    private SuperTextView stRightText;
    private LinearLayout llLeftContent;
    private LinearLayout llRightContent;

    private TextView tvCancel;
    private TextView tvTitle;//标题
    private TextView tvRightBtn;//右侧按钮
    private ImageView ivLeftIcon;
    private ImageView ivRightIcon;
    /**
     * Kept after the constructor because initViews uses it to create layout managers for both
     * lists.
     */
    private Context context;
    private View contentView;
    private OrderActionListener listener;
    /**
     * The bean handed to every listener callback; it stays null until setData is called.
     */
    private OrderNewListBean orderBean;
    RecyclerView rvWaitDispatchList;
    RecyclerView rvTrackList;
    private List<OrderDistrBean> waitDispatchList;
    private List<OrderStatusTailAfter> trackList;
    BaseQuickAdapter<OrderDistrBean, BaseViewHolder> waitDispatchAdapter;
    BaseQuickAdapter<OrderStatusTailAfter, BaseViewHolder> trackAdapter;

    /**
     * Both lists are captured here and given straight to the adapters in initViews, so their
     * contents at this point decide what the lists show.
     */
    public OrderWaitDispatchPopup(Context context, List<OrderDistrBean> waitDispatchList, List<OrderStatusTailAfter> trackList) {

        this.context = context;
        this.waitDispatchList = waitDispatchList;
        this.trackList = trackList;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_order_wait_dispatch_layout, null);
        // The width matches the parent and the height wraps the content, so the popup spans the
        // screen width and sizes itself to its rows.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the window take touches and the back key, so it can be dismissed
        // without a button.
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        // A non-null background drawable lets the window dismiss on outside touches; the 0xb0
        // alpha gives a semi-transparent black backdrop.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击内容区域上方时关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The content block's top edge, in contentView coordinates, is compared with the
                // touch Y from the same view, so a touch above the visible panel counts as a tap
                // on the backdrop.
                int top = contentView.findViewById(R.id.ll_order_dispatch_content).getTop();
                int y = (int) event.getY();
                // Dismissing only on ACTION_UP means a press that starts above the panel closes it
                // once the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch delivered to contentView itself, whether or
                // not it dismissed.
                return true;
            }
        });

        initViews();

        // Shows an extra spacer at the bottom of the layout when the context needs bottom space,
        // so the last rows are not hidden.
        if (ContextUtils.needsBottomSpace(this.context)) {
            View ivBottomView = findView(R.id.iv_bottom_view);
            ivBottomView.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        tvCancel = findView(R.id.tv_cancel);

        tvTitle = findView(R.id.tv_title);
        tvRightBtn = findView(R.id.tv_right_btn);


        llLeftContent = findView(R.id.ll_left_content);
        ivLeftIcon = findView(R.id.iv_left_icon);
        stLeftText = findView(R.id.st_left_text);

        llRightContent = findView(R.id.ll_right_content);
        ivRightIcon = findView(R.id.iv_right_icon);
        stRightText = findView(R.id.st_right_text);

        tvCancel.setOnClickListener(this::onCancelClick);

        rvWaitDispatchList = findView(R.id.rv_wait_dispatch_list);
        // Each RecyclerView needs a layout manager before it can lay out rows; both lists here are
        // vertical.
        rvWaitDispatchList.setLayoutManager(new LinearLayoutManager(context));

        waitDispatchAdapter = new BaseQuickAdapter<OrderDistrBean, BaseViewHolder>(R.layout.item_order_dispach_wait, waitDispatchList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, OrderDistrBean item) {

                SuperTextView tvWaitDispatchName = helper.getView(R.id.st_wait_dispatch_name);
                SuperTextView tvTime = helper.getView(R.id.st_wait_dispatch_time);
                SuperTextView tvOrderPrice = helper.getView(R.id.st_wait_dispatch_order_price);

                // Each field is written only when it is non-empty, so empty values leave the row's
                // text as it was.
                if (!TextUtils.isEmpty(item.ps_str)) {
                    tvWaitDispatchName.setText(item.ps_str);
                }
                if (!TextUtils.isEmpty(item.ps_date)) {
                    String dataStr = TimeFormatter2.formatDispatchTime(item.ps_date);
                    tvTime.setText(dataStr);
                }
                // A price containing "~" is treated as a range and shown as is, e.g. "10~20"
                // becomes "￥10~20"; any other non-empty price is parsed as a float and shown with
                // two decimals, e.g. "12.5" becomes "￥12.50".
                if (!TextUtils.isEmpty(item.ps_price) && item.ps_price.contains("~")) {
                    tvOrderPrice.setText("￥" + item.ps_price);
                } else if (!TextUtils.isEmpty(item.ps_price)) {
                    float price = Float.parseFloat(item.ps_price);
                    tvOrderPrice.setText("￥" + String.format("%.2f", price));
                }

                List<OrderDistrListPlatBean> ps_list_plat = item.ps_list_plat;
                if (ps_list_plat != null && ps_list_plat.size() > 0) {
                    // Each dispatch row gets its own nested list of platforms, with a new adapter
                    // created every time the row is bound.
                    RecyclerView rvPlatList = helper.getView(R.id.rv_dispatch_list);
                    rvPlatList.setLayoutManager(new LinearLayoutManager(mContext));


                    BaseQuickAdapter<OrderDistrListPlatBean, BaseViewHolder> platAdapter = new BaseQuickAdapter<OrderDistrListPlatBean, BaseViewHolder>(R.layout.item_order_dispach_wait_item, item.ps_list_plat) {

                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, OrderDistrListPlatBean item1) {


                            if (!TextUtils.isEmpty(item1.name)) {
                                helper.setText(R.id.st_platform_name, "[" + item1.name + "]");
                            }

                            // Status 0, 1 and -1 map to in-progress, success and failure labels;
                            // appType 1 uses the "calling" wording while 0, 2 and 3 use the "push"
                            // wording, and any other status or appType leaves the label unchanged.
                            if (item1.status == 0) {//推送中

                                if (AppConfig.appType == 1) {
                                    helper.setText(R.id.st_platform_status, "正在呼叫");
                                } else if (AppConfig.appType == 0) {
                                    helper.setText(R.id.st_platform_status, "推送中");
                                } else if (AppConfig.appType == 2) {
                                    helper.setText(R.id.st_platform_status, "推送中");
                                } else if (AppConfig.appType == 3) {
                                    helper.setText(R.id.st_platform_status, "推送中");
                                }

                            } else if (item1.status == 1) {//推送成功

                                if (AppConfig.appType == 1) {
                                    helper.setText(R.id.st_platform_status, "呼叫成功");
                                } else if (AppConfig.appType == 0) {
                                    helper.setText(R.id.st_platform_status, "推单成功");
                                } else if (AppConfig.appType == 2) {
                                    helper.setText(R.id.st_platform_status, "推单成功");
                                } else if (AppConfig.appType == 3) {
                                    helper.setText(R.id.st_platform_status, "推单成功");
                                }

                            } else if (item1.status == -1) {//推送失败
                                if (AppConfig.appType == 1) {
                                    helper.setText(R.id.st_platform_status, "呼叫失败");
                                } else if (AppConfig.appType == 0) {
                                    helper.setText(R.id.st_platform_status, "推送失败");
                                } else if (AppConfig.appType == 2) {
                                    helper.setText(R.id.st_platform_status, "推送失败");
                                } else if (AppConfig.appType == 3) {
                                    helper.setText(R.id.st_platform_status, "推送失败");
                                }
                            }

                            if (!TextUtils.isEmpty(item1.msg)) {
                                helper.setText(R.id.st_platform_des, item1.msg);
                            }

                        }
                    };
                    // Nested scrolling is turned off so the inner list does not scroll on its own
                    // and the surrounding layout handles scrolling.
                    rvPlatList.setNestedScrollingEnabled(false);
                    rvPlatList.setAdapter(platAdapter);

                }
            }
        };

        rvWaitDispatchList.setNestedScrollingEnabled(false);
        rvWaitDispatchList.setAdapter(waitDispatchAdapter);

        rvTrackList = findView(R.id.rv_track_list);

        rvTrackList.setLayoutManager(new LinearLayoutManager(context));

        trackAdapter = new BaseQuickAdapter<OrderStatusTailAfter, BaseViewHolder>(R.layout.item_order_status_tail_afters, trackList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, OrderStatusTailAfter item) {

                SuperTextView stDot = helper.getView(R.id.st_dot_status);
                View vVerticalLine = helper.getView(R.id.v_vertical_line);

                if (!TextUtils.isEmpty(item.name)) {
                    helper.setText(R.id.tv_order_status_title, item.name);
                }

                if (!TextUtils.isEmpty(item.time)) {
                    String dataStr = TimeFormatter2.formatTrackTime(item.time);
                    helper.setText(R.id.tv_order_time, dataStr);
                }

                // The first explanation line is hidden when empty and shown again when present, so
                // a recycled row does not keep the state from an earlier item.
                if (!TextUtils.isEmpty(item.explain)) {
                    helper.getView(R.id.tv_one_name).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_one_name, item.explain);
                } else {
                    helper.getView(R.id.tv_one_name).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.explain_2)) {
                    helper.setText(R.id.tv_two_name, item.explain_2);
                } else {
                    helper.getView(R.id.tv_two_name).setVisibility(View.GONE);
                }


                // When both copy_show and map_show are positive the location icon wins because it
                // is set second, while the click handler below still fires both callbacks.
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

                // A row is styled as the last step, with no connecting line and a blue dot, when
                // its name equals the name of the final item in trackList, so any earlier step
                // with that same name is styled the same way.
                if (item.name.equals(trackList.get(trackList.size() - 1).name)) {
                    vVerticalLine.setVisibility(View.GONE);
                    stDot.setSolid(mContext.getResources().getColor(R.color.blue));
                } else {
                    vVerticalLine.setVisibility(View.VISIBLE);
                }

                // The click reads the current orderBean when tapped, not when bound, so a later
                // setData changes which bean the callbacks receive.
                helper.getView(R.id.iv_order_status_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.copy_show > 0) {
                            // The listener is used without a check, so setListener must be called
                            // before the popup can be tapped.
                            listener.onCopy(orderBean);
                        }

                        if (item.map_show > 0) {
                            listener.onMap(orderBean);
                        }
                    }
                });

            }
        };

        rvTrackList.setNestedScrollingEnabled(false);
        rvTrackList.setAdapter(trackAdapter);

        // Both text buttons share handleAction, so what a button does depends on its label text,
        // not on whether it sits left or right.
        stLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                handleAction(textView, orderBean);
            }
        });

        stRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                handleAction(textView, orderBean);
            }
        });

    }

    private void handleAction(TextView textView, OrderNewListBean bean) {

        // The trimmed label is matched against two fixed strings: "取消配送" triggers onCancelDispatch
        // and "联系顾客" triggers onContact; an empty or any other label does nothing.
        String text = textView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.equals("取消配送")) {
            listener.onCancelDispatch(bean);
        } else if (text.equals("联系顾客")) {
            listener.onContact(bean);
        }

    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The cast is unchecked, so the caller's target type decides the view type, and a mismatch
     * throws ClassCastException at the assignment.
     */
    public <T extends View> T findView(int resId) {
        return (T) contentView.findViewById(resId);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Empty titles are ignored, leaving the layout's default title in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * 左侧按钮ICON
     */
    public void setLeftIcon(@DrawableRes int lefIconId) {
        ivLeftIcon.setImageResource(lefIconId);
    }

    /**
     * 设置传入的值
     */

    public void setData(OrderNewListBean item, List<OrderDistrBean> waitDispatchList) {
        // Only orderBean affects behaviour afterwards: the adapters keep the list objects they
        // were created with in initViews.
        this.orderBean = item;
        this.waitDispatchList = waitDispatchList;
    }

    /**
     * 左侧文案
     */
    public void setLeftText(String leftText) {
        if (!TextUtils.isEmpty(leftText)) {
            stLeftText.setText(leftText);
        }
    }

    /**
     * 设置回调
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * 右侧按钮ICON
     */
    public void setRightIcon(@DrawableRes int rightIconId) {
        ivRightIcon.setImageResource(rightIconId);
    }

    /**
     * 设置右侧按钮TEXT
     */
    public void setRightBtnText(String text) {
        // Unlike the other text setters, this writes the text even when it is null or empty.
        tvRightBtn.setText(text);
    }

    /**
     * 右侧文案
     */
    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            stRightText.setText(rightText);
        }
    }

    /**
     * Callbacks are fired from the text buttons (cancel dispatch and contact) and from the status
     * icons (copy and map), each receiving the bean set through setData.
     */
    public interface OrderActionListener {

        void onCancelDispatch(OrderNewListBean bean);

        void onContact(OrderNewListBean bean);

        void onCopy(OrderNewListBean bean);

        void onMap(OrderNewListBean bean);

    }

    public void showAt(View anchor) {
        // Gravity.BOTTOM with zero offsets places the popup against the bottom of the window that
        // holds the anchor view; only the anchor's window is used, not its position.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

}
