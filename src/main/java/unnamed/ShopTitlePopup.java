/*
 * Adds three buttons to an ActionPopup. Each button dismisses the popup before calling the
 * listener, and the shop and confirm buttons pass the order last given to setOrder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.OrderDataBean;

/**
 * Bottom popup before a takeaway order is sent: the sending shop and the pickup time, each
 * changeable, and the confirm button.
 */
public class ShopTitlePopup extends ActionPopup {
    public interface Listener {
        void onShopConfirmed(OrderDataBean order);

        void onTimeClick();

        void onOrderConfirm(OrderDataBean order);
    }

    private final TextView shopText;
    private final TextView timeText;
    private OrderDataBean order;
    private Listener listener;

    public ShopTitlePopup(Context context) {
        super(context);
        setTitle("发单确认");
        // The two label setters later replace this text with a prefix plus the value.
        shopText = addButton("发货门店", v -> {
            dismiss();
            // The listener is called without a null check, so setListener must come before the
            // popup is shown.
            listener.onShopConfirmed(order);
        });
        timeText = addButton("不修改时间", v -> {
            dismiss();
            listener.onTimeClick();
        });
        addButton("确认发单", v -> {
            dismiss();
            listener.onOrderConfirm(order);
        });
    }

    public void setShopName(String name) {
        shopText.setText("发货门店：" + name);
    }

    public void setTimeText(String text) {
        timeText.setText("取件时间：" + text);
    }

    public void setOrder(OrderDataBean order) {
        this.order = order;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View parent) {
        showAt(parent);
    }
}
