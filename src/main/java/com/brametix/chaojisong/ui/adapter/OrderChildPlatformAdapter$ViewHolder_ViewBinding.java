/*
 * Binds the five views of an order child platform row to an OrderChildPlatformAdapter.ViewHolder
 * and later clears them. Each view is found under source by id and cast, and the lookup fails with
 * the quoted field name if the view is absent or of the wrong type. unbind() nulls the fields once
 * and throws on a repeat call.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametix.R;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class OrderChildPlatformAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderChildPlatformAdapter.ViewHolder holder;

  @UiThread
  public OrderChildPlatformAdapter$ViewHolder_ViewBinding(OrderChildPlatformAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.mIvPlatformImg = Utils.findRequiredViewAsType(source, R.id.iv_platform_img, "field 'mIvPlatformImg'", ImageView.class);
    holder.mTvPlatformTitle = Utils.findRequiredViewAsType(source, R.id.tv_platform_title, "field 'mTvPlatformTitle'", TextView.class);
    // mTvTypeStatus is set here, during the holder constructor's ButterKnife.bind call, which is
    // why the constructor can read its text colors on the next line.
    holder.mTvTypeStatus = Utils.findRequiredViewAsType(source, R.id.tv_type_status, "field 'mTvTypeStatus'", TextView.class);
    holder.mTvStatusDec = Utils.findRequiredViewAsType(source, R.id.tv_status_dec, "field 'mTvStatusDec'", TextView.class);
    holder.mIvTwoArrow = Utils.findRequiredViewAsType(source, R.id.iv_two_arrow, "field 'mIvTwoArrow'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    OrderChildPlatformAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mIvPlatformImg = null;
    holder.mTvPlatformTitle = null;
    holder.mTvTypeStatus = null;
    holder.mTvStatusDec = null;
    holder.mIvTwoArrow = null;
  }
}
