/*
 * Each create or with call builds a fresh full-screen PopupWindow from dialog_common, so no two
 * notices share anything. The setters return the same object for chaining and change the live
 * TextViews, so they also work after show.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;

/** A notice over the screen: an optional title, the text and a "知道了" button that closes it. */
public class TipPopup {
    private final PopupWindow popup;
    private final TextView titleView;
    private final TextView contentView;

    /**
     * Private, so every instance comes through create or with, which are identical.
     */
    private TipPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        contentView = view.findViewById(R.id.tv_dialog_message);
        // Hides the left button of the common dialog, leaving a single button.
        view.findViewById(R.id.tv_dialog_left).setVisibility(View.GONE);
        TextView ok = view.findViewById(R.id.tv_dialog_right);
        ok.setText("知道了");
        // Hidden by default, so a notice without setTitle shows no empty title row.
        titleView.setVisibility(View.GONE);
        // Inflating with a null root drops the layout root's own params. The popup instead fills
        // the window, and the last argument makes it focusable.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ok.setOnClickListener(v -> popup.dismiss());
    }

    public static TipPopup create(Context context) {
        return new TipPopup(context);
    }

    public static TipPopup with(Context context) {
        return new TipPopup(context);
    }

    public TipPopup setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the row again, so setTitle(null) undoes an earlier title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TipPopup setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public TipPopup setText(String content) {
        return setContent(content);
    }

    public TipPopup setMessage(String content) {
        return setContent(content);
    }

    public void show(View anchor) {
        // The anchor only supplies the window the popup is centred in.
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void showAt(View anchor) {
        show(anchor);
    }
}
