/*
 * Both listeners are optional, and each holds one object at a time. onSizeChanged forwards every
 * size change after the view's own handling. dispatchKeyEventPreIme sees keys before the input
 * method does, which lets it catch a back press while the keyboard is up.
 */
package com.brametix.chaojisong.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Chat input that reports its size changes and a back key pressed while the soft keyboard is up.
 */
public class EmoticonsEditText extends AppCompatEditText {

    private OnSizeChangedListener sizeChangedListener;
    private OnBackKeyClickListener backKeyClickListener;

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnBackKeyClickListener {
        void onFuncLayoutDismissed();
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the previous one; null stops the calls.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        this.backKeyClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-up event counts, so one back press calls the listener once, not for both
        // down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backKeyClickListener != null) {
            backKeyClickListener.onFuncLayoutDismissed();
        }
        // The event is always passed on and nothing here consumes it, so the input method still
        // handles the back key as usual.
        return super.dispatchKeyEventPreIme(event);
    }
}
