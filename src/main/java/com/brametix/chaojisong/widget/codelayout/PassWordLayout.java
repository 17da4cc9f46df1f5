/*
 * Wraps a single numeric EditText, created in code and stretched across the layout, and exposes
 * the text typed into it.
 */
package com.brametix.chaojisong.widget.codelayout;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The field the SMS code is typed into (up to six digits); getPassString gives what was typed.
 */
public class PassWordLayout extends LinearLayout {
    private final EditText codeField;

    public PassWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeField = new EditText(context);
        codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Allows at most six characters; the filter does not require all six.
        codeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        addView(codeField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getPassString() {
        // trim drops surrounding spaces, and the result may be shorter than six characters or
        // empty.
        return codeField.getText().toString().trim();
    }
}
