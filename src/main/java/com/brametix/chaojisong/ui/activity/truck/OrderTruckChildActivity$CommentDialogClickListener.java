package com.brametix.chaojisong.ui.activity.truck;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.SignUtil;

class OrderTruckChildActivity$CommentDialogClickListener implements View.OnClickListener {
    final OrderTruckChildActivity activity;

    OrderTruckChildActivity$CommentDialogClickListener(OrderTruckChildActivity orderActivity) {
        this.activity = orderActivity;
    }

    /**
     * Each click installs a fresh submit listener, replacing the previous one, and then shows the
     * dialog.
     */
    @Override
    public void onClick(View view) {
        this.activity.commentDialog.getWindow().setGravity(80);
        this.activity.commentDialog.setEvaluateClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit view's tag uses the same "content;star" format as the direct comment
                // listener and must contain a ';'. Comments are always sent anonymous
                // (is_anonymity 1).
                String[] split = ((String) view.getTag()).split(";");
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("uid", SignUtil.getUid());
                hashMap.put("order_no", OrderTruckChildActivity$CommentDialogClickListener.this.activity.orderNo);
                hashMap.put("content", split[0]);
                hashMap.put("start", split[1]);
                hashMap.put("is_anonymity", 1);
                OrderTruckChildActivity$CommentDialogClickListener.this.activity.presenter.sendRequest(173, SignUtil.signParams(hashMap));
            }
        }).show();
    }
}
