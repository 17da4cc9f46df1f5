/*
 * Receives the shop picked in the shop selection popup and stores it on the fragment, where
 * OrderActionListener.onConfirm applies it. It also updates the shop name shown in the edit popup.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.bean.Shop;

import unnamed.ShopSelectPopup;

class OrderNewListFragment$OrderActionListener$ShopPickListener implements ShopSelectPopup.OnShopConfirmListener {
    final OrderNewListFragment$OrderActionListener actionListener;

    OrderNewListFragment$OrderActionListener$ShopPickListener(OrderNewListFragment$OrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onShopSelected(Shop shop) {
        actionListener.fragment.shop = shop;

        // A null pick shows the first shop's name, the same default onSelectShop sets, while
        // fragment.shop stays null so onConfirm leaves the order's shop as it was.
        if (actionListener.fragment.shop != null) {
            actionListener.popup.setShopName(actionListener.fragment.shop.getShop_name());
        } else {
            actionListener.popup.setShopName(actionListener.fragment.shops.get(0).getShop_name());
        }
    }

}
