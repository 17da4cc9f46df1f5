/*
 * Fetches the city list on the shared client and publishes it to observers as a CityListBean under
 * "http_type" GET_CITY_LIST; a failure publishes the same tag with no "response", so observers
 * read null there.
 */
package com.brametix.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brametix.model.CityListBean;
import com.brametix.util.LogUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 功能:控制City关联接口访问
 */
public class CityHttp extends BaseHttpUtil {
	public CityHttp(Context context) {
		super(context);
	}
	
	/** 获取城市列表 **/
	public static final String GET_CITY_LIST = "get_city_list_code";

	/**
	 * Returns at once; the result arrives later on the handler, and an exception while queueing is
	 * only printed, with no notification.
	 */
	public void getCityList() {
		try {
			client.get(context, HttpUrl.CITY_LIST, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonString = new String(responseBody);
					LogUtils.e("cityList = " + jsonString);
					// parseObject returns null for malformed JSON, so "response" can be null even
					// on success.
					CityListBean cityListBean = (CityListBean) parseObject(jsonString, CityListBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("http_type", GET_CITY_LIST);
					bundle.putSerializable("response", cityListBean);
					setChanged();
					notifyObservers(bundle);
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					// Unlike the account requests, the status code of a failure is not logged
					// here.
					if (responseBody != null && responseBody.length > 0) {
						String jsonString = new String(responseBody);
						Log.e("cityList", "cityList = " + jsonString);
					}
					Bundle bun = new Bundle();
					bun.putString("http_type", GET_CITY_LIST);
					setChanged();
					notifyObservers(bun);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
