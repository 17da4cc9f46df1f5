/*
 * Wires the five view fields of a shop list row holder to the matching views in an inflated row by
 * id and type, and clears them on unbind.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametix.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class ShopListAdapter$ViewHolder_ViewBinding implements Unbinder
{
    /**
     * Holder being bound. Unbind nulls it, so a second unbind throws instead of clearing twice.
     */
    private ShopListAdapter.ViewHolder target;

    @UiThread
    public ShopListAdapter$ViewHolder_ViewBinding(ShopListAdapter.ViewHolder target, View source)
    {
        this.target = target;

        // Every lookup is required: a missing id or a view of another type raises an exception
        // whose message names the field.
        target.mLlShopDetailContainer = Utils.findRequiredViewAsType(source, R.id.ll_shop_detail_container, "field 'mLlShopDetailContainer'", LinearLayout.class);
        target.mTvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mTvShopName'", TextView.class);
        target.mTvShopDetailArrow = Utils.findRequiredViewAsType(source, R.id.tv_shop_detail_arrow, "field 'mTvShopDetailArrow'", TextView.class);
        target.mTvShopPhone = Utils.findRequiredViewAsType(source, R.id.tv_shop_phone, "field 'mTvShopPhone'", TextView.class);
        target.mTvShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'mTvShopAddress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ShopListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the holder drop its references to the row's views once unbound.
        target.mLlShopDetailContainer = null;
        target.mTvShopName = null;
        target.mTvShopDetailArrow = null;
        target.mTvShopPhone = null;
        target.mTvShopAddress = null;
    }
}
