/*
 * Confirmation dialog that shows a shop's phone, name and contact in three labels, with cancel and
 * confirm buttons. Callers set the texts and the confirm listener through chained setters after
 * construction. The setters write straight into the views found in init, so they depend on init
 * having run. Cancel only dismisses the dialog. Confirm dismisses it and then forwards the click
 * to the listener, if one was set.
 */
package com.brametix.chaojisong.ui.activity.childshop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;

public class ConfirmShopDialog extends Dialog {
    View.OnClickListener onClickListener;
    private TextView phoneLabel;
    private TextView shopNameLabel;
    private TextView contactLabel;
    SuperTextView confirmBtn;

    public ConfirmShopDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public ConfirmShopDialog setConfimClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public ConfirmShopDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Valid only after init has run, which both public constructors do; each setter returns this
     * for chaining.
     */
    public ConfirmShopDialog setPhontStr(String phont) {
        phoneLabel.setText(phont);
        return this;
    }

    public ConfirmShopDialog setNameStr(String name) {
        shopNameLabel.setText(name);
        return this;
    }


    public ConfirmShopDialog setContactStr(String contact) {
        contactLabel.setText(contact);
        return this;
    }

    /**
     * Unlike the other constructors, this one does not call init, so no layout or views are set
     * up.
     */
    protected ConfirmShopDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    void init() {
        setContentView(R.layout.dialog_confirmshop);
        phoneLabel = findViewById(R.id.phoneLabel);
        shopNameLabel = findViewById(R.id.shopNameLabel);
        contactLabel = findViewById(R.id.contactLabel);
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmShopDialog.this.dismiss();
            }
        });
        // A transparent color, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmBtn = ((SuperTextView) findViewById(R.id.confirmBtn));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing. The listener gets the confirm button as its view.
                ConfirmShopDialog.this.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the dialog to the full screen width, and setAttributes applies the change to
        // the window.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
