/*
 * Builds a dialog with a transparent background from the print preview layout, holding a message
 * label and one confirm label whose text is set through chainable setters. Tapping the confirm
 * label runs the registered callback if there is one and otherwise just dismisses, so a caller
 * that supplies a callback has to dismiss the dialog itself.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;

public class PrintPreviewDialog extends Dialog {
    private TextView messageLabel;
    private CallBack clickCallBack;
    private TextView confirmLabel;

    /**
     * Defaults to the custom_dialog2 theme; every constructor calls init, so the labels exist
     * right after construction and the setters work before show.
     */
    public PrintPreviewDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public PrintPreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected PrintPreviewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public PrintPreviewDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    /**
     * A null text is ignored, so the label keeps the text it already has.
     */
    public PrintPreviewDialog setBtnText(String msg) {
        if (msg != null) {
            confirmLabel.setText(msg);
        }
        return this;
    }

    public PrintPreviewDialog setMessage(String msg) {
        if (msg != null) {
            messageLabel.setText(msg);
        }
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_printpreview);
        // Color 0 is fully transparent, so only the content drawn by the layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        messageLabel = findViewById(R.id.messageLabel);
        confirmLabel = findViewById(R.id.confirmLabel);
        confirmLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.run();
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface CallBack {
        void run();
    }
}
