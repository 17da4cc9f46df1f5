/*
 * Full-screen, dimmed confirmation popup with a header, a message, an optional web page and two
 * buttons, set up through chained setters that each return the same instance. The constructor
 * inflates the layout, looks up every view once and gives both buttons a listener that only
 * dismisses. setClick and the two-argument button setters replace that listener with one that runs
 * the caller's callback and then dismisses.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;

public class SureDialog extends PopupWindow {
    private View mView;
    private TextView mTvHeader;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvSure;
    private WebView mWebView;

    /**
     * Builds a new dialog on every call and stores it in DialogHolder.instance before returning
     * it, so an earlier instance is never handed back.
     */
    public static SureDialog getInstance(Context context) {
        DialogHolder.instance = new SureDialog(context);
        return DialogHolder.instance;
    }

    public SureDialog(Context context) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_sure_layout, null);
        // 设置View
        this.setContentView(mView);
        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置点击外部消失
        this.setFocusable(true);
        // 设置动画效果
        this.setAnimationStyle(R.style.popup_window_style);
        // ARGB 0xb0000000 is black at alpha 176 of 255, which shades whatever lies behind the
        // full-screen window.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        mTvHeader = $(R.id.tv_header);
        mTvTitle = $(R.id.tv_title);
        mTvCancel = $(R.id.tv_cancel);
        mTvSure = $(R.id.tv_sure);
        mWebView = $(R.id.webView);
        // These default handlers only close the popup; the setters that take a callback replace
        // them.
        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });
        mTvSure.setOnClickListener(v -> {
            dismiss();
        });
    }

    public SureDialog setLeftBtnTextColor(int color) {
        mTvCancel.setTextColor(color);
        return this;
    }

    public SureDialog setRightBtnTextColor(int color) {
        mTvSure.setTextColor(color);
        return this;
    }

    public SureDialog setWebView(String url) {
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * The header text goes to mTvHeader, which is made visible only here; setText writes to
     * mTvTitle instead.
     */
    public SureDialog setTitle(String text) {
        mTvHeader.setText(text);
        mTvHeader.setVisibility(View.VISIBLE);
        return this;
    }

    public SureDialog setText(String text) {
        mTvTitle.setText(text);
        return this;
    }

    /**
     * mc must be non-null: it is called on each click, before dismiss.
     */
    public SureDialog setClick(mClick mc) {
        mTvSure.setOnClickListener(v -> {
            mc.onClick(v);
            dismiss();
        });
        return this;
    }

    public SureDialog setLeftBtn(String left) {
        mTvCancel.setText(left);
        return this;
    }

    /**
     * With a null callback only the label changes and the button keeps whatever listener it had.
     */
    public SureDialog setLeftBtn(String left, mClick mc) {
        mTvCancel.setText(left);
        if (mc != null) {
            mTvCancel.setOnClickListener(v -> {
                mc.onClick(v);
                dismiss();
            });
        }
        return this;
    }

    public SureDialog setRightBtn(String right) {
        mTvSure.setText(right);
        return this;
    }

    public SureDialog setRightBtn(String right, mClick mc) {
        mTvSure.setText(right);
        if (mc != null) {
            mTvSure.setOnClickListener(v -> {
                mc.onClick(v);
                dismiss();
            });
        }
        return this;
    }

    /**
     * Does nothing while the popup is already showing; an exception from showAtLocation is caught
     * and dropped, so the chain continues either way.
     */
    public SureDialog show(View view) {
        if (!isShowing()) {
            try {
                showAtLocation(view, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
        return this;
    }

    public SureDialog cancelRemove() {
        mTvCancel.setVisibility(View.GONE);
        return this;
    }

    public interface mClick {
        void onClick(View v);
    }

    /**
     * The cast is unchecked: a mismatched T fails with ClassCastException where the result is
     * assigned, and an unknown id yields null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }

    private static class DialogHolder {
        private static SureDialog instance = null;
    }
}
