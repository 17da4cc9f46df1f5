/*
 * Makes the layout's height follow its width whenever a positive ratio attribute is present.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width by the layout's app:ratio attribute (height =
 * width * ratio); without the attribute it measures as a plain RelativeLayout.
 */
public class RatioRelativeLayout extends RelativeLayout {
    /**
     * 0 means no ratio; the value is read once, at construction.
     */
    private final float ratio;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the ratio attribute by name from the app's auto namespace, without a styleable
        // array; a missing attribute or a null attrs gives 0.
        ratio = attrs == null ? 0f
                : attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "ratio", 0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080 px with ratio 0.5 gives an exact height of 540, and the
            // parent's height spec is dropped. Under an UNSPECIFIED width spec the size can be 0,
            // which gives a height of 0.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
