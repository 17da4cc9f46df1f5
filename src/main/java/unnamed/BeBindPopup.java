/*
 * Popup that asks for a store id and hands it, with the shop set through setShopBean, to an
 * OnBindListener by one of two bind ways, or opens explanations. setShopBean and setOnBindListener
 * must both come before any button tap, since every button calls the listener with the stored
 * shop.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

import com.brametix.chaojisong.model.bean.UserShopBean;

/**
 * Bind popup for the 饿百 platform: the store id typed in is bound by way one or way two; the
 * shop description and the help open their articles.
 */
public class BeBindPopup extends ActionPopup {
    public interface OnBindListener {
        void onShopDescClick(UserShopBean.ShopBean data);

        void onHelpClick(UserShopBean.ShopBean data);

        void onBindTypeOne(UserShopBean.ShopBean data, String shopId);

        void onBindTypeTwo(UserShopBean.ShopBean data, String shopId);
    }

    private UserShopBean.ShopBean shopBean;
    private OnBindListener listener;

    public BeBindPopup(Context context) {
        super(context);
        setTitle("饿百绑定");
        EditText shopIdField = new EditText(context);
        shopIdField.setHint("请输入饿百门店ID");
        root.addView(shopIdField);
        addButton("如何查看门店ID", v -> listener.onShopDescClick(shopBean));
        addButton("绑定帮助", v -> listener.onHelpClick(shopBean));
        // The bind buttons close the popup before calling back, while the two info buttons leave
        // it open; the id is trimmed and may be empty.
        addButton("绑定方式一", v -> {
            dismiss();
            listener.onBindTypeOne(shopBean, shopIdField.getText().toString().trim());
        });
        addButton("绑定方式二", v -> {
            dismiss();
            listener.onBindTypeTwo(shopBean, shopIdField.getText().toString().trim());
        });
    }

    public void setShopBean(UserShopBean.ShopBean shopBean) {
        this.shopBean = shopBean;
    }

    public void setOnBindListener(OnBindListener listener) {
        this.listener = listener;
    }
}
