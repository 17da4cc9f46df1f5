/*
 * Builds a full-width, wrap-height, focusable white popup whose content is one vertical
 * LinearLayout. The layout holds an icon, then a title, then whatever buttons subclasses append
 * through addButton, in call order. setTitle and setIcon fill the header after construction, and
 * showAt anchors the popup to the bottom of the parent's window.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Base of the bottom popups that show an icon, a title and a column of actions.
 */
abstract class ActionPopup extends PopupWindow {
    protected final Context context;
    protected final LinearLayout root;
    private final ImageView iconView;
    private final TextView titleText;
    private final int pad;

    ActionPopup(Context context) {
        super(context);
        this.context = context;
        // 14dp converted to pixels, for example 42 px at density 3. It pads the root and every
        // button and sizes the icon square at four times that, 56dp.
        pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        // The icon starts GONE so it takes no space; only setIcon makes it visible, and nothing in
        // this class hides it again.
        root.addView(iconView, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(16);
        root.addView(titleText);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Each call appends below everything added before, so the order of calls is the order on
     * screen; the returned view lets the caller adjust it further.
     */
    protected TextView addButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(Color.parseColor("#E94F0F"));
        button.setOnClickListener(listener);
        root.addView(button);
        return button;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
