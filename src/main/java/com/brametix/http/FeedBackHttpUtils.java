/*
 * Posts user feedback text and reports the outcome to observers under the keys "type" and
 * "result", not the "http_type" and "response" pair used by the other request classes.
 */
package com.brametix.http;

import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brametix.model.BaseBean;
import com.brametix.util.LogUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 功能:意见反馈
 */
public class FeedBackHttpUtils extends BaseHttpUtil {
	
	public FeedBackHttpUtils(Context context) {
		super(context);
	}
	/** 意见反馈**/
	public static final String FEEDBACK = "feedback";
	public void postSuggestion(String Substance) {

		try {
			RequestParams params = new RequestParams();
			// The text is sent unchanged as form field "Substance", with no length or emptiness
			// check.
			params.put("Substance", Substance);
			 
			client.post(context, HttpUrl.FEEDBACK, params , new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String jsonStr = new String(responseBody);
					LogUtils.e("-----意见反馈------>"+jsonStr);
					Bundle bundle = new Bundle();
					bundle.putString("type", FEEDBACK);
					BaseBean commonModel = (BaseBean) parseObject(jsonStr, BaseBean.class);
					// "result" is added only when parsing succeeds, so an observer can find it
					// missing after a successful request as well as after a failure.
					if (commonModel != null) {
						bundle.putSerializable("result", commonModel);
					}
					setChanged();
					notifyObservers(bundle);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

					LogUtils.e("-----意见反馈------>"+statusCode);
					if (responseBody != null) {
						String jsonStr = new String(responseBody);
						LogUtils.e("---意见反馈--->"+jsonStr);
					}
					// Failure publishes only the FEEDBACK type, so observers must treat a missing
					// "result" as no usable answer.
					Bundle bundle = new Bundle();
					bundle.putString("type", FEEDBACK);
					
					setChanged();
					notifyObservers(bundle); 

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
