/*
 * Collects a title, message, button texts and listeners through chained setters; show then
 * inflates dialog_common and opens it as a full-screen focusable PopupWindow centered on the
 * anchor's window. The setters only store values, so they must be called before show, and later
 * changes apply only on the next show. setConfirmButton is an alias of setPositiveButton, and
 * setCancelButton and setNegativePlain are aliases of setNegativeButton. dismiss closes the most
 * recently shown popup.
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

/**
 * A confirm popup over the screen: title (hidden when none), message, a cancel button and a
 * confirm button. A button closes the popup and then runs its listener; the cancel button shows
 * only when a cancel text or listener is given.
 */
public class AlertDialogBuilder {
    private final Context context;
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    /**
     * Holds the popup from the latest show; a second show replaces it, so dismiss reaches only the
     * newest one.
     */
    private PopupWindow popup;

    /** A button listener; any View.OnClickListener is accepted too. */
    public interface OnClickListener extends View.OnClickListener {
    }

    private AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public static AlertDialogBuilder with(Context context) {
        return new AlertDialogBuilder(context);
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setOnConfirmListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        // Giving a confirm listener also makes the cancel button appear with a default cancel
        // text, unless a negative text was already set; a later setNegativeButton still overrides
        // that text.
        if (negativeText == null) {
            negativeText = "取消";
        }
        return this;
    }

    public AlertDialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setConfirmButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public AlertDialogBuilder setNegativePlain(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public void show(View anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        TextView titleView = view.findViewById(R.id.tv_dialog_title);
        TextView messageView = view.findViewById(R.id.tv_dialog_message);
        TextView left = view.findViewById(R.id.tv_dialog_left);
        TextView right = view.findViewById(R.id.tv_dialog_right);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // Without a positive text, the right button keeps the text from the layout.
        if (positiveText != null) {
            right.setText(positiveText);
        }
        // The cancel button hides only when neither a text nor a listener was given; with a
        // listener but no text, it shows the layout's own text.
        if (negativeText != null) {
            left.setText(negativeText);
        } else if (negativeListener == null) {
            left.setVisibility(View.GONE);
        }
        // The listener fields are read when a button is clicked, not when the popup is shown.
        left.setOnClickListener(v -> click(negativeListener, v));
        right.setOnClickListener(v -> click(positiveListener, v));
        // MATCH_PARENT in both directions with focusable true, so the popup covers the whole
        // window and takes input.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void showAt(View anchor) {
        show(anchor);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * The popup is dismissed first, so a listener that opens another dialog does so after this one
     * is gone; a null listener just closes the popup.
     */
    private void click(View.OnClickListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
