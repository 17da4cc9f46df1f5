/*
 * Declares the presenter call that requests the user's order list.
 */
package com.brametix.order.presenter;

public interface IOrderListPresenter{
    void getOrderList();
}
