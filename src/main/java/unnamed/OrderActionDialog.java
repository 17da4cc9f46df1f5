/*
 * A Dialog with a fixed layout whose three clickable views forward to one ActionListener. The
 * constructor looks up the views and wires the clicks straight away, so the setters can run right
 * after construction and before show. Each text and size setter returns the dialog so calls can be
 * chained.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brametix.R;

/**
 * Two-button prompt for an order: the left button revokes the order, the right one cancels its
 * delivery, the close mark only dismisses. Texts and sizes are set by chained setters.
 */
public class OrderActionDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView leftView;
    private TextView rightView;
    private ActionListener listener;

    public interface ActionListener {
        void onCancelDelivery();

        void onRevoke();

        void onDismissClick();
    }

    public OrderActionDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.dialog_order_action);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        leftView = findViewById(R.id.tv_left_btn);
        rightView = findViewById(R.id.tv_right_btn);
        // Without a listener, the left and right buttons do nothing. They never dismiss the dialog
        // themselves, so closing after an action is left to the listener.
        leftView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRevoke();
            }
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelDelivery();
            }
        });
        // When a listener is set, the close mark only calls onDismissClick and the listener must
        // dismiss the dialog itself; without a listener it dismisses directly.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismissClick();
            } else {
                dismiss();
            }
        });
    }

    public OrderActionDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * sp goes to TextView.setTextSize, which reads it in scaled pixels.
     */
    public OrderActionDialog setTitleSize(int sp) {
        titleView.setTextSize(sp);
        return this;
    }

    public OrderActionDialog setTitleBold(boolean bold) {
        titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public OrderActionDialog setMessage(String message) {
        messageView.setText(message);
        // An empty or null message hides the view entirely, so no blank gap is left in the layout.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public OrderActionDialog setMessageSize(int sp) {
        messageView.setTextSize(sp);
        return this;
    }

    public OrderActionDialog setLeftText(String text) {
        leftView.setText(text);
        return this;
    }

    public OrderActionDialog setRightText(String text) {
        rightView.setText(text);
        return this;
    }

    /**
     * May be set after construction, because each click reads the field at the moment it happens.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
