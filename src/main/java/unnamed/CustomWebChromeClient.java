/*
 * Tencent X5 WebChromeClient that forwards page events to one X5WebActivity. File choosing is
 * split in two steps. The open/show callbacks store the web view's ValueCallback and start a
 * system picker with a request code. The activity must then pass the result to onFileChooserResult
 * or onLollipopFileChooserResult, chosen by that code. Each stored callback is answered once and
 * then cleared.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Reports loading progress and the page title to X5WebActivity, shows full-screen video in its
 * place, and lets a page's file input pick a file (the result comes back through
 * onFileChooserResult / onLollipopFileChooserResult).
 */
public class CustomWebChromeClient extends WebChromeClient {
    /**
     * The activity's result handling uses these codes to choose the result method: 1001 for the
     * single-Uri callback, 1002 for the Uri-array one.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 1001;
    public static final int FILE_CHOOSER_REQUEST_CODE_LOLLIPOP = 1002;
    private final X5WebActivity activity;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public CustomWebChromeClient(X5WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.onPageSelected(newProgress);
        // At 100 the activity's onHide also runs, after the progress value has been passed on.
        if (newProgress == 100) {
            activity.onHide();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.updateTitle(title);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Kept so that onHideCustomView can notify the web view when the full-screen view goes
        // away.
        customViewCallback = callback;
        activity.onHideWebView();
        activity.fullViewAddView(view);
    }

    @Override
    public void onHideCustomView() {
        if (customViewCallback != null) {
            // Called once and then cleared, so a second hide does not notify again.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        activity.onReset();
        activity.onShow();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        fileCallback = callback;
        pickFile(FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filesCallback = callback;
        pickFile(FILE_CHOOSER_REQUEST_CODE_LOLLIPOP);
        // Returning true tells the web view that this client will answer the callback.
        return true;
    }

    private void pickFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    public void onFileChooserResult(Intent data, int resultCode) {
        if (fileCallback != null) {
            // A cancelled pick or missing data answers null instead of leaving the callback
            // pending.
            fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            fileCallback = null;
        }
    }

    public void onLollipopFileChooserResult(Intent data, int resultCode) {
        if (filesCallback != null) {
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            // Wraps the one picked Uri in a one-element array; a cancel sends null, not an empty
            // array.
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filesCallback = null;
        }
    }
}
