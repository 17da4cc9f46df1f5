/*
 * Reuses the errand order detail, but sends the tip's balance request to BalanceCallback and
 * routes the chosen method through payOrder.
 */
package com.brametix.chaojisong.ui.activity.helpbuy;

import android.app.Activity;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;

import java.util.HashMap;

import unnamed.OrderPayPopup;

/**
 * Order detail of a help-buy order: the errand detail's screen and actions (tip, cancel), its tip
 * going through BalanceCallback and PayCallback.
 */
public class OrderHelpBuyChildActivity extends OrderChildActivity {
    OrderPayPopup<Activity> payPopup;

    @Override
    protected void askTip(OrderChildBean.OrderdetailBean detail, int tip) {
        Rx.request(Rx.create().getUserBalance(signed(new HashMap<>())), new BalanceCallback(this, detail, tip));
    }

    void payOrder(OrderChildBean.OrderdetailBean detail, String amount, String payType, int direct) {
        // Copying payPopup into the inherited payDialog makes pay dismiss this popup on success.
        payDialog = payPopup;
        // The tip then pays as in the errand detail, clearing the field and reloading.
        payOrderByWay(detail, amount, payType, direct);
    }
}
