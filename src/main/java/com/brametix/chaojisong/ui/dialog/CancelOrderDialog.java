/*
 * Full-width cancel-order confirmation with three buttons and one boolean callback. ruleBtn
 * reports true and leaves the dialog open; submitBtn dismisses and then reports false; cancelBtn
 * only dismisses. The callback's argument therefore tells a rules request apart from a confirmed
 * cancellation.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brametix.R;

public class CancelOrderDialog extends Dialog {
    public CancelOrderDialog setConfirmCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    ConfirmCallback callback;

    public interface ConfirmCallback {
        void callback(boolean isRule);
    }

    public CancelOrderDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public CancelOrderDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CancelOrderDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }


    void init() {
        setContentView(R.layout.dialog_cancelorder);
        // There is no dismiss here, so the dialog stays open while the caller handles the rules
        // request.
        findViewById(R.id.ruleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.callback(true);
                }
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is already dismissing when the callback runs; with a null callback
                // this button behaves like cancel.
                dismiss();
                if (callback != null) {
                    callback.callback(false);
                }
            }
        });
    }

}
