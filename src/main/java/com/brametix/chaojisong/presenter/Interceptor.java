package com.brametix.chaojisong.presenter;

/**
 * Describe:拦截回调
 */

public  interface  Interceptor{
     <DATA> void intercept(int what, DATA data);
}
