/*
 * The two input-box methods flip the same three view flags in opposite directions; the keyboard
 * call goes through the system InputMethodManager.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Turns an input box on or off and asks for the soft keyboard.
 */
public class EditUtils {

    public static void setEnabledTrue(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        // Focus is requested only after focusability is restored, since a view that can't take
        // focus refuses requestFocus.
        editText.requestFocus();
    }

    /**
     * The text and the enabled state are left alone; only focus and the cursor change, so the box
     * still shows its contents.
     */
    public static void setEnabledFalse(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
    }

    public static void showImplicitOnly(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput is a toggle: it shows a hidden keyboard, but called while the
            // keyboard is up it can hide it instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
