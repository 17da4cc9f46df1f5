/*
 * A focusable, full-width PopupWindow shown at the bottom of a given parent view. It holds one
 * order and hands the shop and time picks to a listener. The caller sets the order and the
 * listener, shows the popup, and then writes the chosen shop and time back through setShopName and
 * setTimeText while it stays open. Only the cancel and confirm buttons close it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDataBean;

/**
 * Bottom sheet to re-send an order from another shop or at another time: the shop and time rows
 * ask the listener to pick, the confirm button hands the order back.
 */
public class OrderEditPopup extends PopupWindow {

    private View contentView;
    private TextView shopNameView;
    private TextView timeView;
    private OrderDataBean order;
    private OnOrderEditListener listener;

    public interface OnOrderEditListener {
        void onSelectShop(OrderDataBean orderBean);

        void onConfirm(OrderDataBean orderBean);

        void onSelectTime();
    }

    public OrderEditPopup(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_order_edit, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        shopNameView = contentView.findViewById(R.id.tv_shop_name);
        timeView = contentView.findViewById(R.id.tv_time);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The shop and time rows leave the popup open so the caller can update its texts after the
        // pick. The shop row passes the current order, which is null if setOrder was never called.
        contentView.findViewById(R.id.ll_shop).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectShop(order);
            }
        });
        contentView.findViewById(R.id.ll_time).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectTime();
            }
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Dismissal comes first, so the listener runs after the popup has closed and receives
            // the order last passed to setOrder.
            dismiss();
            if (listener != null) {
                listener.onConfirm(order);
            }
        });
    }

    public void setShopName(String name) {
        shopNameView.setText(name);
    }

    public void setTimeText(String text) {
        timeView.setText(text);
    }

    public void setOrder(OrderDataBean order) {
        this.order = order;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setListener(OnOrderEditListener listener) {
        this.listener = listener;
    }
}
