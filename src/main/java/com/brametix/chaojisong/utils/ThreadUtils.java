package com.brametix.chaojisong.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
	/**
	 * The Handler is bound to the main looper, whichever thread first loads this class.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	public static void runInBackground(Runnable runnable){
		new Thread(runnable).start();
	}
	public static void runOnMainThread(Runnable runnable){
		mainHandler.post(runnable);
	}
}
