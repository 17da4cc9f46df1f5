/*
 * Shows a two-button confirmation dialog built from the dialog_agreement layout, with a title, a
 * message and left and right buttons whose text is set through chained setters that each return
 * the dialog. Every constructor calls init, which looks up the four views that the setters use,
 * and a null argument keeps the layout's own text. Clicks go to the registered CallBack, and when
 * one is set the click does not dismiss the dialog, which leaves closing it to the callback's
 * code.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;

public class CommonTwoDialog extends Dialog {
    private SuperTextView leftLabel,rightLabel;
    private TextView  titleLabel,messageLabel;
    private CallBack clickCallBack;

    public CommonTwoDialog(Context context) {
        // Falls back to the custom_dialog2 theme when no theme is given.
        super(context, R.style.custom_dialog2);
        init();
    }
    /**
     * The click listeners read this field when a click happens, so setting or clearing it at any
     * time affects the next click.
     */
    public CommonTwoDialog setClickCallBack(CallBack clickCallBack){
        this.clickCallBack = clickCallBack;
        return this;
    }
    public CommonTwoDialog setTitle(String title){
        if (title!=null){
            titleLabel.setText(title);
        }
        return this;
    }
    public CommonTwoDialog setMessage(String message){
        if (message!=null){
            messageLabel.setText(message);
        }
        return this;
    }
    public CommonTwoDialog setLeftBtnText(String text){
        if (text!=null){
            leftLabel.setText(text);
        }
        return this;
    }
    public CommonTwoDialog setRightBtnText(String text){
        if (text!=null){
            rightLabel.setText(text);
        }
        return this;
    }

    public CommonTwoDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }
    protected CommonTwoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public interface CallBack{
        void leftClick();
        void rightClick();
    }
    /**
     * Runs during construction, before any setter can be called, since the setters use the label
     * fields assigned here.
     */
    private void init(){
        setContentView(R.layout.dialog_agreement);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        titleLabel = findViewById(R.id.title_Label);
        messageLabel = findViewById(R.id.messageLabel);
        leftLabel = findViewById(R.id.st_left_lable);
        rightLabel = findViewById(R.id.st_right_lable);
        // Without a callback, either button just closes the dialog
        leftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack!=null){
                    clickCallBack.leftClick();
                }else {
                    dismiss();
                }
            }
        });
        rightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack!=null){
                    clickCallBack.rightClick();
                }else {
                    dismiss();
                }
            }
        });
    }
}
