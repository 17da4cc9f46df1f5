/*
 * Registers itself as a global-layout listener when it is built. After each layout it compares the
 * root view's height with the bottom of the visible window frame; keyboardShown makes the
 * callbacks fire once per change instead of on every layout. Subclasses supply setFuncViewHeight
 * and may override the two hooks.
 */
package com.brametix.chaojisong.utils.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Layout that watches its window's visible height: a shrink of more than a fifth of the screen is
 * taken as the soft keyboard, whose height then sizes the function panel below the input.
 */
public abstract class AutoHeightLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    protected Context context;
    private boolean keyboardShown;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        // With a 1920 px root and a visible bottom at 1100, the gap is 820; that is above 384
        // (1920 / 5), so the keyboard counts as shown and the panel is sized to 820.
        int keyboardHeight = screenHeight - visible.bottom;
        if (!keyboardShown && keyboardHeight > screenHeight / 5) {
            keyboardShown = true;
            // setFuncViewHeight runs before onKeyboardShow, so a subclass's hook runs after its
            // panel height is set.
            setFuncViewHeight(keyboardHeight);
            onKeyboardShow(keyboardHeight);
        } else if (keyboardShown && keyboardHeight <= screenHeight / 5) {
            keyboardShown = false;
            onKeyboardHidden();
        }
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void onKeyboardShow(int height) {
    }

    public void onKeyboardHidden() {
    }

    protected abstract void setFuncViewHeight(int height);
}
