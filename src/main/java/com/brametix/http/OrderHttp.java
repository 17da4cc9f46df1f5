/*
 * Wraps the order endpoints (price estimate, submission, payment, listing, cancellation, status,
 * review, progress and completion info) as asynchronous requests on the client inherited from
 * BaseHttpUtil, and reports each result to observers through a single Bundle notification. The
 * first six methods share one shape: a try around building RequestParams and starting the call, a
 * success Bundle holding "http_type" and a parsed "response", and a failure Bundle holding only
 * "http_type". review, orderProgress and orderOverInfo use the keys "type" and "result" instead
 * and have no try block, so observers must read the key set that matches the call they made. No
 * state is kept between requests.
 */
package com.brametix.http;

import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brametix.model.BaseBean;
import com.brametix.model.CancelOrderBean;
import com.brametix.model.OrderCodeBean;
import com.brametix.model.OrderDetailBean;
import com.brametix.model.OrderOverInfoBean;
import com.brametix.model.OrderPriceBean;
import com.brametix.model.OrderProBean;
import com.brametix.model.PayBean;
import com.brametix.util.LogUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 订单相关接口
 */
public class OrderHttp extends BaseHttpUtil {

    /**
     * The first six values go under "http_type". The last three (review, progress and over info)
     * go under "type", which observers have to check separately.
     */
    public static final String TYPE_GET_ORDER_PRICE_CODE = "get_order_price";
    public static final String TYPE_SUBMIT_ORDER_CODE = "submit_order";
    public static final String TYPE_PAY_ORDER = "order_pay";
    public static final String TYPE_GET_ORDER_LIST = "order_list";
    public static final String TYPE_CANCEL_ORDER = "order_cancel";
    public static final String TYPE_ORDER_STATUS = "order_status";
    public static final String TYPE_REVIEW = "review";
    public static final String TYPE_ORDER_PROGRESS = "order_progress";
    public static final String TYPE_ORDER_OVER_INFO = "order_over_info";

    public OrderHttp(Context context) {
        super(context);
    }

    /**
     * 获取订单价格
     */
    public void getOrderPrice(long CityID, double StartLat, double StartLng, String[] EndLat, String[] EndLng, float WeightTotal) {
        // The start point is sent as two doubles, while the end points are sent as two string
        // arrays paired by index. WeightTotal is a single float covering the whole request.
        try {
            RequestParams params = new RequestParams();
            params.put("CityID", CityID);
            params.put("StartLat", StartLat);
            params.put("StartLng", StartLng);
            params.put("EndLat", EndLat);
            params.put("EndLng", EndLng);
            params.put("WeightTotal", WeightTotal);
            client.post(context, "https://api.courier.example/api/v2/price/evaluate", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset before parseObject
                    // turns it into an OrderPriceBean.
                    String code = new String(responseBody);
                    LogUtils.e("get_order_price = " + code);
                    OrderPriceBean orderPriceBean = parseObject(code, OrderPriceBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_GET_ORDER_PRICE_CODE);
                    bundle.putSerializable("response", orderPriceBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        LogUtils.e(TYPE_GET_ORDER_PRICE_CODE + " = " + code + "statusCode=" + statusCode);
                    }
                    // This line runs whether or not a body came back, so when a body exists the
                    // status code appears in both log lines.
                    LogUtils.e(TYPE_GET_ORDER_PRICE_CODE + " statusCode=" + statusCode);
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_GET_ORDER_PRICE_CODE);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            // The exception text goes to LogUtils before the stack trace is printed, the same
            // order submitOrder uses.
            LogUtils.e(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    public void submitOrder(String StartLongitude, String StartLatitude, String[] EndLongitude, String[] EndLatitude, String StartAddress,
                            String[] EndAddress, String[] Tel, String[] PackageName, String[] Remark, String StartBuilding, String[] EndBuilding,
                            double Distance, double EstimatedPrice, String EstimatedTime, long CityID, String[] RealName, String Weight, int OrderType,String PickupUser,String PickupTel) {
        // Eight parameters are arrays (EndLongitude, EndLatitude, EndAddress, Tel, PackageName,
        // Remark, EndBuilding and RealName), while the start point fields appear once. One request
        // can therefore carry several end entries against a single start.
        try {
            RequestParams params = new RequestParams();
            params.put("startLongitude", StartLongitude);
            params.put("StartLatitude", StartLatitude);
            params.put("EndLongitude", EndLongitude);
            params.put("EndLatitude", EndLatitude);
            params.put("StartAddress", StartAddress);
            params.put("EndAddress", EndAddress);
            params.put("Tel", Tel);
            params.put("PackageName", PackageName);
            params.put("Remark", Remark);
            params.put("StartBuilding", StartBuilding);
            params.put("EndBuilding", EndBuilding);
            params.put("Distance", Distance);
            params.put("EstimatedPrice", EstimatedPrice);
            // path, TipPrice and ReservationStatus are fixed inside this method and are not
            // arguments, so changing them means editing here.
            params.put("path", "无");
            // The EstimatedTime argument is sent under the key PerStartTime, not under its own
            // name.
            params.put("PerStartTime", EstimatedTime);
            params.put("TipPrice", 0);
            params.put("ReservationStatus", 0);
            params.put("CityID", CityID);
            params.put("RealName", RealName);
            // Weight travels as a string here, whereas getOrderPrice sends WeightTotal as a float.
            params.put("Weight", Weight);
            params.put("OrderType", OrderType);
            params.put("PickupUser",PickupUser );
            params.put("PickupTel",PickupTel );
            client.post(context, "https://api.courier.example/api/v2/order/reservation", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("提交订单 = " + code);
                    // The parsed OrderCodeBean is what observers of TYPE_SUBMIT_ORDER_CODE read
                    // from "response".
                    OrderCodeBean orderCodeBean = parseObject(code, OrderCodeBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_SUBMIT_ORDER_CODE);
                    bundle.putSerializable("response", orderCodeBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        LogUtils.e("提交订单" + " = " + code + "statusCode=" + statusCode);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_SUBMIT_ORDER_CODE);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public void orderPay(String OpenID, long OrderID, long OrderItemID, int Plamform, int PayMethod, int AccountCouponID) {
        // All six arguments are sent as form fields under their own names, including the key
        // spelled Plamform. AccountCouponID is an int, unlike the long order ids.
        try {
            RequestParams params = new RequestParams();
            params.put("OpenID", OpenID);
            params.put("OrderID", OrderID);
            params.put("OrderItemID", OrderItemID);
            params.put("Plamform", Plamform);
            params.put("PayMethod", PayMethod);
            params.put("AccountCouponID", AccountCouponID);
            client.post(context, "https://api.courier.example/api/v2/pay/order", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("支付 = " + code);
                    // The pay reply is parsed as PayBean, even though the local variable is named
                    // baseBean.
                    PayBean baseBean = parseObject(code, PayBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_PAY_ORDER);
                    bundle.putSerializable("response", baseBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        LogUtils.e("支付 = " + code + "statusCode=" + statusCode);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_PAY_ORDER);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            // Unlike getOrderPrice and submitOrder, this catch only prints the stack trace.
            e.printStackTrace();
        }
    }

    /**
     * 查询订单列表
     */
    public void getOrderList() {
        // The query values are fixed: Type 3, page 1 and itemsPerPage 999. The list therefore
        // comes back from a single GET, this class keeps no paging state, and a caller cannot ask
        // for another page.
        try {
            RequestParams params = new RequestParams();
            params.put("Type", 3);
            params.put("page", 1);
            params.put("itemsPerPage", 999);
            client.get(context, "https://api.courier.example/api/v2/order/list", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("订单列表 = " + code);
                    // The list reply is parsed as OrderDetailBean, which observers read under
                    // "response".
                    OrderDetailBean baseBean = parseObject(code, OrderDetailBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_GET_ORDER_LIST);
                    bundle.putSerializable("response", baseBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The status code is logged before the optional body, so a failure with an
                    // empty body still leaves a log line.
                    LogUtils.e("订单列表" + " = statusCode=" + statusCode);
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        LogUtils.e("订单列表 = " + code + "statusCode=" + statusCode);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_GET_ORDER_LIST);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(long orderId, long orderItemId) {
        // Only orderItemId varies in the body. CancelRemark, Address and Building are empty
        // strings, and Lat, Long and the four price fields are all 0.
        try {
            RequestParams params = new RequestParams();
            params.put("CancelRemark", "");
            params.put("OrderItemID", orderItemId);
            params.put("Lat", 0);
            params.put("Long", 0);
            params.put("Address", "");
            params.put("Building", "");
            params.put("HighRoadPrice", 0);
            params.put("RoadBridgePrice", 0);
            params.put("ParkingPrice", 0);
            params.put("ExtPrice", 0);
            // Cancellation is a PUT whose target carries the order id in the path and the command
            // in the query. For example, orderId 42 yields order/42/status?command=cancel after
            // the v2 prefix, while orderItemId travels in the body.
            client.put(context, "https://api.courier.example/api/v2/order/" + orderId + "/status?command=cancel", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("取消订单 = " + code);
                    // The cancel reply is parsed only as BaseBean, so observers receive no
                    // order-specific fields.
                    BaseBean baseBean = parseObject(code, BaseBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_CANCEL_ORDER);
                    bundle.putSerializable("response", baseBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtils.e("取消订单" + " = statusCode=" + statusCode);
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        LogUtils.e("取消订单" + " = " + code + "statusCode=" + statusCode);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_CANCEL_ORDER);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单状态
     */
    public void orderStatus(long orderId) {
        // Reads the live status of one order through a GET keyed by OrderID.
        try {
            RequestParams params = new RequestParams();
            params.put("OrderID", orderId);
            client.get(context, "https://api.courier.example/api/v2/order/realstatus", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("取消订单状态 = " + code);
                    // The status reply is parsed as CancelOrderBean and delivered under "response"
                    // with TYPE_ORDER_STATUS.
                    CancelOrderBean baseBean = parseObject(code, CancelOrderBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_ORDER_STATUS);
                    bundle.putSerializable("response", baseBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The status code is logged before the optional body, as in the list and
                    // cancel calls.
                    LogUtils.e("取消订单状态" + " = statusCode=" + statusCode);
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        LogUtils.e("取消订单状态" + " = " + code + "statusCode=" + statusCode);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_ORDER_STATUS);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param OrderID     订单号
     * @param OrderItemID 子订单号
     * @param Comment     评价内容
     * @param Rating      评分
     */
    public void review(long OrderID, long OrderItemID, String Comment, String CustomComment, int Rating) {

        // No try block surrounds this request, so an exception while building the params or
        // starting the call would reach the caller.
        RequestParams param = new RequestParams();
        param.put("OrderID", OrderID);
        param.put("OrderItemID", OrderItemID);
        param.put("Comment", Comment);
        param.put("CustomComment", CustomComment);
        param.put("Rating", Rating);

        client.post(context, "https://api.courier.example/api/v2/driver/review", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.e("---------statusCode-->" + statusCode);

                // A success with a null body sends no notification, so an observer waiting on
                // TYPE_REVIEW hears nothing in that case.
                if (responseBody != null) {
                    String jsonStr = new String(responseBody);
                    LogUtils.e("--添加评论-->" + jsonStr);

                    Bundle bundle = new Bundle();
                    // This Bundle uses "type" and "result", not the "http_type" and "response"
                    // keys used by the six methods above.
                    bundle.putString("type", TYPE_REVIEW);
                    BaseBean commonModel = parseObject(jsonStr, BaseBean.class);

                    // When parseObject returns null, the Bundle holds only "type", which is the
                    // same shape as the failure Bundle.
                    if (commonModel != null) {
                        bundle.putSerializable("result", commonModel);
                    }

                    setChanged();
                    notifyObservers(bundle);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e("--添加评论-->" + statusCode + "---" + error.getMessage());
                // The failure path always notifies and carries only the type, with no parsed
                // result.
                Bundle bundle = new Bundle();
                bundle.putString("type", TYPE_REVIEW);
                setChanged();
                notifyObservers(bundle);
            }
        });
    }

    /**
     * 获取订单进度
     */
    public void orderProgress(long OrderItemID) {
        // Fetches the progress of one OrderItemID with a GET. It follows the same key scheme and
        // the same null-body rule as review and has no try block.
        RequestParams param = new RequestParams();
        param.put("OrderItemID", OrderItemID);

        client.get(context, "https://api.courier.example/api/v2/order/progress", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.e("---------statusCode-->" + statusCode);
                if (responseBody != null) {
                    String jsonStr = new String(responseBody);
                    LogUtils.e("--订单进度-->" + jsonStr);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", TYPE_ORDER_PROGRESS);
                    OrderProBean orderProBean = parseObject(jsonStr, OrderProBean.class);
                    // A null parse result leaves "result" out, so the Bundle matches the one sent
                    // on failure.
                    if (orderProBean != null) {
                        bundle.putSerializable("result", orderProBean);
                    }

                    setChanged();
                    notifyObservers(bundle);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e("--订单进度-->" + statusCode + "---" + error.getMessage());
                // The failure notification carries only TYPE_ORDER_PROGRESS under "type".
                Bundle bundle = new Bundle();
                bundle.putString("type", TYPE_ORDER_PROGRESS);
                setChanged();
                notifyObservers(bundle);

            }
        });
    }

    /**
     * 获取订单完成信息
     */
    public void orderOverInfo(long OrderItemID) {

        // Fetches completion details for one OrderItemID, which are parsed as OrderOverInfoBean
        // and delivered under "result".
        RequestParams param = new RequestParams();
        param.put("OrderItemID", OrderItemID);

        client.get(context, "https://api.courier.example/api/v2/order/over/info", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.e("---------statusCode-->" + statusCode);

                // A success with a null body produces no notification, as in review and
                // orderProgress.
                if (responseBody != null) {
                    String jsonStr = new String(responseBody);
                    LogUtils.e("--订单完成信息-->" + jsonStr);

                    Bundle bundle = new Bundle();
                    bundle.putString("type", TYPE_ORDER_OVER_INFO);
                    OrderOverInfoBean orderProBean = parseObject(jsonStr, OrderOverInfoBean.class);
                    // "result" is added only for a non-null parse, so an observer must check that
                    // key before reading it.
                    if (orderProBean != null) {
                        bundle.putSerializable("result", orderProBean);
                    }
                    setChanged();
                    notifyObservers(bundle);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e("--订单完成信息-->" + statusCode + "---" + error.getMessage());
                // Failures always notify, with only TYPE_ORDER_OVER_INFO under "type".
                Bundle bundle = new Bundle();
                bundle.putString("type", TYPE_ORDER_OVER_INFO);
                setChanged();
                notifyObservers(bundle);
            }
        });
    }
}
