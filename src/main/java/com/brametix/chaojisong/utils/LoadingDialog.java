/*
 * Wraps a single Loading dialog, a ProgressDialog with its own layout that shows a Glide-loaded
 * image and a text. The setMessage methods always build a new dialog, dismissing one that is
 * showing, and differ only in whether the user can cancel it. setMessageOnly reuses an existing
 * dialog to change its text. None of these setters shows anything: the caller must then call
 * show(), and dismiss() closes the dialog and drops it.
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

public class LoadingDialog {

    /**
     * The current dialog: null until a setter builds one, and null again after dismiss() closes a
     * showing one.
     */
    private Loading progressDialog;

    public boolean isShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Non-static inner class, so each Loading holds a reference to its LoadingDialog.
     */
    public class Loading extends ProgressDialog {

        private Context mContext;
        private String mTitle;

        public void updateMessage(String message) {
            // Before onCreate has inflated the layout, the text is kept and applied on the first
            // show().
            mTitle = message;
            TextView tv_text = findViewById(R.id.tv_text);
            if (tv_text != null) {
                tv_text.setText(message);
            }
        }

        public Loading(Context context, String title) {
            super(context);
            mContext = context;
            mTitle = title;
        }

        public Loading(Context context, int theme, String title) {
            super(context, theme);
            mContext = context;
            mTitle = title;
        }

        /**
         * Runs on the first show(), which is why a text set before then is kept in mTitle and
         * applied here.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_dialog);
            ImageView iv_loading = findViewById(R.id.iv_loading);
            TextView tv_text = findViewById(R.id.tv_text);
            tv_text.setText(mTitle);
            // Loads through the application context, so the image request is not tied to the host
            // activity's lifecycle.
            Glide.with(SampleApplicationLike.application).load(R.drawable.loding).into(iv_loading);
        }
    }

    private Context context;
    private boolean isShow;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public ProgressDialog setMessageNoCancel(String message) {
        // dismiss() clears only a dialog that is showing; one that was built but never shown is
        // just replaced here.
        dismiss();
        progressDialog = new Loading(context, message);
        // Not cancelable: neither the back key nor a touch outside closes it; only dismiss() does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public ProgressDialog setMessage(String message) {
        dismiss();
        progressDialog = new Loading(context, message);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key closes this one, but an outside touch does not.
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public ProgressDialog setMessage(@StringRes int message) {
        // Like the String overload, this dismisses a previous dialog before replacing it.
        dismiss();
        progressDialog = new Loading(context, context.getString(message));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public ProgressDialog setMessageOnly(String message) {
        // The only setter that keeps an existing dialog; a new one created here is cancelable.
        if (progressDialog == null) {
            progressDialog = new Loading(context, message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        } else {
            progressDialog.updateMessage(message);
        }
        return progressDialog;
    }

    public void show() {
        // Skips a dialog that is already showing, so calling show() twice does nothing extra.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismiss() {
        // A built dialog that is not showing keeps its reference, so a later show() or
        // setMessageOnly still reaches it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
