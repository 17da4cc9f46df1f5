/*
 * Wires the five views of a choose-platform list row into a BindChoosePlatformAdapter.ViewHolder
 * and later clears them. The constructor finds each view under the given source view by resource
 * id and casts it. unbind() nulls the same five fields and may be called only once per instance.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametix.R;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class BindChoosePlatformAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BindChoosePlatformAdapter.ViewHolder holder;

  @UiThread
  public BindChoosePlatformAdapter$ViewHolder_ViewBinding(BindChoosePlatformAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws if the id is absent from source or the view has another type, and the
    // message names the quoted field. A layout missing any of these views therefore fails when the
    // holder is created, not at first use.
    holder.linContentContainer = Utils.findRequiredViewAsType(source, R.id.lin_content_container, "field 'linContentContainer'", LinearLayout.class);
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    holder.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    holder.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BindChoosePlatformAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.linContentContainer = null;
    holder.tvTitle = null;
    holder.tvLabel = null;
    holder.tvContent = null;
    holder.tvBtn = null;
  }
}
