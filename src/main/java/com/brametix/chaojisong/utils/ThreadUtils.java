package com.brametix.chaojisong.utils;

import android.os.Handler;

public class ThreadUtils {
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class.
	 */
	static Handler mainHandler = new Handler();
	public static void runInBackground(Runnable runnable){
		new Thread(runnable).start();
	}
	public static void runOnMainThread(Runnable runnable){
		mainHandler.post(runnable);
	}
}
