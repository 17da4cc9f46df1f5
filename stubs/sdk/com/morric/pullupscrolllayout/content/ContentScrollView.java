// Stand-in for PullUpScrollLayout's ContentScrollView (com.morric, not on Maven Central): the panel's
// scrolling content; once it is scrolled to its top, pulling down moves the panel instead.
package com.morric.pullupscrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ContentScrollView extends ScrollView {
    public ContentScrollView(Context context) {
        super(context);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
