/*
 * X5 WebViewClient that loads every link in the same view and tells a ContentViewListener when
 * each page starts (onShow) and finishes (onPageLoadFinished).
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Keeps links inside the web view and tells the page's screen when a page starts and finishes.
 */
public class CustomWebViewClient extends WebViewClient {
    private final ContentViewListener listener;

    public CustomWebViewClient(ContentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation inside this view instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onShow();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageLoadFinished();
    }
}
