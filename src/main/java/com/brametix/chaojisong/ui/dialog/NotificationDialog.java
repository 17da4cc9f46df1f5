/*
 * A full-screen, tappable notification banner that closes itself after five seconds, or opens a
 * screen chosen by its type when tapped. Callers get a fresh instance from getInstance, set title,
 * text, type and the order or chat parameters through chained setters, then call show. onCreate
 * reads those fields, so they must be set before the first show. A MyHandler drives both paths:
 * message 0 auto-dismisses and message 1 routes the tap, while onStop cancels the pending
 * auto-dismiss and detaches the handler listener.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.ui.activity.ChatActivity;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.utils.MyHandler;
import com.brametix.chaojisong.utils.UiUtils;

public class NotificationDialog extends Dialog implements View.OnClickListener, MyHandler.OnHandlerListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private Context mContext;
    private Intent mIntent;
    private String orderNo;
    private String targetId;
    private String appKey;
    private String mConvTitle;

    private static class DialogHolder{
        private static NotificationDialog instance;
    }

    /**
     * Each call builds a new dialog and replaces the one held in DialogHolder, so earlier
     * instances are not reused.
     */
    public static NotificationDialog getInstance(Context context){
        DialogHolder.instance = new NotificationDialog(context, R.style.TranslucentDialog);
        return DialogHolder.instance;
    }

    public NotificationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }



    /**
     * 聊天页面参数
     */
    public NotificationDialog chatActivity(String targetId, String appKey, String mConvTitle){
        // Read only when the type is 1, as extras for ChatActivity.
        this.targetId = targetId;
        this.appKey = appKey;
        this.mConvTitle = mConvTitle;
        return this;
    }

    public NotificationDialog setOrderNo(String orderNo) {
        // Passed as the orderNo extra for types 2 and 3.
        this.orderNo = orderNo;
        return this;
    }

    private String mTitle;
    private String mContent;

    public NotificationDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public NotificationDialog setText(String content) {
        this.mContent = content;
        return this;
    }

    private int mType;

    /**
     * 0 opens MainActivity, 1 the chat screen, and 2 and 3 the order screen; any other value only
     * dismisses on tap.
     */
    public NotificationDialog setType(int type) {
        this.mType = type;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_notification:
                // A zero delay still posts the work to the handler instead of running it inside
                // the click callback.
                mMyHandler.sendEmptyMessageDelayed(1, 0);
                break;
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {

                }
                break;
            case 1:
                switch (mType) {
                    case 0:
                        mIntent.setClass(mContext, MainActivity.class);
                        // NEW_TASK allows starting from a context that is not an activity;
                        // CLEAR_TOP returns to an existing MainActivity by clearing the activities
                        // above it.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(mIntent);
                        break;
                    case 1:
                        mIntent.setClass(mContext, ChatActivity.class);
                        mIntent.putExtra("targetId", targetId);
                        mIntent.putExtra("conv_title", mConvTitle);
                        mIntent.putExtra("targetAppKey", appKey);
                        mContext.startActivity(mIntent);
                        break;
                    case 2:
                        // Types 2 and 3 navigate only when
                        // SampleApplicationLike.isOrderChildActivity() returns true; otherwise the
                        // tap just closes the dialog.
                        if (SampleApplicationLike.isOrderChildActivity()) {
                            mIntent.putExtra("orderNo", orderNo);
                            mIntent.setClass(mContext, OrderChildActivity.class);
                            mContext.startActivity(mIntent);
                        }
                        break;
                    case 3:
                        if (SampleApplicationLike.isOrderChildActivity()) {
                            mIntent.putExtra("orderNo", orderNo);
                            mIntent.setClass(mContext, OrderChildActivity.class);
                            mContext.startActivity(mIntent);
                        }
                        break;
                }
                // Every tap closes the dialog after routing, whether or not a screen was opened.
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notification);
        mTvTitle = $(R.id.tv_title);
        mTvContent = $(R.id.tv_content);
        $(R.id.llyt_notification).setOnClickListener(this);

        // An empty or null title falls back to the app name.
        mTvTitle.setText(TextUtils.isEmpty(mTitle) ? UiUtils.getText(R.string.app_name) : mTitle);
        mTvContent.setText(mContent);


        mContext = getContext();
        mIntent = new Intent();
        mMyHandler = new MyHandler<>(this);
        mMyHandler.setOnHandlerListener(this);
        // Schedules the auto-dismiss five seconds after creation.
        mMyHandler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置dialog的Window的大小
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes the window to the display's full width and height in pixels.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getWindow() != null) {
            getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        }
        setCanceledOnTouchOutside(true);

    }

    private MyHandler mMyHandler;

    /**
     * Exceptions thrown by the platform show are caught and ignored, so a failed show leaves the
     * dialog unshown without reaching the caller.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the pending auto-dismiss and unhooks the listener once the dialog is no longer
        // visible.
        mMyHandler.removeMessages(0);
        mMyHandler.setOnHandlerListener(null);
    }


    private <T extends View> T $(int id) {
        return findViewById(id);
    }
}
