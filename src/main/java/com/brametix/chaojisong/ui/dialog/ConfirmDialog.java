/*
 * Builds a single-button confirmation dialog from the dialog_confirm layout, with a title and
 * message set through chained setters. Each constructor calls init to bind the views and wire the
 * button. Tapping the button runs the registered CallBack and leaves the dialog open for the
 * caller to close; with no callback set, the tap just dismisses.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;

/***
 * 只有一个确定按钮的Dialog
 */

public class ConfirmDialog extends Dialog {

    private TextView titleLabel;
    private TextView messageLabel;
    private SuperTextView confirmLabel;

    private CallBack clickCallBack;

    public ConfirmDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ConfirmDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public interface CallBack {
        /**
         * Called on a button tap instead of dismissing, so an implementation that wants the dialog
         * gone must call dismiss itself.
         */
        public void run();
    }

    public ConfirmDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    public ConfirmDialog setTitleMsg(String string) {
        // A non-null title also makes the title visible, which undoes an earlier
        // setTitleVisibility(false).
        if (string != null) {
            titleLabel.setVisibility(View.VISIBLE);
            titleLabel.setText(string);
        }
        return this;
    }

    public ConfirmDialog setTitleVisibility(Boolean visibility) {
        // The Boolean is unboxed in this test, so passing null throws a NullPointerException.
        if (visibility) {
            titleLabel.setVisibility(View.VISIBLE);
        } else {
            titleLabel.setVisibility(View.GONE);
        }

        return this;
    }

    public ConfirmDialog setBtnText(String string) {
        // Null keeps the layout's default button text.
        if (string != null) {
            confirmLabel.setText(string);
        }
        return this;
    }

    public ConfirmDialog setMessage(String string) {
        if (string != null) {
            messageLabel.setText(string);
        }
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_confirm);
        // A transparent window background means only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        titleLabel = (TextView) findViewById(R.id.titleLabel);
        messageLabel = (TextView) findViewById(R.id.messageLabel);
        confirmLabel = (SuperTextView) findViewById(R.id.confirmLabel);
        confirmLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (clickCallBack != null) {
                    clickCallBack.run();
                } else {
                    ConfirmDialog.this.dismiss();
                }
            }
        });
    }

}
