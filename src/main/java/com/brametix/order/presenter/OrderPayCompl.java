/*
 * Loads the wallet and pays a submitted order, sending each reply to the payment view. It observes
 * both an AccountHttp and an OrderHttp, each built on the application context, so one update
 * method receives replies from both. Each pay method shows the loading dialog and starts an
 * order_pay request. update then hides the dialog and routes by http_type to the wallet handler or
 * the payment handler.
 */
package com.brametix.order.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brametix.http.AccountHttp;
import com.brametix.http.OrderHttp;
import com.brametix.model.AccountWalletBean;
import com.brametix.model.OrderCodeBean;
import com.brametix.model.PayBean;
import com.brametix.order.view.IOrderPayView;

import java.util.Observable;
import java.util.Observer;

public class OrderPayCompl implements IOrderPayPresenter,Observer {

    private Activity context;
    private AccountHttp accountHttp;
    private final OrderHttp orderHttp;
    private IOrderPayView iOrderPayView;

    public OrderPayCompl(Activity context, IOrderPayView iOrderPayView){
        this.context = context;
        this.iOrderPayView = iOrderPayView;

        accountHttp = new AccountHttp(context.getApplicationContext());
        accountHttp.addObserver(this);

        orderHttp = new OrderHttp(context.getApplicationContext());
        orderHttp.addObserver(this);

    }

    @Override
    public void getAccountWallet() {
        accountHttp.getAccountWallet();
    }


    @Override
    public void payByBalance(OrderCodeBean orderCodeBean) {
        iOrderPayView.setDialogLoadingVisible(true);
        // The order and item IDs come from the submitted order's value. The fifth argument picks
        // the channel: 0 here, and 1 and 2 in the two methods below. The fourth and sixth
        // arguments are the same in all three calls.
        orderHttp.orderPay("",orderCodeBean.getValue().getOrderID(),
                orderCodeBean.getValue().getOrderItemID(),  2,0,0);

    }

    @Override
    public void payByWeChat(OrderCodeBean orderCodeBean) {
        iOrderPayView.setDialogLoadingVisible(true);
        // 0余额支付 1 微信支付 2 阿里支付
        orderHttp.orderPay("",orderCodeBean.getValue().getOrderID(),
                orderCodeBean.getValue().getOrderItemID(),  2,1,0);
    }

    @Override
    public void payByZhiFuBao(OrderCodeBean orderCodeBean) {
        iOrderPayView.setDialogLoadingVisible(true);
        // 0余额支付 1 微信支付 2 阿里支付
        orderHttp.orderPay("",orderCodeBean.getValue().getOrderID(),
                orderCodeBean.getValue().getOrderItemID(),  2,2,0);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The dialog is hidden on every notification, so a wallet reply that arrives while a
        // payment is pending also closes the payment dialog.
        iOrderPayView.setDialogLoadingVisible(false);
        Bundle bundle = (Bundle) arg;
        String type = bundle.getString("http_type");
        if(!TextUtils.isEmpty(type)){
            if(type.equals("get_account_wallet")){
                getAccountWalletResult(bundle);
            }else if(type.equals("order_pay")){
                getOrderPayResult(bundle);
            }
        }
    }

    private void getOrderPayResult(Bundle bundle) {
        // A missing response comes back as null and is passed to the view unchecked.
        PayBean baseBean = (PayBean)bundle.getSerializable("response");
        iOrderPayView.orderPayResult(baseBean);
    }

    private void getAccountWalletResult(Bundle bundle) {
        AccountWalletBean accountWalletBean = (AccountWalletBean)bundle.getSerializable("response");
        iOrderPayView.accountWalletResult(accountWalletBean);
    }
}
