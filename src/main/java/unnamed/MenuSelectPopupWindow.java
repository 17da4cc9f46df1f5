/*
 * A focusable, full-width PopupWindow whose rows are rebuilt in code from a fixed list of five
 * mode labels on each showWithSelection call. The index passed in highlights one row. Tapping a
 * row closes the popup first, then reports that row's index and label to the listener if one is
 * set.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom menu of a printer's print modes; the tapped mode's index and text go to the listener.
 */
public class MenuSelectPopupWindow extends PopupWindow {
    public interface OnSelectListener {
        void onSelect(int tag, String string);
    }

    /**
     * The array index is the tag reported on selection, so reordering the entries changes the
     * numbers callers receive.
     */
    private static final String[] MODES = {"自动确单打印，不补打", "自动打印不确单，不补打", "不自动打印", "自动确单打印，补打", "自动打印不确单，补打"};
    private final Activity activity;
    private final LinearLayout root;
    private OnSelectListener listener;

    public MenuSelectPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public MenuSelectPopupWindow setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the modes with the given one marked.
     */
    public void showWithSelection(int selected) {
        // Old rows are removed first, so repeated shows don't stack duplicate rows.
        root.removeAllViews();
        // This is 14 dp in pixels; for example, a density of 3.0 gives 42 px of padding.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < MODES.length; i++) {
            // Copied to a final local so each click handler keeps its own index.
            final int tag = i;
            TextView item = new TextView(activity);
            item.setText(MODES[i]);
            item.setPadding(pad, pad, pad, pad);
            // An index outside 0 to 4, such as -1, highlights no row.
            item.setTextColor(Color.parseColor(i == selected ? "#E94F0F" : "#333333"));
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onSelect(tag, MODES[tag]);
                }
            });
            root.addView(item);
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
