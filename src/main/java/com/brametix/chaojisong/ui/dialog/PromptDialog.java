/*
 * Shows a full-screen popup over a translucent dark backdrop, with a title, body text and one
 * confirm button set through setters that return the same instance. By default the confirm button
 * only dismisses. setClick, or setBtnText with a non-null handler, replaces that listener so the
 * handler runs first and the popup closes after it. show centers the popup in the anchor view's
 * window and does nothing if it is already showing.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;

public class PromptDialog extends PopupWindow {
    private TextView mTvTitle;
    private TextView mTvText;
    private SuperTextView mTvConfirm;
    private View mView;

    public interface mClick{
        void onClick(View view);
    }

    private static class DialogHolder {
        private static PromptDialog instance;
    }

    public static PromptDialog getInstance(Context context) {
        // Creates a new popup on every call and stores it in the holder, replacing the previous
        // one.
        DialogHolder.instance = new PromptDialog(context);
        return DialogHolder.instance;
    }


    public PromptDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's own full-width, full-height settings decide
        // its size.
        mView = inflater.inflate(R.layout.dialog_prompt_layout, null);

        setContentView(mView);
        //设置弹出窗体的宽
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_window_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mTvTitle = $(R.id.tv_title);
        mTvText = $(R.id.tv_text);
        mTvConfirm = $(R.id.tv_confirm);

        // Default action, overwritten by setClick or setBtnText.
        mTvConfirm.setOnClickListener(v -> dismiss());
    }

    public PromptDialog setTitle(String str){
        mTvTitle.setText(str);
        return PromptDialog.this;
    }

    public PromptDialog setText(String str){
        mTvText.setText(str);
        return PromptDialog.this;
    }

    public PromptDialog setClick(mClick click){
        mTvConfirm.setOnClickListener(v -> {
            click.onClick(v);
            dismiss();
        });

        return PromptDialog.this;
    }

    /**
     * The label text is always set; a null handler keeps whatever listener was set before.
     */
    public PromptDialog setBtnText(String msg, mClick click){
        mTvConfirm.setText(msg);
        if (click != null) {
            mTvConfirm.setOnClickListener(v -> {
                click.onClick(v);
                dismiss();
            });
        }
        return PromptDialog.this;
    }


    public PromptDialog show(View v) {
        // The guard keeps showAtLocation from running again on a popup that is already open.
        if (!this.isShowing())
            this.showAtLocation(v, Gravity.CENTER, 0, 0);
        return PromptDialog.this;
    }

    public <T extends android.view.View> T $(int viewId) {
        return (T) mView.findViewById(viewId);
    }

}
