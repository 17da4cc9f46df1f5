/*
 * Shows a short banner with a title and message and, when it is tapped, opens the screen that
 * matches the notification type. The static start methods launch this activity with the type, the
 * message and type-specific extras, or only show a toast when SampleApplicationLike.isMain is
 * false. initData reads those extras and parses an optional order JSON into orderData.
 * initListener schedules message 0 on the WeakHandler to close the banner after five seconds, and
 * onDestroy removes that message if it is still pending. onClick routes on types 0 to 3 and then
 * finishes.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;

import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.JsonUtils;
import androidx.annotation.Nullable;
import unnamed.ColorUtils;
import unnamed.ToastUtils;

/**
 * Notification展示界面
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener,
        WeakHandler.ChooseCouponListener {

    private TextView titleView;
    private TextView contentView;
    private int      type;
    private OrderListBean.OrderDataBean orderData;
    private WeakHandler handler;

    /**
     * All start methods share the isMain guard and FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when an activity is started from a non-Activity context; they differ only in the extras they
     * add. This one adds only the type and the message.
     */
    public static void startNotification(Context context, int type, String notificationContent) {
        if (!SampleApplicationLike.isMain) {
            ToastUtils.show(context, notificationContent);
            return;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("notification_content", notificationContent);
        context.startActivity(intent);
    }

    /**
     * Adds orderNo, which the type 2 branch of onClick forwards to the order screen.
     */
    public static void startNotificationWithOrderNo(Context context, int type, String notificationContent, String orderNo) {
        if (!SampleApplicationLike.isMain) {
            ToastUtils.show(context, notificationContent);
            return;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("notification_content", notificationContent);
        intent.putExtra("orderNo",orderNo);
        context.startActivity(intent);
    }

    /**
     * orderChildBean is a JSON string. initData parses it into orderData, which types 2 and 3 use
     * to pick the screen; type 3 also takes the order number from it.
     */
    public static void startNotificationWithOrderChild(Context context, int type, String notificationContent,String orderChildBean){
        if (!SampleApplicationLike.isMain) {
            ToastUtils.show(context, notificationContent);
            return;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("notification_content", notificationContent);
        intent.putExtra("notification_order_child",orderChildBean);
        context.startActivity(intent);
    }

    /**
     * Adds the chat target id, title and app key that the type 1 branch copies into the
     * ChatActivity intent.
     */
    public static void startNotificationWithChat(Context context, int type, String notificationContent,String targetID,String conv_title,String targetAppKey) {
        if (!SampleApplicationLike.isMain) {
            ToastUtils.show(context, notificationContent);
            return;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("targetId",targetID);
        intent.putExtra("conv_title",conv_title);
        intent.putExtra("targetAppKey",targetAppKey);
        intent.putExtra("notification_content", notificationContent);
        context.startActivity(intent);
    }

    /**
     * Builds full-screen translucent overlay window parameters, centred, with the activity_down
     * window animation.
     */
    public WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // FLAG_NOT_FOCUSABLE ：可以接受点击事件，而不影响后面activity获取焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.activity_down;
        return layoutParams;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is the auto-close posted in initListener; any other message code is ignored.
        switch (msg.what) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.layout_notification;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // The handler must exist before initListener attaches the listener and posts the delayed
        // close.
        handler = new WeakHandler<>(this);
        type = getIntent().getIntExtra("type", 0);
        // None of the start methods above put notification_title, so the title falls back to the
        // app name unless another caller supplies one.
        String title = getIntent().getStringExtra("notification_title");
        String content = getIntent().getStringExtra("notification_content");
        String order = getIntent().getStringExtra("notification_order_child");
        // Without the JSON extra, orderData stays null. Type 2 allows for that, but type 3 reads
        // its fields and so expects an intent from startNotificationWithOrderChild.
        if (!TextUtils.isEmpty(order)){
            orderData = JsonUtils.fromJson(order, OrderListBean.OrderDataBean.class);
        }
        titleView.setText(TextUtils.isEmpty(title) ? ColorUtils.getString(R.string
                .app_name) : title);
        contentView.setText(content);
    }

    @Override
    protected void initListener() {
        handler.setListener(this);
        // A tap anywhere on the banner container routes by type; if nothing is tapped, the delayed
        // close still runs.
        findView(R.id.llyt_notification).setOnClickListener(this);
        //五秒后关闭Act;
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.tv_title);
        contentView = findView(R.id.tv_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_notification:
                // Each branch reuses mIntent, setting its target class and extras before starting
                // it.
                switch (type) {
                    case 0:
                        mIntent.setClass(this, MainActivity.class);
                        // CLEAR_TOP removes the activities above an existing MainActivity in its
                        // task.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        break;
                    case 1:
                        mIntent.setClass(this, ChatActivity.class);
                        String targetID = getIntent().getStringExtra("targetId");
                        String targetAppKey = getIntent().getStringExtra("targetAppKey");
                        String conv_title = getIntent().getStringExtra("conv_title");
                        mIntent.putExtra("targetId",targetID);
                        mIntent.putExtra("conv_title",conv_title);
                        mIntent.putExtra("targetAppKey",targetAppKey);
                        startActivity(mIntent);
                        break;
                    case 2:
                        // Opens an order screen only when
                        // SampleApplicationLike.isOrderChildActivity() returns true; otherwise the
                        // tap just closes the banner.
                        if (SampleApplicationLike.isOrderChildActivity()){
                            String orderNo = getIntent().getStringExtra("orderNo");
                            mIntent.putExtra("orderNo",orderNo);
                            // Case 2 takes orderNo from its extra and reads from via orderData
                            // only when the JSON extra was passed; otherwise the regular order
                            // screen opens. from "40" selects the truck screen.
                            if (orderData != null && "40".equals(orderData.from)){
                                mIntent.setClass(this, OrderTruckChildActivity.class);
                            }else {
                                mIntent.setClass(this, OrderChildActivity.class);
                            }
                            startActivity(mIntent);
                        }
                        break;
                    case 3:
                        if (SampleApplicationLike.isOrderChildActivity()){
                            // Here the order number comes from the parsed JSON, not from the
                            // orderNo extra as in type 2.
                            mIntent.putExtra("orderNo",orderData.order_no);
                            if (orderData.from.equals("40")){
                                mIntent.setClass(this, OrderTruckChildActivity.class);
                            }else {
                                mIntent.setClass(this, OrderChildActivity.class);
                            }
                            startActivity(mIntent);
                        }
                        break;
                }
                // Runs for every type, including types with no branch, so any tap dismisses the
                // banner.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending auto-close so the handler does not call finish after the activity is
        // destroyed.
        if (handler != null && handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
    }

}
