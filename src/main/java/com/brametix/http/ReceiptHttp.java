/*
 * Sends invoice requests to the delivery API and reports each outcome to registered observers as a
 * Bundle. applyReceipt issues a PUT carrying the invoice details as form parameters, and
 * receiptHistory issues a GET for one page of past invoice applications. Both callbacks tag the
 * Bundle with an http_type of APPLY_RECEIPT or RECEIPT_HISTORY, so one observer can tell the two
 * replies apart. On success they add the parsed bean under "response"; on failure that key is left
 * out, so observers read null there.
 */
package com.brametix.http;

import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brametix.model.BaseBean;
import com.brametix.model.ReceiptHistoryBean;
import com.brametix.util.LogUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 申请发票、历史发票服务请求
 */
public class ReceiptHttp extends BaseHttpUtil {
    /**
     * Values placed under the "http_type" key; observers compare against these strings to route a
     * response, so changing one means changing every observer that matches on it.
     */
    public static final String APPLY_RECEIPT = "apply_receipt";
    public static final String RECEIPT_HISTORY = "receipt_history";

    public ReceiptHttp(Context context) {
        super(context);
    }

    /**
     * 申请发票
     */
    public void applyReceipt(int orderItemIDs, String header, String body, String tel,
                             String userName, double receiptPrice, String consignee,
                             String address, String email) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("OrderItemIDs", orderItemIDs);
            requestParams.put("Header", header);
            requestParams.put("Body", body);
            requestParams.put("Tel", tel);
            requestParams.put("UserName", userName);
            requestParams.put("ReceiptPrice", receiptPrice);
            requestParams.put("Consignee", consignee);
            requestParams.put("Address", address);
            requestParams.put("Email", email);
            // The request runs asynchronously; this method returns at once and the outcome arrives
            // only through the handler below.
            client.put(context, "https://api.delivery.example/api/v2/order/receipt", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset before parsing it into a
                    // BaseBean.
                    String jsonString = new String(responseBody);
                    LogUtils.e("apply_receipt = " + jsonString);
                    BaseBean baseBean = parseObject(jsonString, BaseBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", APPLY_RECEIPT);
                    bundle.putSerializable("response", baseBean);
                    // setChanged is called first so that notifyObservers actually delivers the
                    // bundle.
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtils.e("apply_receipt = statusCode=" + statusCode);
                    // The error body is only logged; observers get just the http_type, so to them
                    // a failed call looks like a null response.
                    if (responseBody != null && responseBody.length > 0) {
                        String jsonString = new String(responseBody);
                        LogUtils.e("apply_receipt = " + jsonString);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", APPLY_RECEIPT);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is only printed, and in that case
            // no observer is notified at all.
            e.printStackTrace();
        }
    }

    /**
     * 历史发票 获取开票申请的历史记录
     */
    public void receiptHistory(int page) {
        try {
            RequestParams requestParams = new RequestParams();
            // The page number goes out as a query parameter of the GET, and the reply for that
            // page is parsed into a single ReceiptHistoryBean.
            requestParams.put("page", page);
            client.get(context, "https://api.delivery.example/api/v2/order/receipt/list", requestParams, new
                    AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String jsonString = new String(responseBody);
                    LogUtils.e("receipt_history = " + jsonString);
                    ReceiptHistoryBean receiptHistoryBean = parseObject
                            (jsonString, ReceiptHistoryBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", RECEIPT_HISTORY);
                    bundle.putSerializable("response", receiptHistoryBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[]
                        responseBody, Throwable error) {
                    LogUtils.e("receipt_history = statusCode=" + statusCode);
                    if (responseBody != null && responseBody.length > 0) {
                        String jsonString = new String(responseBody);
                        LogUtils.e("receipt_history = " + jsonString);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", RECEIPT_HISTORY);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
