/*
 * ActionPopup with four buttons added in order: guide, call, customer service, and a close button
 * kept as bindButton. The first three hand the current shop bean to the listener. setShopBean and
 * setOnActionListener must both be called before any tap, because the handlers read them at tap
 * time without a null check.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.UserShopBean;

/**
 * Popup of a takeaway platform that can't be bound from the app: guide, phone and customer
 * service, with the bind action only when enabled (it then does nothing but close).
 */
public class JdBindPopup extends ActionPopup {
    public interface OnActionListener {
        void onGuideClick(UserShopBean.ShopBean bean);

        void onCallClick(UserShopBean.ShopBean bean);

        void onServiceClick(UserShopBean.ShopBean bean);
    }

    private UserShopBean.ShopBean shopBean;
    private OnActionListener listener;
    private final TextView bindButton;

    public JdBindPopup(Context context) {
        super(context);
        addButton("查看绑定教程", v -> listener.onGuideClick(shopBean));
        addButton("拨打电话", v -> listener.onCallClick(shopBean));
        addButton("联系客服", v -> listener.onServiceClick(shopBean));
        bindButton = addButton("关闭", v -> dismiss());
    }

    public void setShopBean(UserShopBean.ShopBean shopBean) {
        this.shopBean = shopBean;
    }

    /**
     * Only shows or hides the close button; tapping it always just dismisses the popup.
     */
    public void setBindEnabled(boolean enabled) {
        bindButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
}
