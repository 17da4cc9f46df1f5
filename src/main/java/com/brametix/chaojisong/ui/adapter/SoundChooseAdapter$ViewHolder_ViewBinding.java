/*
 * Connects each view field of a SoundChooseAdapter.ViewHolder to a child of an inflated row by
 * resource id, and later drops those references. ButterKnife.bind, called in the holder's
 * constructor, creates this binding, so all lookups happen once when a row is first inflated.
 * unbind may run only after construction and only once: it clears the stored holder, and a second
 * call throws.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametix.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class SoundChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; set to null by unbind, which is how a repeated unbind is detected.
     */
    private SoundChooseAdapter.ViewHolder holder;

    /**
     * Looks up all fifteen views in the row. Each lookup fails if the id is missing or the view
     * has another class, and the quoted field name goes into the error message. A holder therefore
     * never comes out of construction with a null view field.
     */
    @UiThread
    public SoundChooseAdapter$ViewHolder_ViewBinding(SoundChooseAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        viewHolder.linContentContainer = Utils.findRequiredViewAsType(view, R.id.lin_content_container, "field 'linContentContainer'", LinearLayout.class);
        viewHolder.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title_text, "field 'tvTitle'", TextView.class);
        viewHolder.tvSound = Utils.findRequiredViewAsType(view, R.id.tv_sound, "field 'tvSound'", TextView.class);
        viewHolder.swSound = Utils.findRequiredViewAsType(view, R.id.sw_sound, "field 'swSound'", Switch.class);
        viewHolder.mLLRightContent = Utils.findRequiredViewAsType(view, R.id.ll_right_content, "field 'mLLRightContent'", LinearLayout.class);
        viewHolder.mTvDesText = Utils.findRequiredViewAsType(view, R.id.tv_des_text, "field 'mTvDesText'", TextView.class);
        viewHolder.mIvArrow = Utils.findRequiredViewAsType(view, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
        viewHolder.mLLAddPrefixSound = Utils.findRequiredViewAsType(view, R.id.ll_add_prefix_sound, "field 'mLLAddPrefixSound'", LinearLayout.class);
        viewHolder.mTvAddPrefixText = Utils.findRequiredViewAsType(view, R.id.tv_add_prefix_sound, "field 'mTvAddPrefixText'", TextView.class);
        viewHolder.mIvPrefixImg = Utils.findRequiredViewAsType(view, R.id.iv_add_prefix_img, "field 'mIvPrefixImg'", ImageView.class);
        viewHolder.mLLTitleDecContent = Utils.findRequiredViewAsType(view, R.id.ll_title_dec_content, "field 'mLLTitleDecContent'", LinearLayout.class);
        viewHolder.mTvTitleDesTextOne = Utils.findRequiredViewAsType(view, R.id.tv_title_des_text_one, "field 'mTvTitleDesTextOne'", TextView.class);
        viewHolder.mTvTitleDesTextTwo = Utils.findRequiredViewAsType(view, R.id.tv_title_des_text_two, "field 'mTvTitleDesTextTwo'", TextView.class);
        viewHolder.mTvTitleDesTextThree = Utils.findRequiredViewAsType(view, R.id.tv_title_des_text_three, "field 'mTvTitleDesTextThree'", TextView.class);
        // The fourth description line uses the id tv_title_des_setting_four. SoundChooseAdapter's
        // click listener switches on the same id, so both must change together.
        viewHolder.mTvTitleDesTextFour = Utils.findRequiredViewAsType(view, R.id.tv_title_des_setting_four, "field 'mTvTitleDesTextFour'", TextView.class);
    }

    /**
     * Clears the holder reference first and then every view field, so the holder no longer holds
     * the row's views. A second call finds the reference null and throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        SoundChooseAdapter.ViewHolder viewHolder = this.holder;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        viewHolder.linContentContainer = null;
        viewHolder.tvTitle = null;
        viewHolder.tvSound = null;
        viewHolder.swSound = null;
        viewHolder.mLLRightContent = null;
        viewHolder.mTvDesText = null;
        viewHolder.mIvArrow = null;
        viewHolder.mLLAddPrefixSound = null;
        viewHolder.mTvAddPrefixText = null;
        viewHolder.mIvPrefixImg = null;
        viewHolder.mLLTitleDecContent = null;
        viewHolder.mTvTitleDesTextOne = null;
        viewHolder.mTvTitleDesTextTwo = null;
        viewHolder.mTvTitleDesTextThree = null;
        viewHolder.mTvTitleDesTextFour = null;
    }
}
