/*
 * Lets pages in a WebView pick an image through the system chooser, and asks the user before
 * granting page permission requests. A file request stores its WebView callback in one of two
 * fields and starts a chooser activity with a fixed request code. It then waits until the hosting
 * activity forwards its result to onActivityResult, which delivers the chosen Uri and clears the
 * field. The activity must make that forwarding call, or the stored callback is never answered.
 */
package com.brametix.chaojisong.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 处理web页面事件
 */
public class FileChooserChromeClient extends WebChromeClient {

    /**
     * Holds the single-Uri callback from the openFileChooser overloads, while uploadMessageAboveL
     * holds the array callback from onShowFileChooser. Both are null when no pick is pending.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int REQUEST_CODE_FILE_CHOOSER = 0x9001;
    private Activity activity;

    /**
     * Only activity is kept; the other arguments are not stored.
     */
    public FileChooserChromeClient(@androidx.annotation.NonNull Activity activity, LoadingDialogHelper loadingDialogHelper, TextView titleText) {
        this.activity = activity;
    }

    /**
     * The accept type is ignored, and every overload opens the same image chooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.uploadMessage = uploadMsg;
        openChooser();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // The dialog lists the origin and each requested resource. OK grants all of them, while
        // Cancel and cancelling the dialog both deny.
        new AlertDialog.Builder(activity)
                .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                })
                .show();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        this.uploadMessageAboveL = filePathCallback;
        openChooser();
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.uploadMessage = uploadMsg;
        openChooser();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.uploadMessage = uploadMsg;
        openChooser();
    }

    private void openChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser is always limited to images, whatever the page's accept type or
        // FileChooserParams ask for.
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "Choose"), REQUEST_CODE_FILE_CHOOSER);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other result codes leave pending callbacks unanswered. Cancellation clears them without
        // checking the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILE_CHOOSER) {

                if (uploadMessage != null) {
                    Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
                            : data.getData();
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
                            : data.getData();
                    // With no returned data, the page gets an array holding one null.
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                }
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }
}
