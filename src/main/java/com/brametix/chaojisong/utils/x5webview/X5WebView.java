/*
 * Gives layouts a Tencent X5 WebView that can be inflated from XML, adding nothing beyond the
 * attribute-set constructor.
 */
package com.brametix.chaojisong.utils.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view of the app's H5 pages, declared in layouts.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
