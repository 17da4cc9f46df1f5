/*
 * Binds address beans to RecyclerView rows through BaseRecyclerAdapter's bindData hook, using the
 * layout returned by getLayoutId. Row text and badge rules match the list-based address adapter. A
 * tap on the row content reports the position and bean to the OnItemClick callback, and setImg
 * sets an icon for all rows.
 */
package com.brametix.chaojisong.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;

import java.util.List;

public class AddressBookAdapter extends BaseRecyclerAdapter<AddressDataBean> {
    private int mImg = 0;
    /**
     * The callback is read when a row is clicked, not when it is bound, so it can be set after the
     * rows are built.
     */
    private OnItemClick mClick;

    /**
     * Called with the adapter position and the bean that were bound to the tapped row.
     */
    public interface OnItemClick{
         void onDefault(int position, AddressDataBean bean);
    }

    public void setOnItemClick(OnItemClick click) {
        mClick = click;
    }

    public AddressBookAdapter(List<AddressDataBean> datas) {
        super(datas);
    }

    public void setImg(int img) {
        mImg = img;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, AddressDataBean bean) {
        RelativeLayout rlContent = (RelativeLayout) holder.getView(R.id.rl_content);
        TextView tvName = (TextView)holder.getView(R.id.item_shop_name);
        ImageView ivAddressImg = (ImageView) holder.getView(R.id.item_address_image);
        TextView tvDetailInfo = (TextView) holder.getView(R.id.item_address_name);
        TextView tvAddressInfo = (TextView) holder.getView(R.id.item_address_address);
        TextView storeImg = (TextView) holder.getView(R.id.item_store_img);

        // A non-empty branch_tel becomes a ";"-prefixed suffix on the phone line; for example,
        // "123" gives ";123".
        String branch_tel = bean.branch_tel;
        String tel;
        if (TextUtils.isEmpty(branch_tel)) {
            tel = "";
        } else {
            tel = ";"+ branch_tel;
        }

        // Which fields fill the two lines depends on whether bean.tel is non-null.
        if (bean.tel != null) {
            String door = "";
            if (bean.door != null) {
                door = bean.door;
            }
            tvDetailInfo.setText("地址:" + bean.address + " " + door);
            tvAddressInfo.setText(bean.name + " " + bean.tel + tel);
        } else {
            tvDetailInfo.setText("地址:" + bean.name);
            tvAddressInfo.setText(bean.address+tel);
        }
        if (mImg != 0) {
            ivAddressImg.setImageResource(mImg);
        }

        // Every branch that is reached sets the visibility of both the badge and the name line, so
        // recycled holders do not keep state from an earlier row.
        if ("3".equals(bean.fixed)) {
            storeImg.setText("门店");
            storeImg.setVisibility(View.VISIBLE);

            if (bean.shopName == null || TextUtils.isEmpty(bean.shopName)) {
                tvName.setVisibility(View.GONE);
            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText("门店名称:" + bean.shopName);
            }

        } else if ("2".equals(bean.fixed)) {
            storeImg.setText("默认");
            storeImg.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
        } else if ("3".equals(bean.fixed)) {
        } else {
            storeImg.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
        }

        // The lambda captures the position and bean from this binding and passes them to mClick.
        rlContent.setOnClickListener(v -> {
            mClick.onDefault(position,bean);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_book;
    }
}
