/*
 * Builds a modal dialog from the dialog_common_two layout with a title, a message and two text
 * buttons, set up through chained setters that each return the dialog itself. Each constructor
 * runs init, which inflates the layout and looks up the views, so the setters work any time after
 * construction. Tapping the left button only dismisses the dialog. Tapping the right one dismisses
 * and then reports position 1 to the registered CallBack, if there is one.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;

/***
 * 带标题、内容和两个按钮的dialog
 * */

public class CommonDialogTwo extends Dialog {

    private TextView titleLabel;
    private TextView messageLabel;
    private TextView cancelBtn;
    private TextView confirmBtn;

    /**
     * Optional listener for the right button; taps on the left button never reach it.
     */
    private CallBack clickCallBack;

    public CommonDialogTwo(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public CommonDialogTwo(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CommonDialogTwo(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Receives the index of the tapped button; only the right button calls it, and it always
     * passes 1.
     */
    public interface CallBack {
        public void run(int position);
    }

    public CommonDialogTwo setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    //设置title显示的内容
    public CommonDialogTwo setTitle(String string) {
        // A null string keeps the layout's existing title text, but an empty string still clears
        // it.
        if (string != null) {
            titleLabel.setText(string);
        }
        return this;
    }
    //设置title显示的内容的文字颜色
    public CommonDialogTwo setTitleTextColor(int color) {
        // Below API level 23 the call is ignored and the layout's color stays.
        if (Build.VERSION.SDK_INT >= 23) {
            titleLabel.setTextColor(color);
        }
        return this;
    }
    //设置text title 文字 的 字体大小
    public CommonDialogTwo setTitleTextSize(float size){
        titleLabel.setTextSize(size);
        return this;
    }

    //设置 显示内容

    public CommonDialogTwo setMessage(String string) {
        if (string != null) {
            messageLabel.setText(string);
        }
        return this;
    }

    //设置 显示内容的  文字颜色
    public CommonDialogTwo setMessageTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 23) {
            messageLabel.setTextColor(color);
        }
        return this;
    }
    //设置 显示内容的 字体大小
    public CommonDialogTwo setMessageTextSize(float size){
        messageLabel.setTextSize(size);
        return this;
    }
    //设置左边文字
    public CommonDialogTwo setLeftBtnText(String leftText) {
        // Unlike the title and message setters there is no null check here, so null goes straight
        // to setText.
        cancelBtn.setText(leftText);
        return this;
    }
    //设置右边文字
    public CommonDialogTwo setRightBtnText(String rightText) {
        confirmBtn.setText(rightText);
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_common_two);
        // A transparent window background lets the layout draw its own shape without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        titleLabel = (TextView) findViewById(R.id.titleLabel);
        messageLabel = (TextView) findViewById(R.id.messageLabel);

        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonDialogTwo.this.dismiss();
            }
        });
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissal comes first, so the dialog closes even when no callback is set.
                CommonDialogTwo.this.dismiss();
                if (clickCallBack != null) {
                    clickCallBack.run(1);
                }
            }
        });
    }
}
