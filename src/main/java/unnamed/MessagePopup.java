/*
 * Builds a short-lived banner at the top of the screen for an in-app message and sends a tap to
 * the matching screen. create and the chained setters fill fields that are read later: show reads
 * only message, and the tap handler open reads type, orderNo and the three user fields. All
 * setters must therefore run before show, and the user fields must be set before the user can tap.
 * show adds a PopupWindow over the activity's decor view and posts its own delayed dismissal on
 * the banner view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.chaojisong.ui.activity.ChatActivity;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;

/**
 * A banner at the top of the screen for a message that came in while the app is open. It closes
 * by itself after 4 s; a tap closes it and opens what it tells about: type 1 the chat with the
 * sender, types 2 and 3 the order, type 0 nothing.
 */
public class MessagePopup {
    private final Activity activity;
    /**
     * Stays 0 when setType is never called, so a tap then only closes the banner.
     */
    private int type;
    private String message;
    private String orderNo;
    private String userName;
    private String appKey;
    private String nickName;

    private MessagePopup(Activity activity) {
        this.activity = activity;
    }

    public static MessagePopup create(Activity activity) {
        return new MessagePopup(activity);
    }

    public MessagePopup setType(int type) {
        this.type = type;
        return this;
    }

    public MessagePopup setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessagePopup setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    /**
     * The three values are stored as given; for type 1, open passes them unchanged as the chat
     * screen's extras, with no null check.
     */
    public MessagePopup setUserInfo(String userName, String appKey, String nickName) {
        this.userName = userName;
        this.appKey = appKey;
        this.nickName = nickName;
        return this;
    }

    public void show() {
        View anchor = activity.getWindow().getDecorView();
        TextView view = new TextView(activity);
        // Converts 16 density-independent pixels to pixels, e.g. 32 px at density 2.0; the top
        // padding is twice that.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad * 2, pad, pad);
        view.setBackgroundColor(Color.parseColor("#F2333333"));
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        view.setText(message);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(v -> {
            // Dismissing before open means the banner closes even when open returns without
            // starting a screen.
            popup.dismiss();
            open();
        });
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        // The delayed dismissal runs through the banner view's handler. The guard skips it when a
        // tap already closed the popup or the activity is finishing.
        view.postDelayed(() -> {
            if (popup.isShowing() && !activity.isFinishing()) {
                popup.dismiss();
            }
        }, 4000);
    }

    private void open() {
        Intent intent = new Intent();
        if (type == 1) {
            intent.setClass(activity, ChatActivity.class);
            intent.putExtra("targetId", userName);
            intent.putExtra("targetAppKey", appKey);
            intent.putExtra("conv_title", nickName);
        } else if ((type == 2 || type == 3) && orderNo != null) {
            intent.setClass(activity, OrderChildActivity.class);
            intent.putExtra("orderNo", orderNo);
        } else {
            return;
        }
        activity.startActivity(intent);
    }
}
