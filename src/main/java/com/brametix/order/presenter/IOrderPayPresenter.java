/*
 * Presenter contract for fetching wallet data and for paying an order by balance or by one of two
 * external channels.
 */
package com.brametix.order.presenter;

import com.brametix.model.OrderCodeBean;

public interface IOrderPayPresenter {
    void getAccountWallet();//获取钱包信息

    void payByBalance(OrderCodeBean orderCodeBean);//余额支付

    void payByWeChat(OrderCodeBean orderCodeBean);//微信支付

    void payByZhiFuBao(OrderCodeBean orderCodeBean);//支付宝支付
}
