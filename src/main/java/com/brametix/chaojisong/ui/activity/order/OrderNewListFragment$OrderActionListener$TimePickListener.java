/*
 * Receives the time picked in the time popup, stores it on the fragment where onConfirm reads it,
 * and shows it in the edit popup.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.bean.TimeBean;

import unnamed.TimeSelectPopup2;

class OrderNewListFragment$OrderActionListener$TimePickListener implements TimeSelectPopup2.OnTimeSelectListener {
    final OrderNewListFragment$OrderActionListener actionListener;

    OrderNewListFragment$OrderActionListener$TimePickListener(OrderNewListFragment$OrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onTimeSelected(TimeBean timeBean) {
        actionListener.fragment.timeBean = timeBean;

        // Null means no change: the popup shows the "do not change time" text and onConfirm skips
        // setTimeBean. Otherwise the label is getStr() followed by getSelect() with no separator.
        if (actionListener.fragment.timeBean == null) {
            actionListener.popup.setTimeText("不修改时间");
        } else {
            actionListener.popup.setTimeText(actionListener.fragment.timeBean.getStr() + actionListener.fragment.timeBean.getSelect());
        }
    }

}
