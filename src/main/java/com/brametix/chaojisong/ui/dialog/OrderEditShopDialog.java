/*
 * Shows a bottom-anchored popup with one wheel for choosing a shop, and reports the confirmed shop
 * through OnItemClick. The caller supplies the list with setShopDatas, can preselect the order's
 * store with setOrderBean, and opens the popup with show. Scrolling the wheel keeps mCurrentIndex,
 * the adapter's highlighted position and mShop in step, and the confirm view hands mShop to the
 * listener. Touching above the content panel or tapping cancel closes the popup without a result.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.ui.adapter.OrderShopAdapter;
import com.brametix.chaojisong.utils.AndroidWorkaround;
import com.brametix.chaojisong.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OrderEditShopDialog extends PopupWindow {
    private Context mContext;
    private GuiDeBean.DataBean mOrderBean;
    private TextView mTvCancel;
    private OnItemClick mOnItemClick;
    /**
     * The candidate to confirm; only setShopBean assigns it, from the wheel's changing listener,
     * so it stays null until the wheel has moved.
     */
    private Shop mShop;
    private List<Shop> mDatas = new ArrayList<>();
    private WheelView mShopWheel;
    private int mCurrentIndex = 0;
    private View mView;
    private OrderShopAdapter mShopAdapter;

    public interface OnItemClick {
        void OnGetShopClick(Shop bean);
    }

    public OrderEditShopDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_order_shop_layout, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The root view covers the area above the panel, so an ACTION_UP whose y lies
                // above the panel's top edge counts as a tap outside and dismisses. Every touch
                // event is consumed.
                int bottom = mView.findViewById(R.id.ll_order_edit).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        $(R.id.tv_info_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShopText();
            }
        });
        findView();
        // Reveals a spacer view so the panel is not hidden behind a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
            $(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    private void findView() {
        mTvCancel = (TextView) $(R.id.tv_cancel);
        mShopWheel = (WheelView) $(R.id.id_wheel_shop);
        mTvCancel.setOnClickListener(view -> {
            dismiss();

        });
        mShopWheel.setWheelBackground(R.color.color_ffffff);
        mShopWheel.setWheelForeground(R.drawable.wheel_bg);
        mShopWheel.setVisibleItems(3);
        // The adapter starts with the empty initial list; setShopDatas later replaces both the
        // adapter's data and mDatas, which setShopBean reads.
        mShopAdapter = new OrderShopAdapter(mContext, mDatas, mCurrentIndex);
        mShopWheel.setViewAdapter(mShopAdapter);
        mShopWheel.setCurrentItem(mCurrentIndex);
        mShopWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mCurrentIndex = newValue;
            mShopAdapter.setPosition(newValue);
            setShopBean();
        });
    }

    /**
     * Must run before setOrderBean, whose name search walks mDatas; before this call the list is
     * empty and nothing can match.
     */
    public void setShopDatas(List<Shop> datas) {
        mDatas = datas;
        mShopAdapter.setData(datas);
    }

    public void setShopBean() {
        this.mShop = mDatas.get(mCurrentIndex);
    }

    /**
     * Closes in every case but notifies the listener only when mShop is set, so confirming before
     * any wheel change returns nothing.
     */
    public void setShopText() {
        dismiss();
        if (mShop != null) {
            mOnItemClick.OnGetShopClick(mShop);
        }
    }

    public void setOrderBean(GuiDeBean.DataBean bean) {
        this.mOrderBean = bean;
        // Preselection applies only while no shop has been chosen. Every shop whose name equals
        // the order store's name moves the wheel, so with duplicate names the last match wins; for
        // example, names [A, B, B] with store B end at index 2.
        if (mShop == null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getShop_name().equals(mOrderBean.getStore().getShop_name())) {
                    mCurrentIndex = i;
                    mShopWheel.scroll(mCurrentIndex, 1000);
                    mShopWheel.setCurrentItem(mCurrentIndex);
                    mShopAdapter.setPosition(mCurrentIndex);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }

    public void show(View pView) {
        showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }
}
