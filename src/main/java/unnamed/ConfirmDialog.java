/*
 * Builds a simple two-button dialog on the same layout and ids that CommonDialog uses, configured
 * through chained setters before show. Cancel only closes it. Confirm closes it and then calls
 * whichever of the two confirm listeners are set, the index one first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;

/**
 * A cancel/confirm dialog with an optional icon; setLevels words it as a membership change from
 * the current level to a new one. The confirm button closes it and runs the listener.
 */
public class ConfirmDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private final ImageView iconView;
    private OnConfirmListener confirmListener;
    private View.OnClickListener clickListener;

    public interface OnConfirmListener {
        void run(int index);
    }

    public ConfirmDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_common);
        titleView = dialog.findViewById(R.id.tv_dialog_title);
        messageView = dialog.findViewById(R.id.tv_dialog_message);
        cancelView = dialog.findViewById(R.id.tv_dialog_left);
        confirmView = dialog.findViewById(R.id.tv_dialog_right);
        iconView = dialog.findViewById(R.id.iv_dialog_icon);
        // The title starts hidden; only setTitle with non-empty text shows it.
        titleView.setVisibility(View.GONE);
        cancelView.setOnClickListener(v -> dialog.dismiss());
        confirmView.setOnClickListener(v -> {
            dialog.dismiss();
            if (confirmListener != null) {
                // The index passed is always 1.
                confirmListener.run(1);
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setLevels(String currentLevel, String newLevel) {
        // The new level goes into the title question, and the message lists the current and new
        // level on two lines.
        setTitle("确定开通" + newLevel + "吗？");
        return setMessage("当前等级：" + currentLevel + "\n开通后等级：" + newLevel);
    }

    public ConfirmDialog setIcon(int resId) {
        // Zero is ignored, leaving the icon as the layout has it, so a later call with 0 doesn't
        // hide an icon set before.
        if (resId != 0) {
            iconView.setImageResource(resId);
            iconView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setCancelColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    /**
     * Both listener kinds are kept separately and may both be set. An implicitly typed
     * one-parameter lambda fits both overloads and won't compile, so callers give the parameter
     * type or a cast.
     */
    public ConfirmDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Unlike CommonDialog, show changes no visibility, so the buttons keep their layout text
     * unless it is set.
     */
    public void show() {
        dialog.show();
    }
}
