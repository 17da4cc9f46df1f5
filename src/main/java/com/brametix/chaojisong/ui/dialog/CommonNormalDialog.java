/*
 * Builds a modal dialog from the dialog_common_normal layout with an optional close icon, a title,
 * a message and two styled SuperTextView buttons, set up through chained setters that each return
 * the dialog. Each constructor calls init, which binds the views and wires the three click
 * targets. Every click checks the shared clickCallBack. When one is set, the matching callback
 * method runs and the dialog stays open; when none is set, the click just dismisses. Most setters
 * skip input that is empty, zero or not positive, which leaves the layout's defaults in place.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;

public class CommonNormalDialog extends Dialog {

    private ImageView mIvRightClose;
    private TextView titleLabel;
    private TextView messageLabel;
    private SuperTextView leftLabel;
    private SuperTextView rightLabel;
    /**
     * When set, this replaces the default dismiss on all three click targets, so its methods must
     * close the dialog themselves if that is wanted.
     */
    private CallBack clickCallBack;

    /**
     * One method per click target: the left button, the right button and the top-right close icon.
     */
    public interface CallBack {
        void leftClick();

        void rightClick();

        void rightCloseClick();
    }

    public CommonNormalDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public CommonNormalDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CommonNormalDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public CommonNormalDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    //设置右上角关闭按钮是否显示
    public CommonNormalDialog setRightCloseVisibility(boolean visibility) {
        // Uses GONE rather than INVISIBLE, so the hidden icon takes up no layout space.
        if (visibility) {
            mIvRightClose.setVisibility(View.VISIBLE);
        } else {
           mIvRightClose.setVisibility(View.GONE);
        }
        return this;
    }
    //设置标题是否显示
    public CommonNormalDialog setTitleVisibility(boolean visibility) {
        if(visibility){
            titleLabel.setVisibility(View.VISIBLE);
        }else{
            titleLabel.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonNormalDialog setTitle(String string) {
        // Null and empty strings are both skipped, so this setter cannot clear the title.
        if (!TextUtils.isEmpty(string)) {
            titleLabel.setText(string);
        }
        return this;
    }

    //设置 标题字体的大小
    public CommonNormalDialog setTitleFont(int textSize) {
        // Sizes of zero or below are ignored; setTextSize reads the value as scaled pixels.
        if (textSize > 0) {
            titleLabel.setTextSize(textSize);
        }
        return this;
    }

    //设置 标题文字的 颜色
    public CommonNormalDialog setTitleColor(int textColor) {
        // Zero counts as no color given, so a color value of 0 can never be applied through this
        // setter.
        if (textColor != 0) {
            titleLabel.setTextColor(textColor);
        }
        return this;
    }

    //设置字体的形态 [  加粗  常规 ]
    public CommonNormalDialog setTitleBold(boolean bold) {
        if (bold) {
            // defaultFromStyle picks the default font family in the chosen style, which replaces
            // any custom typeface set in the layout.
            titleLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            titleLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        return this;
    }

    //主要内容
    public CommonNormalDialog setMessage(String string) {
        // Same rule as setTitle: null or empty leaves the current message in place.
        if (!TextUtils.isEmpty(string)) {
            messageLabel.setText(string);
        }
        return this;
    }

    //设置 中间字体的大小
    public CommonNormalDialog setMessageFont(int textSize) {
        if (textSize > 0) {
            messageLabel.setTextSize(textSize);
        }
        return this;
    }

    //设置 中间文字的 颜色
    public CommonNormalDialog setMessageColor(int textColor) {
        if (textColor != 0) {
            messageLabel.setTextColor(textColor);
        }
        return this;
    }

    //设置字体的形态 [  加粗  常规 ]
    public CommonNormalDialog setMessageBold(boolean bold) {
        if (bold) {
            messageLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            messageLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        return this;
    }

    //左边按钮的文字
    public CommonNormalDialog setLeftBtnText(String string) {
        if (!TextUtils.isEmpty(string)) {
            leftLabel.setText(string);
        }
        return this;
    }

    //右边按钮的文字
    public CommonNormalDialog setRightBtnText(String string) {
        if (!TextUtils.isEmpty(string)) {
            rightLabel.setText(string);
        }
        return this;
    }

    //右边按钮的边框颜色
    public CommonNormalDialog setRightBtnStrokeColor(int strokeColor) {
        if (strokeColor != 0) {
            rightLabel.setStrokeColor(strokeColor);
        }
        return this;
    }

    //右边按钮的背景颜色
    public CommonNormalDialog setRightBtnSolidColor(int strokeColor) {
        if (strokeColor != 0) {
            rightLabel.setSolid(strokeColor);
        }
        return this;
    }

    //右边按钮的文字 颜色
    public CommonNormalDialog setRightBtnTextColor(int textColor) {
        if (textColor != 0) {
            rightLabel.setTextColor(textColor);
        }
        return this;
    }

    //左边按钮的边框颜色
    public CommonNormalDialog setLeftBtnStrokeColor(int strokeColor) {
        // The left-button color setters mirror the right-button ones, and each ignores a zero
        // color.
        if (strokeColor != 0) {
            leftLabel.setStrokeColor(strokeColor);
        }
        return this;
    }

    //左边按钮的背景颜色
    public CommonNormalDialog setLeftBtnSolidColor(int strokeColor) {
        if (strokeColor != 0) {
            leftLabel.setSolid(strokeColor);
        }
        return this;
    }

    //左边按钮的文字 颜色
    public CommonNormalDialog setLeftBtnTextColor(int textColor) {
        if (textColor != 0) {
            leftLabel.setTextColor(textColor);
        }
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_common_normal);
        // Clears the window background so that only what the layout draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        //默认设置点击取消
        mIvRightClose = findViewById(R.id.iv_pop_right_close);
        mIvRightClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set, the close icon does not dismiss; closing is left to the
                // callback.
                if(clickCallBack!=null){
                    clickCallBack.rightCloseClick();
                }else {
                    CommonNormalDialog.this.dismiss();
                }

            }
        });

        titleLabel = (TextView) findViewById(R.id.title_Label);
        messageLabel = (TextView) findViewById(R.id.messageLabel);
        leftLabel = (SuperTextView) findViewById(R.id.st_left_lable);
        // 默认设置左边按钮点击取消
        leftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Same rule as the close icon: a callback takes over and the dialog stays open.
                if (clickCallBack != null) {
                    clickCallBack.leftClick();
                } else {
                    CommonNormalDialog.this.dismiss();
                }
            }
        });
        rightLabel = (SuperTextView) findViewById(R.id.st_right_lable);
        //默认设置右边按钮点击取消
        rightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The right button follows the same pattern and calls rightClick instead of
                // dismissing when a callback exists.
                if (clickCallBack != null) {
                    clickCallBack.rightClick();
                } else {
                    CommonNormalDialog.this.dismiss();
                }
            }
        });
    }

}
