package com.brametix.chaojisong.model;

import io.reactivex.disposables.Disposable;
import androidx.annotation.NonNull;

/**
 * what is a caller-chosen id passed back unchanged to every callback, so one listener can tell
 * concurrent requests apart.
 */
public interface CallBack {
	/**
	 * 成功回调
	 * @param what
	 * @param data
	 * @param <T>
	 */
	<T> void onSuccess(int what, T data);

	/**
	 * 失败回调
	 * @param what
	 * @param e
	 */
	void onError(int what, Throwable e);

	/**
	 * 返回dispose
	 * @param disposable
	 */
	void setDisposable(@NonNull Disposable disposable);

	/**
	 * 处理中
	 * @param what
	 */
	void loading(int what);

	/**
	 * 完成
	 * @param what
	 */
	void onCompleted(int what);
}
