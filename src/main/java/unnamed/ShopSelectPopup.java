/*
 * Bottom popup that shows shops on a three-row wheel and reports the chosen shop to a listener
 * when the confirm view is tapped. The constructor inflates the layout and calls initWheel, which
 * builds the adapter over the current shops list. That list is empty at first, so callers supply
 * data with setShops and may preselect a shop by order with selectShopForOrder. Each wheel change
 * updates selectedIndex, the adapter's highlight and selectedShop together. onConfirmClicked
 * passes selectedShop on only once it has been set. A release above the edit area, or a tap on the
 * cancel view, dismisses the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShopSelectPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private Shop selectedShop;
    private OnShopConfirmListener listener;
    private WheelView shopWheel;
    private ShopWheelAdapter<Shop> shopAdapter;
    private List<Shop> shops = new ArrayList<>();
    private int selectedIndex = 0;
    private TextView cancelView;
    private OrderDataBean orderDataBean;

    public ShopSelectPopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_order_shop_layout, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);//an animation
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Consumes every touch on the content view and dismisses on ACTION_UP when the touch y
        // lies above the top of ll_order_edit; for example, with that top at 400, a release at y
        // 250 dismisses and one at 500 does not.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = contentView.findViewById(R.id.ll_order_edit)
                                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        View view = findView(R.id.tv_info_one);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
        initWheel();
        if (ContextUtils.shouldShowBottomView(context)) {
            findView(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void initWheel() {
        cancelView = findView(R.id.tv_cancel);
        shopWheel = findView(R.id.id_wheel_shop);
        cancelView.setOnClickListener((view) -> onCancelClicked(view));
        shopWheel.setWheelBackground(R.color.color_ffffff);
        shopWheel.setWheelForeground(R.drawable.wheel_bg);
        shopWheel.setVisibleItems(3);
        // The adapter is built on the same list instance as shops, so it stays empty until
        // setShops hands it a new list.
        shopAdapter = new ShopWheelAdapter<>(context, shops, selectedIndex);
        shopWheel.setViewAdapter(shopAdapter);
        shopWheel.setCurrentItem(selectedIndex);
        shopWheel.addChangingListener((wheel, oldValue, newValue) ->
                                  onShopScrolled(wheel,
                                                 oldValue,
                                                 newValue));
    }

    /**
     * Keeps selectedIndex, the adapter highlight and selectedShop in step on every wheel change;
     * updateSelectedShop reads shops at newValue, so the value must be a valid index into the
     * current list.
     */
    private void onShopScrolled(WheelView wheel, int oldValue, int newValue) {
        selectedIndex = newValue;
        shopAdapter.setSelectedIndex(selectedIndex);
        updateSelectedShop();
    }

    /**
     * Preselects the shop whose name equals the order store's name, only while no shop has been
     * chosen yet, and it needs setShops to have been called first. The loop does not stop at a
     * match, so with duplicate names the last one wins.
     */
    public void selectShopForOrder(OrderDataBean orderDataBean) {
        this.orderDataBean = orderDataBean;
        if (selectedShop == null) {
            for (int i = 0; i < shops.size(); i++) {
                if (shops.get(i).getShop_name().equals(this.orderDataBean
                                                               .getStore()
                                                               .getShop_name())) {
                    selectedIndex = i;
                    shopWheel.scroll(selectedIndex, 1000);
                    shopWheel.setCurrentItem(selectedIndex);
                    shopAdapter.setSelectedIndex(selectedIndex);
                }
            }
        }
    }

    public <T extends View> T findView(int resId) {
        return contentView.findViewById(resId);
    }

    public void setListener(OnShopConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Reads shops at selectedIndex, so the index must lie within the current list.
     */
    public void updateSelectedShop() {
        selectedShop = shops.get(selectedIndex);
    }

    /**
     * Replaces the list held both here and in the adapter; selectedIndex and selectedShop keep
     * their previous values.
     */
    public void setShops(List<Shop> shops) {
        this.shops = shops;
        shopAdapter.setShops(shops);
    }

    /**
     * Dismisses first and then notifies the listener, which must have been set through setListener
     * before a selected shop is confirmed.
     */
    public void onConfirmClicked() {
        dismiss();
        if (selectedShop != null) {
            listener.onShopSelected(selectedShop);
        }
    }

    /**
     * Anchors the popup to the bottom of the window that holds parent, with no offset.
     */
    public void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnShopConfirmListener {
        void onShopSelected(Shop shop);
    }
}
