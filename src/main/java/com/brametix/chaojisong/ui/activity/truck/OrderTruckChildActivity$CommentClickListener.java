package com.brametix.chaojisong.ui.activity.truck;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.SignUtil;

class OrderTruckChildActivity$CommentClickListener implements View.OnClickListener {
    final OrderTruckChildActivity activity;

    OrderTruckChildActivity$CommentClickListener(OrderTruckChildActivity orderActivity) {
        this.activity = orderActivity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be "content;star" with at least one ';'. Otherwise split[1] throws. The
        // star part is sent under the key "start".
        String[] split = ((String) view.getTag()).split(";");
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", SignUtil.getUid());
        hashMap.put("order_no", this.activity.orderNo);
        hashMap.put("content", split[0]);
        hashMap.put("start", split[1]);
        hashMap.put("is_anonymity", 1);
        this.activity.presenter.sendRequest(173, SignUtil.signParams(hashMap));
    }
}
