/*
 * Wraps a platform Dialog over the shared dialog_common layout and gives chained setters that fill
 * its text views, so a caller can build, set up and show it in one expression. The constructor
 * wires both buttons once. The listener field is read only when confirm is tapped, so setListener
 * may come before or after show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;

/** A cancel/confirm dialog; the confirm button closes it and runs the listener with 1. */
public class ConfirmDialog2 {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void run(int which);
    }

    public ConfirmDialog2(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_common);
        titleView = dialog.findViewById(R.id.tv_dialog_title);
        messageView = dialog.findViewById(R.id.tv_dialog_message);
        cancelView = dialog.findViewById(R.id.tv_dialog_left);
        confirmView = dialog.findViewById(R.id.tv_dialog_right);
        // Hidden by default, so a dialog without setTitle shows only the message; setTitle with
        // non-empty text reverses this.
        titleView.setVisibility(View.GONE);
        cancelView.setOnClickListener(v -> dialog.dismiss());
        confirmView.setOnClickListener(v -> {
            // Dismissed before the listener runs, so anything the listener opens appears after
            // this dialog is gone; cancel dismisses without calling the listener at all.
            dialog.dismiss();
            if (listener != null) {
                listener.run(1);
            }
        });
    }

    public ConfirmDialog2 setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view again, e.g. setTitle("") after an earlier non-empty
        // title removes the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog2 setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog2 setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    public ConfirmDialog2 setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public ConfirmDialog2 setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
