/*
 * Configures an EditText as a fixed-length numeric code box and reports the code once its length
 * reaches the configured limit. setStyle must run before input for both to apply. Until then
 * pwdLength is 0, no length filter exists, and onTextChanged never calls the listener.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * Box for a code of fixed length: digits only, at most pwdLength of them, and the listener hears
 * the code as soon as the last digit is typed.
 */
public class PayPwdEditText extends EditText {

    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    private OnTextFinishListener onTextFinishListener;
    /**
     * 0 until setStyle; a value of 0 or less disables the finish callback.
     */
    private int pwdLength;

    public PayPwdEditText(Context context) {
        super(context);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The split line is drawn by the background drawable; its width and colour are not used here.
     */
    public void setStyle(int bgResId, int pwdLength, float splitLineWidth, int splitLineColorResId, int pwdColorResId, int pwdTextSize) {
        this.pwdLength = pwdLength;
        setBackgroundResource(bgResId);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter makes pwdLength a maximum, so the text can reach that length but never
        // go past it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), pwdColorResId));
        // setTextSize reads pwdTextSize as scaled pixels.
        setTextSize(pwdTextSize);
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves exactly pwdLength characters. With a length of 6,
        // typing the sixth digit fires; deleting one digit and typing it again fires a second
        // time.
        if (onTextFinishListener != null && pwdLength > 0 && text.length() == pwdLength) {
            onTextFinishListener.onFinish(text.toString());
        }
    }
}
