/*
 * Base of the request classes: holds one AsyncHttpClient shared by every instance plus each
 * instance's Context, and extends java.util.Observable so subclasses can push results to
 * observers. The first constructor creates the client, and every constructor sets its
 * Authorization header, so the most recently built instance sets the header for all.
 */
package com.brametix.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.brametix.util.LogUtils;
import com.brametix.util.SpUtils;

import java.util.Observable;

/**
 * 功能: 所有接口管理类的父类
 */
public class BaseHttpUtil extends Observable {
	
	/**
	 * Static and never reset, so the timeout and headers set on it last for the whole process.
	 */
	public static AsyncHttpClient client;
	 Context context;
	public BaseHttpUtil(Context context) {
		this.context = context;
		if (client == null) {
			client = new AsyncHttpClient();
			// 10 * 1000 milliseconds, a ten-second timeout.
			client.setTimeout(10 * 1000);
		}
		client.addHeader("Authorization", "Basic" + " "+SpUtils.getAuthorization(context));
		 
	}
	
	/**
	 * cancel http request
	 */
	public void cancelRequest() {
		// Cancels only requests started with this instance's Context; true lets requests already
		// running be interrupted.
		client.cancelRequests(context, true);
	}

	/**
	 * json解析
	 */
	public static <T> T parseObject(String text, Class<T> clazz) {
		T t = null;
		try {
			
			t = JSON.parseObject(text, clazz);
		} catch (Exception e) {
			// Only exceptions with a cause are logged; in every failure case null is returned.
			if (e.getCause() != null) {
				e.printStackTrace();
				Log.e("JsonPFail", "JsonPFail = " + e.getMessage());
			}
		}
		return t;
	}
	
	/**
	 * Same null-on-failure contract as parseObject but using Gson; only JsonSyntaxException is
	 * caught, so other exceptions reach the caller.
	 */
	public static <T> T parseObjectForGson(String json,Class<T> clazz){
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		return t;
		
	} 
	
	/**
	 * 检测 token 是否失效
	 */
	public void checkPermission(int errorCode, byte[] responseBody){ 
		
		if (responseBody != null && responseBody.length > 0) {
			String string = new String(responseBody);
			
			LogUtils.e("--onFailure--->"+errorCode+"     --->"+string );
		}
		// 如果 token 过期,则需要重新登录授权
		
		if(SpUtils.isLogin(context) && errorCode == 401){  
			//broadcast to ask system the user disconnected 
			Intent in = new Intent("com.brametix.broadcast.none.authentication.access");
			// Broadcast only when the user is logged in and the code is 401; otherwise the error
			// is just logged.
			context.sendBroadcast(in);
		}
		
	}
	
	
}
