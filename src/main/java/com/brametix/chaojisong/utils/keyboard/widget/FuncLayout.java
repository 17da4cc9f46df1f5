/*
 * Function views are stored by key in funcViews and added as children, all hidden at first.
 * toggleFuncView decides between showing one view and going back to the keyboard. showFuncView and
 * hideAllFuncView keep currentFuncKey in step with the visible child, and setVisibility(boolean)
 * changes the panel's own visibility and tells every FuncViewListener.
 */
package com.brametix.chaojisong.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.KeyboardUtils;

/**
 * Panel under the chat input that holds one function view per key (emoticons, pictures) and shows
 * at most one of them in place of the soft keyboard.
 */
public class FuncLayout extends LinearLayout {

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<FuncViewListener> funcViewListeners = new ArrayList<>();
    private OnFuncChangeListener funcChangeListener;
    /**
     * Integer.MIN_VALUE means no view is shown, so it can't serve as a real key.
     */
    private int currentFuncKey = Integer.MIN_VALUE;

    /** Told when the panel opens (with its height) and when it closes. */
    public interface FuncViewListener {
        void onFuncPop(int height);

        void onFuncClose();
    }

    /** Told which function view is now shown, so the owner can update its buttons. */
    public interface OnFuncChangeListener {
        void updateFuncIcon(int key);

        void onFuncKeyChanged(int key);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        // A second view under a key already in use is ignored, and the first view stays.
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    public void addFuncViewListener(FuncViewListener listener) {
        funcViewListeners.add(listener);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.funcChangeListener = listener;
    }

    /** Shows the view of key, or, when it is already shown, goes back to the soft keyboard. */
    public void toggleFuncView(int key, boolean isKeyboardShown, EditText editText) {
        // isShown also requires every ancestor to be visible, so while the panel's parent is
        // hidden, tapping the current key shows its view again instead of going back to the
        // keyboard.
        if (currentFuncKey == key && isShown()) {
            KeyboardUtils.showKeyboard(editText);
            hideAllFuncView();
            return;
        }
        // The hide call is made only when the caller says the keyboard is up.
        if (isKeyboardShown) {
            KeyboardUtils.hideKeyboard(editText);
        }
        showFuncView(key);
    }

    private void showFuncView(int key) {
        for (int i = 0; i < funcViews.size(); i++) {
            // With keys 1 and 2, key 2 shows view 2 and hides view 1; an unknown key hides every
            // view but still becomes currentFuncKey and shows the empty panel.
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        updateFuncKey(key);
        setVisibility(true);
    }

    public void updateFuncKey(int key) {
        currentFuncKey = key;
        if (funcChangeListener != null) {
            // The listener hears only about showing; hideAllFuncView resets the key directly, so
            // updateFuncIcon isn't called when the panel closes.
            funcChangeListener.updateFuncIcon(key);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        // Resetting the sentinel makes isFuncViewHidden true, and the next toggle of the same key
        // shows it again.
        currentFuncKey = Integer.MIN_VALUE;
        setVisibility(false);
    }

    public void setVisibility(boolean visible) {
        // Every listener is told on every call, even when the visibility doesn't change.
        setVisibility(visible ? VISIBLE : GONE);
        for (FuncViewListener listener : funcViewListeners) {
            if (visible) {
                // The reported height is the layout params' value, which can be a negative
                // constant such as MATCH_PARENT rather than pixels; it is 0 while the panel has no
                // params.
                listener.onFuncPop(getLayoutParams() == null ? 0 : getLayoutParams().height);
            } else {
                listener.onFuncClose();
            }
        }
    }

    public boolean isFuncViewHidden() {
        return currentFuncKey == Integer.MIN_VALUE;
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }
}
