/*
 * Keeps at most one loading dialog per helper and context. Except showOrUpdateLoading, each method
 * that builds a dialog first dismisses the current one, then returns the new LoadingDialog without
 * showing it, so the caller must call show() here or on the returned dialog. The dialog inflates
 * its own layout in onCreate, writes the stored message and starts a Glide animation.
 */
package com.brametix.chaojisong.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;

public class LoadingDialogHelper {
    private Context context;
    private boolean cancelable;
    private LoadingDialog loadingDialog;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    public ProgressDialog showLoading(String message) {
        dismiss();
        loadingDialog = new LoadingDialog(context, message);
        // The back key cancels the dialog but touches outside it do not; showNonCancelableLoading
        // blocks both.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public ProgressDialog showOrUpdateLoading(String message) {
        // An existing dialog is reused even if it was never shown or was cancelled by the user,
        // and nothing is dismissed or shown here.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, message);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        } else {
            // Stores the message for onCreate and changes the text view once onCreate has set the
            // layout.
            loadingDialog.updateMessage(message);
        }
        return loadingDialog;

    }

    public ProgressDialog showNonCancelableLoading(String message) {
        dismiss();
        loadingDialog = new LoadingDialog(context, message);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }


    public ProgressDialog showLoadingResId(@StringRes int messageResId) {
        dismiss();
        loadingDialog = new LoadingDialog(context, ResourceUtils2.getString
                (messageResId));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }


    public void show() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The reference is cleared only for a showing dialog; a built but unshown dialog stays, so
     * show() can still display it and the next build overwrites it.
     */
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Inner, non-static class, so each dialog also holds a reference to its helper.
     */
    public class LoadingDialog extends ProgressDialog {
        private Context context;
        private String message;

        public LoadingDialog(Context context, String message) {
            super(context);
            this.context = context;
            this.message = message;
        }

        public LoadingDialog(Context context, int theme, String message) {
            super(context, theme);
            this.context = context;
            this.message = message;
        }

        public void updateMessage(String newMessage) {
            this.message = newMessage;
            TextView messageView = (TextView) findViewById(R.id.tv_text);
            if (messageView != null) {
                messageView.setText(newMessage);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_dialog);
            ImageView imageView = (ImageView) findViewById(R.id.iv_loading);
            TextView textView = (TextView) findViewById(R.id.tv_text);
            textView.setText(message);
            // Glide is bound to the application rather than to the dialog, so the dialog's
            // lifecycle does not cancel the animation load.
            Glide.with(SampleApplicationLike.application).load(Integer.valueOf(R.drawable.loding))
                    .into(imageView);
        }

    }
}
