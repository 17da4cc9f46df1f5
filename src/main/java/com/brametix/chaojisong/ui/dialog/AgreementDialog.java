/*
 * A two-button dialog with a title and a message. Its views are set up in every constructor, so
 * the setters can be chained before show(). Each button calls leftClick or rightClick when a
 * callback is set and dismisses the dialog only when none is. With a callback, the dialog stays
 * open unless the callback closes it.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;

public class AgreementDialog extends Dialog {

    private TextView   titleLabel;
    private TextView   messageLabel;
    private SuperTextView leftLabel;
    private SuperTextView rightLabel;
    private CallBack      clickCallBack;


    /**
     * Uses the custom_dialog2 theme by default.
     */
    public AgreementDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected AgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.init();
    }





    /**
     * Returns this for chaining. Setting it to null brings back the plain dismiss behavior on both
     * buttons.
     */
    public AgreementDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }


    /**
     * This String overload returns the dialog for chaining. A null argument leaves the layout's
     * existing text in place.
     */
    public AgreementDialog setTitle(String s) {
        if (s!=null){
            titleLabel.setText(s);
        }
        return this;
    }

    public AgreementDialog setMessage(String s) {
        if (s!=null){
            messageLabel.setText(s);
        }
        return this;
    }

    public AgreementDialog setLeftBtnText(String s) {
        if (s!=null){
            leftLabel.setText(s);
        }
        return this;
    }

    public AgreementDialog setRightBtnText(String s) {
        if (s!=null){
            rightLabel.setText(s);
        }
        return this;
    }

    /**
     * Content must be set before the findViewById calls, or the label fields would stay null. The
     * window background is made transparent so that only the layout's own shape shows.
     */
    private void init() {
        setContentView(R.layout.dialog_agreement);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleLabel = findViewById(R.id.title_Label);
        messageLabel = findViewById(R.id.messageLabel);
        leftLabel = findViewById(R.id.st_left_lable);
        rightLabel = findViewById(R.id.st_right_lable);
        leftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack!=null){
                    clickCallBack.leftClick();
                }else {
                    dismiss();
                }
            }
        });
        rightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack!=null){
                    clickCallBack.rightClick();
                }else {
                    dismiss();
                }
            }
        });
    }


    public interface CallBack {
        void leftClick();
        void rightClick();
    }
}
