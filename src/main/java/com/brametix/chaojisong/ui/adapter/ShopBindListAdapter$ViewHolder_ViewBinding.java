/*
 * Wires the six view fields of a shop-bind row holder to the matching views in an inflated row,
 * and clears them again on unbind. The constructor looks up each view by id inside the source view
 * and casts it to the field's type. Unbind drops every reference and can run only once.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.brametix.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class ShopBindListAdapter$ViewHolder_ViewBinding implements Unbinder
{
    /**
     * Holder being bound. Unbind sets it to null, which is how a second unbind call is detected.
     */
    private ShopBindListAdapter.ViewHolder target;

    @UiThread
    public ShopBindListAdapter$ViewHolder_ViewBinding(ShopBindListAdapter.ViewHolder target, View source)
    {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type raises an exception
        // naming the field from the quoted text, so the row layout must contain all six ids.
        target.mLinContentContainer = Utils.findRequiredViewAsType(source, R.id.lin_content_container, "field 'mLinContentContainer'", LinearLayout.class);
        target.mIvShopIcon = Utils.findRequiredViewAsType(source, R.id.iv_shop_icon, "field 'mIvShopIcon'", ImageView.class);
        target.mTvShopBindName = Utils.findRequiredViewAsType(source, R.id.tv_shop_bind_name, "field 'mTvShopBindName'", TextView.class);
        target.mTvShopBindStatus = Utils.findRequiredViewAsType(source, R.id.tv_shop_bind_status, "field 'mTvShopBindStatus'", SuperTextView.class);
        target.mTvShopBindBtn = Utils.findRequiredViewAsType(source, R.id.tv_shop_bind_btn, "field 'mTvShopBindBtn'", TextView.class);
        target.mTvShopBindDec = Utils.findRequiredViewAsType(source, R.id.tv_shop_bind_dec, "field 'mTvShopBindDec'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ShopBindListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinContentContainer = null;
        target.mIvShopIcon = null;
        target.mTvShopBindName = null;
        target.mTvShopBindStatus = null;
        target.mTvShopBindBtn = null;
        target.mTvShopBindDec = null;
    }
}
