/*
 * Wraps the account-related server endpoints: each public method starts one asynchronous request
 * on the client shared through BaseHttpUtil and returns before any reply arrives. When the reply
 * comes, the handler parses the body into a model bean with parseObject and publishes a Bundle to
 * this object's observers, with "http_type" naming the request and "response" holding the bean. A
 * failed request publishes the same tag with no "response". Results are pushed once and never
 * stored, so observers must be added before a method is called. Requests started from the same
 * Context can be cancelled together through cancelRequest.
 */
package com.brametix.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brametix.model.AccountWalletBean;
import com.brametix.model.AdBean;
import com.brametix.model.BaseBean;
import com.brametix.model.ChargeRecordBean;
import com.brametix.model.PayBean;
import com.brametix.model.ReceiptPriceBean;
import com.brametix.model.UpdateFileBean;
import com.brametix.model.VersionBean;
import com.brametix.util.LogUtils;
import com.brametix.util.SpUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 功能:控制账户关联接口访问
 */
public class AccountHttp extends BaseHttpUtil {

	/**
	 * Construction goes through BaseHttpUtil, which creates the shared client on first use and
	 * sets its Authorization header from the stored credentials.
	 */
	public AccountHttp(Context context) {
		super(context);
	}

	/** 获取用户钱包 **/
	public static final String GET_ACCOUNT_WALLET = "get_account_wallet";

	/**
	 * Plain GET with no parameters; the result reaches observers later, on the handler, not as a
	 * return value.
	 */
	public void getAccountWallet() {
		try {
			client.get(context, HttpUrl.ACCOUNT_WALLET, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					// The body bytes are decoded with the platform default charset.
					String jsonString = new String(responseBody);
					LogUtils.e("get_code = " + jsonString);
					// parseObject returns null for malformed JSON, so observers can get a null
					// "response" even on a successful request.
					AccountWalletBean accountWalletBean = (AccountWalletBean) parseObject(jsonString, AccountWalletBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("http_type", GET_ACCOUNT_WALLET);
					bundle.putSerializable("response", accountWalletBean);
					// setChanged must come first: java.util.Observable ignores notifyObservers
					// while its changed flag is clear, and each notification clears the flag
					// again.
					setChanged();
					notifyObservers(bundle);
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LogUtils.e("get_account_wallet = " + statusCode);
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e(GET_ACCOUNT_WALLET, "code = " + jsonString);
					}
					// Failure still notifies observers; the Bundle has no "response", so reading
					// it yields null, the same value a failed parse gives on success.
					Bundle bun = new Bundle();
					bun.putString("http_type", GET_ACCOUNT_WALLET);
					setChanged();
					notifyObservers(bun);

				}
			});
		} catch (Exception e) {
			// An exception while queueing the request is only printed; no observer is notified
			// then, so a caller waiting for a Bundle gets none.
			e.printStackTrace();
		}
	}
	
	
	/** 查询收益 **/
	public static final String GET_RECEIPT_PRICE = "get_receipt_price";

	/**
	 * Same request and notification pattern as getAccountWallet, delivering a ReceiptPriceBean
	 * tagged GET_RECEIPT_PRICE.
	 */
	public void getReceiptPrice() {
		try {
			client.get(context, HttpUrl.RECEIPT_PRICE, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonString = new String(responseBody);
					LogUtils.e("get_receipt_price = " + jsonString);
					ReceiptPriceBean receiptPriceBean = (ReceiptPriceBean) parseObject(jsonString, ReceiptPriceBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("http_type", GET_RECEIPT_PRICE);
					bundle.putSerializable("response", receiptPriceBean);
					setChanged();
					notifyObservers(bundle);
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LogUtils.e("get_receipt_price = " + statusCode);
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e(GET_RECEIPT_PRICE, "code = " + jsonString);
					}
					Bundle bun = new Bundle();
					bun.putString("http_type", GET_RECEIPT_PRICE);
					setChanged();
					notifyObservers(bun);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 获取充值明细 **/
	public static final String GET_CHARGE_RECORD = "get_charge_record";

	/**
	 * Same pattern again, delivering a ChargeRecordBean tagged GET_CHARGE_RECORD.
	 */
	public void getChargeRecord() {
		try {
			client.get(context, HttpUrl.CHARGE_RECORD, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonString = new String(responseBody);
					LogUtils.e("get_charge_record = " + jsonString);
					ChargeRecordBean chargeRecordBean = (ChargeRecordBean) parseObject(jsonString, ChargeRecordBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("http_type", GET_CHARGE_RECORD);
					bundle.putSerializable("response", chargeRecordBean);
					setChanged();
					notifyObservers(bundle);
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LogUtils.e("get_charge_record = " + statusCode);
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e(GET_CHARGE_RECORD, "code = " + jsonString);
					}
					Bundle bun = new Bundle();
					bun.putString("http_type", GET_CHARGE_RECORD);
					setChanged();
					notifyObservers(bun);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 账户充值 **/
	public static final String RECHARGE_PAY = "recharge_pay";

	/**
	 * 账户充值
	 * 
	 * @param money
	 * @param payMethod
	 */
	public void accountCharge(double money,int payMethod) {
		try {
			// The amount and method go as POST form fields together with Plamform, which is fixed
			// at 2 for every call; for money 50.0 and payMethod 1 the request carries Money 50.0,
			// PayMethod 1 and Plamform 2.
			RequestParams params = new RequestParams();
			params.put("Money", money);
			params.put("PayMethod", payMethod);
			params.put("Plamform", 2);
			client.post(context, HttpUrl.PAY_CHARGE, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonString = new String(responseBody);
					LogUtils.e("充值 = " + jsonString);
					// The server's reply is read as a PayBean and published under RECHARGE_PAY; a
					// parse failure gives a null "response".
					PayBean payBean = (PayBean) parseObject(jsonString, PayBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("http_type", RECHARGE_PAY);
					bundle.putSerializable("response", payBean);
					setChanged();
					notifyObservers(bundle);
			
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LogUtils.e("充值 code = " + statusCode);
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e("充值", " = " + jsonString);
					}
					Bundle bun = new Bundle();
					bun.putString("http_type", RECHARGE_PAY);
					setChanged();
					notifyObservers(bun); 
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/** 设置头像 **/
	public static final String UPDATE_ICON = "update_icon";
	/**
	 * Sends the given path string itself, not file contents, as form field "Value" to the
	 * field-setting endpoint, whose URL already names the field being changed.
	 */
	public void updateUserIcon(String path) {

		try {
			RequestParams params = new RequestParams();
			params.put("Value", path);
			client.post(context, HttpUrl.POST_UPLOAD_AVATER_SETTING, params , new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					LogUtils.e("-----statusCode---->"+statusCode);
					// On success with a null body no observer is notified at all, whereas
					// onFailure always notifies.
					if (responseBody != null) {
						String jsonStr = new String(responseBody);
						LogUtils.e("头像上传------->"+jsonStr);
						// The reply is read as a plain BaseBean and published under UPDATE_ICON.
						BaseBean baseBean = (BaseBean) parseObject(jsonStr, BaseBean.class);
						Bundle bundle = new Bundle();
						bundle.putString("http_type", UPDATE_ICON);
						bundle.putSerializable("response", baseBean);
						setChanged();
						notifyObservers(bundle);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

					LogUtils.e("-----statusCode---->"+statusCode);
					if (responseBody != null) {
						String jsonStr = new String(responseBody);
						LogUtils.e("头像上传------->"+jsonStr);
					}
					// Failure publishes UPDATE_ICON with no "response".
					Bundle bundle = new Bundle();
					bundle.putString("http_type", UPDATE_ICON);
					setChanged();
					notifyObservers(bundle);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 上传Avater
	 */
	public static final String UPLOAD_FILE = "upload_file";
	/**
	 * Uploads a local file, named by the given path, as the multipart part "file" with a PUT, and
	 * publishes the server's UpdateFileBean under UPLOAD_FILE.
	 */
	public void uploadAvater(String uri) {

		try {
			File file = new File(uri);
			// A missing file is reported at once and no request is sent; this Bundle carries the
			// key "type" rather than "http_type", so an observer must read "type" to see it.
			if(!file.exists()){
				Bundle bundle = new Bundle();
				bundle.putString("type", UPLOAD_FILE);
				setChanged();
				notifyObservers(bundle);
			}else{
				RequestParams params = new RequestParams();
				try {
					// The file was just checked to exist, so this catch only covers it vanishing
					// in between; the error is printed and the request still goes out.
					params.put("file", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Sets the Authorization header again from the current stored credentials just
				// before the upload; since the client is static, the new header also applies to
				// every later request from any subclass.
				client.addHeader("Authorization", "Basic" + " " + SpUtils.getAuthorization(context));  
				client.put(context, HttpUrl.POST_UPLOAD_AVATER, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String jsonString = new String(responseBody);
						LogUtils.e("图片上传 = " + jsonString);
						UpdateFileBean updateFileBean = (UpdateFileBean) parseObject(jsonString, UpdateFileBean.class);
						Bundle bundle = new Bundle();
						bundle.putString("http_type", UPLOAD_FILE);
						bundle.putSerializable("response", updateFileBean);
						setChanged();
						notifyObservers(bundle);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

						LogUtils.e("-----statusCode---->"+statusCode);
						if (responseBody != null) {
							String jsonStr = new String(responseBody);
							LogUtils.e("图片上传------->"+jsonStr);
						}
						// Failure publishes UPLOAD_FILE with no "response".
						Bundle bundle = new Bundle();
						bundle.putString("http_type", UPLOAD_FILE);
						setChanged();
						notifyObservers(bundle);

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/** 获取优惠券 **/
	public static final String MY_COUPON = "coupon_list";
	/**
	 * Sends a GET with query=0; both handlers only log the outcome and neither notifies observers,
	 * so no result reaches callers through this object.
	 */
	public void getCoupon() {
		try {
			RequestParams params = new RequestParams();
			params.put("query", 0);
			client.get(context, HttpUrl.MY_COUPON,params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonString = new String(responseBody);
					LogUtils.e(MY_COUPON + " = " + jsonString);
							}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LogUtils.e(MY_COUPON + " = " + statusCode);
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e(MY_COUPON, "code = " + jsonString);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/** 首页广告 **/
	public static final String HOMEPAGE_AD = "coupon_list";
	/**
	 * Same GET with query=0 as getCoupon, but the body is parsed into an AdBean and published
	 * under HOMEPAGE_AD.
	 */
	public void getHomepageAd() {
		try {
			RequestParams params = new RequestParams();
			params.put("query", 0);
			client.get(context, HttpUrl.HOME_AD,params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonString = new String(responseBody);
					LogUtils.e("homepageAD = " + jsonString);
					AdBean adBean = (AdBean) parseObject(jsonString, AdBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("http_type", HOMEPAGE_AD);
					bundle.putSerializable("response", adBean);
					setChanged();
					notifyObservers(bundle);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LogUtils.e("homepageAD = " + statusCode);
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e("homepageAD", "code = " + jsonString);
					}
					// Failure publishes HOMEPAGE_AD with no "response".
					Bundle bun = new Bundle();
					bun.putString("http_type", HOMEPAGE_AD);
					setChanged();
					notifyObservers(bun);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 获取版本号 **/
	public static final String VERSION_CODE = "version_code";
	/**
	 * Sends the caller's version code and a fixed plamform value as query parameters; for code 12
	 * the GET carries versionsCode=12 and plamform=2, and the reply is published as a VersionBean
	 * under VERSION_CODE.
	 */
	public void getVersionsCode(int code) {
		try {
			RequestParams params = new RequestParams();
			params.put("versionsCode", code);
			params.put("plamform", 2);
			client.get(context, HttpUrl.VERSION_UPDATE,params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonString = new String(responseBody);
					LogUtils.e("versionsCode = " + jsonString);
					VersionBean versionBean = (VersionBean) parseObject(jsonString, VersionBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("http_type", VERSION_CODE);
					bundle.putSerializable("response", versionBean);
					setChanged();
					notifyObservers(bundle);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LogUtils.e("versionsCode = " + statusCode);
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e("versionsCode", "code = " + jsonString);
					}
					Bundle bun = new Bundle();
					bun.putString("http_type", VERSION_CODE);
					setChanged();
					notifyObservers(bun);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
