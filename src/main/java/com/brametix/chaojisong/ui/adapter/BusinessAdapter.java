/*
 * Shows a grid or list of business images from URL strings through BaseRecyclerAdapter's bindData
 * hook. Each image is loaded with GlideUtils using a "-small" suffixed address and a loading
 * placeholder. Tapping an image sends its string and position to the inherited item click
 * listener.
 */
package com.brametix.chaojisong.ui.adapter;

import android.widget.ImageView;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.GlideUtils;

import java.util.List;

public class BusinessAdapter extends BaseRecyclerAdapter<String> {

    public BusinessAdapter(List<String> datas) {
        super(datas);
    }

    public void setData(List<String> datas){
        // Replaces the inherited list reference and redraws every row.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, String item) {
        ImageView ivBusinessImg = (ImageView) holder.getView(R.id.iv_img);

        GlideUtils.getInstance();
        // Appends "-small" to the stored string, so an item "u" is loaded from "u-small", with
        // img_loading shown until it arrives.
        GlideUtils.glideLoad(mContext,item+"-small",ivBusinessImg,R.drawable.img_loading);
        // Passes the original string without the suffix, together with the bound position.
        ivBusinessImg.setOnClickListener(v -> onItemClickListner.onItemClickListner(item, position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_business;
    }
}
