/*
 * Sends the account requests (verification code, login, registration and password reset) through
 * the asynchronous client inherited from BaseHttpUtil and reports each outcome to registered
 * observers as a Bundle. Each public method builds RequestParams, starts the request and returns
 * at once, and the result arrives later in an AsyncHttpResponseHandler callback. Both callbacks
 * put one of the four type constants under "http_type". Only the success path adds a parsed object
 * under "response", so observers can recognise a failure by that key being absent.
 */
package com.brametix.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brametix.model.BaseBean;
import com.brametix.model.LoginCodeBean;
import com.brametix.model.UserBean;
import com.brametix.util.LogUtils;

import cz.msebera.android.httpclient.Header;

/**
 * Each callback notifies once and keeps no copy of the result, so an observer added after a reply
 * has arrived never sees that reply.
 */
public class LoginHttp extends BaseHttpUtil {

    /**
     * These values are stored under "http_type" in every Bundle this class emits, and observers
     * compare against them to tell the four requests apart.
     */
    public static final String TYPE_PASSENGER_STATUS_GET_CODE = "get_code";
    public static final String TYPE_PASSENGER_STATUS_LOGIN = "login";
    public static final String TYPE_PASSENGER_STATUS_REGISTER = "register";
    public static final String TYPE_PASSENGER_STATUS_FORGET_PASSWORD = "forget_password";

    public LoginHttp(Context context) {
        super(context);
    }

    /**
     * Requests a verification code for sender with a GET. codeType is passed through unchanged as
     * a query parameter, and the parsed LoginCodeBean is delivered under "response".
     */
    public void getCode(final String sender,int codeType) {
        try {
            RequestParams params = new RequestParams();
            params.put("sender", sender);
            params.put("codeType", codeType);
            // The request is asynchronous, so the surrounding try covers only building the params
            // and starting the call. Exceptions raised later inside onSuccess or onFailure are not
            // caught by this block.
            client.get(context, "https://api.courier.example/api/v2/verificationcode", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset before it is parsed.
                    String code = new String(responseBody);
                    LogUtils.e("get_code = " + code);
                    // parseObject belongs to BaseHttpUtil, and whatever it returns goes into the
                    // Bundle unchanged.
                    LoginCodeBean loginCodeBean = parseObject(code, LoginCodeBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_PASSENGER_STATUS_GET_CODE);
                    bundle.putSerializable("response", loginCodeBean);
                    // The changed mark is set immediately before notifyObservers, giving exactly
                    // one notification per callback.
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The error body is only logged. It is neither parsed nor passed on to
                    // observers.
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        Log.e(TYPE_PASSENGER_STATUS_GET_CODE, "code = "+code);
                    }
                    // The failure Bundle carries the type and no "response" key, which is what
                    // separates it from a success Bundle for the same type.
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_PASSENGER_STATUS_GET_CODE);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with a POST that sends phone and pwd as the form fields Tel and Password. The reply
     * is parsed with parseObjectForGson into a UserBean, while the other three methods here use
     * parseObject.
     */
    public void login(String phone,String pwd) {
        try {
            RequestParams params = new RequestParams();
            params.put("Tel",phone);
            params.put("Password",pwd);
            client.post(context, "https://api.courier.example/api/v2/authentication", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("loginResult = " + code);
                    UserBean loginCodeBean = parseObjectForGson(code, UserBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_PASSENGER_STATUS_LOGIN);
                    bundle.putSerializable("response", loginCodeBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e(TYPE_PASSENGER_STATUS_GET_CODE, "code = "+statusCode);
                    // The status code is logged first, and the body is logged only when one came
                    // back.
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        Log.e(TYPE_PASSENGER_STATUS_GET_CODE, "code = " + code);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_PASSENGER_STATUS_LOGIN);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an account by sending the three arguments as form fields under their own names.
     * The reply is parsed as LoginCodeBean, the same type that getCode delivers.
     */
    public void register(String Tel,String Password,String ValidateCode) {
        try {
            RequestParams params = new RequestParams();
            params.put("Tel",Tel);
            params.put("Password",Password);
            params.put("ValidateCode",ValidateCode);
            client.post(context, "https://api.courier.example/api/v2/user/register", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("register = " + code);
                    LoginCodeBean loginCodeBean = parseObject(code, LoginCodeBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_PASSENGER_STATUS_REGISTER);
                    bundle.putSerializable("response", loginCodeBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        Log.e(TYPE_PASSENGER_STATUS_REGISTER, "register = "+code);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_PASSENGER_STATUS_REGISTER);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            // Unlike the catch blocks in getCode and login, this one also writes the exception
            // text through LogUtils.
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
    }

    /**
     * Resets a password. pwd fills both CheckPassword and NewPassword, so those two fields are
     * always equal, UserOrDriver is fixed at 0 and IDCard is sent empty.
     */
    public void forgetPassword(String pwd,String code,String phone){
        try {
            RequestParams params = new RequestParams();
            params.put("CheckPassword",pwd);
            params.put("NewPassword",pwd);
            params.put("ValidateCode",code);
            params.put("UserOrDriver",0);
            params.put("IDCard","");
            params.put("Mobile",phone);
            client.post(context, "https://api.courier.example/api/v2/driver/forget", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String code = new String(responseBody);
                    LogUtils.e("forgetPassword = " + code);
                    // The reply is parsed only as BaseBean, so observers receive just the fields
                    // that base type holds.
                    BaseBean baseBean = parseObject(code, BaseBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("http_type", TYPE_PASSENGER_STATUS_FORGET_PASSWORD);
                    bundle.putSerializable("response", baseBean);
                    setChanged();
                    notifyObservers(bundle);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null && responseBody.length > 0) {
                        String code = new String(responseBody);
                        Log.e(TYPE_PASSENGER_STATUS_FORGET_PASSWORD, "forgetPassword = "+code);
                    }
                    Bundle bun = new Bundle();
                    bun.putString("http_type", TYPE_PASSENGER_STATUS_FORGET_PASSWORD);
                    setChanged();
                    notifyObservers(bun);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
    }
}
