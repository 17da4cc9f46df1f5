/*
 * Handles the order edit popup: picking a shop, picking a time and confirming. The pickers write
 * their choice into fragment.shop and fragment.timeBean, and onConfirm copies each non-null choice
 * into the order before passing it to openConfirmOrder, so picks only count if made before
 * confirming.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.bean.OrderDataBean;

import unnamed.OrderEditPopup;
import unnamed.ShopSelectPopup;
import unnamed.TimeSelectPopup2;

class OrderNewListFragment$OrderActionListener implements OrderEditPopup.OnOrderEditListener {
    final OrderNewListFragment fragment;

    final OrderEditPopup popup;

    OrderNewListFragment$OrderActionListener(OrderNewListFragment fragment, OrderEditPopup popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onSelectShop(OrderDataBean orderBean) {
        // With no shops loaded it asks the host activity to load them and opens no picker, so the
        // user has to tap again. The cast requires the host to be an OrderNewListActivity.
        if (fragment.shops == null || fragment.shops.size() == 0) {
            ((OrderNewListActivity) fragment.getActivity()).loadShops();
            return;
        }
        ShopSelectPopup um = new ShopSelectPopup(fragment.getContext());
        um.setShops(fragment.shops);

        // The edit popup shows the first shop's name before any pick, and ShopPickListener falls
        // back to that same name.
        popup.setShopName(fragment.shops.get(0).getShop_name());
        um.selectShopForOrder(orderBean);
        um.showAtBottom(fragment.rootView);
        um.setListener(new OrderNewListFragment$OrderActionListener$ShopPickListener(this));
    }

    @Override
    public void onConfirm(OrderDataBean orderBean) {
        if (fragment.shop != null) {
            orderBean.setOtherShop(fragment.shop);
        }
        if (fragment.timeBean != null) {
            orderBean.setTimeBean(fragment.timeBean);
        }
        // Choices left null keep whatever the order bean already holds.
        fragment.openConfirmOrder(orderBean, 0);
    }

    @Override
    public void onSelectTime() {
        // Each tap builds a new popup whose listener writes the pick back into fragment.timeBean.
        TimeSelectPopup2 um = new TimeSelectPopup2(fragment.getContext(), new OrderNewListFragment$OrderActionListener$TimePickListener(this));
        um.showAtBottom(fragment.rootView);
    }

}
