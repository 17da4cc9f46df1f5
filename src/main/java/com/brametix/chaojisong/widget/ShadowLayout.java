/*
 * Gives a FrameLayout a card look unless XML already supplies a background.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A card: its children on a white rounded background raised by a small shadow. */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density converts dp to pixels: 8 dp corners and 3 dp elevation become 24 px and 9 px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        // A background set in XML is kept; the white rounded one is created only when none was
        // given.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * density);
            setBackground(background);
        }
        // Elevation casts its shadow from the background's outline, so the rounded shape also
        // shapes the shadow.
        setElevation(3 * density);
    }
}
