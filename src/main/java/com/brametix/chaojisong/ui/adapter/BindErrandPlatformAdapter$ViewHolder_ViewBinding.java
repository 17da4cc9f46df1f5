/*
 * Connects the seven views of an errand-platform list row to a
 * BindErrandPlatformAdapter.ViewHolder and releases them again. The constructor finds each view
 * under source by id and casts six of them to a concrete type. unbind() clears the same seven
 * fields and throws if called a second time.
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

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class BindErrandPlatformAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BindErrandPlatformAdapter.ViewHolder holder;

  @UiThread
  public BindErrandPlatformAdapter$ViewHolder_ViewBinding(BindErrandPlatformAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.linBindContainer = Utils.findRequiredViewAsType(source, R.id.ll_bind_container, "field 'linBindContainer'", LinearLayout.class);
    holder.ivPlatformImg = Utils.findRequiredViewAsType(source, R.id.iv_platform_img, "field 'ivPlatformImg'", ImageView.class);
    holder.tvPlatformLabel = Utils.findRequiredViewAsType(source, R.id.tv_platform_label, "field 'tvPlatformLabel'", TextView.class);
    // The status label and the bind button are looked up as SuperTextView, so the layout must
    // declare these ids with that class or the lookup throws.
    holder.tvPlatformLabelStatus = Utils.findRequiredViewAsType(source, R.id.tv_platform_label_status, "field 'tvPlatformLabelStatus'", SuperTextView.class);
    holder.tvAddressLabel = Utils.findRequiredViewAsType(source, R.id.tv_address_label, "field 'tvAddressLabel'", TextView.class);
    holder.stvBindBtn = Utils.findRequiredViewAsType(source, R.id.stv_bind_btn, "field 'stvBindBtn'", SuperTextView.class);
    // The divider is fetched without a type cast because the holder keeps it as a plain View and
    // only toggles its visibility.
    holder.lineV = Utils.findRequiredView(source, R.id.v_line, "field 'lineV'");
  }

  @CallSuper
  @Override
  public void unbind() {
    BindErrandPlatformAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so any later unbind() fails the null check above
    // instead of clearing again.
    this.holder = null;

    holder.linBindContainer = null;
    holder.ivPlatformImg = null;
    holder.tvPlatformLabel = null;
    holder.tvPlatformLabelStatus = null;
    holder.tvAddressLabel = null;
    holder.stvBindBtn = null;
    holder.lineV = null;
  }
}
