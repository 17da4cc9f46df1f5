/*
 * Binds address beans to rows of a list adapter, reusing recycled row views and finding child
 * views with ViewHolder.get. Each row gets two text lines built from the bean's name, address,
 * door and phone fields, and a badge and shop-name line chosen by the bean's fixed code. getView
 * reads rows from mData, the list reference stored by setData. The right button shows only on the
 * first row, and only when a click listener is set and shouldShowDown is true.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.List;

public class AddressAdapter extends MyBaseAdapter<AddressDataBean> {

    /**
     * Icon resource applied to every row; 0 means none is applied, so a row keeps the image from
     * its layout or from an earlier binding of the same recycled view.
     */
    private int mImg = 0;
    private List<AddressDataBean> mData;
    View.OnClickListener rightBtnClickListener;

    /**
     * Only has an effect together with a non-null rightBtnClickListener, and even then it shows
     * the right button on position 0 alone.
     */
    private boolean shouldShowDown;

    public AddressAdapter( Context context,List<AddressDataBean> data) {
        super(context, data);
    }

    public boolean isShouldShowDown() {
        return shouldShowDown;
    }

    public void setShouldShowDown(boolean shouldShowDown) {
        this.shouldShowDown = shouldShowDown;
    }

    @Override
    public void setData(List<AddressDataBean> data) {
        super.setData(data);
        // Stores the same list the superclass got, since getView indexes mData by position.
        mData = data;
    }

    public void setImg(int img) {
        mImg = img;
        // Redraws all rows so that rows already on screen also pick up the new icon.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_address, null);
        }

        TextView tvName = ViewHolder.get(convertView, R.id.item_shop_name);
        ImageView ivAddressImg = ViewHolder.get(convertView, R.id.item_address_image);
        TextView tvDetailInfo = ViewHolder.get(convertView, R.id.item_address_name);
        ImageView rightBtn = ViewHolder.get(convertView, R.id.upDoneBtn);
        TextView tvAddressInfo = ViewHolder.get(convertView, R.id.item_address_address);
        TextView storeImg = ViewHolder.get(convertView, R.id.item_store_img);

        // For example, branch_tel "123" gives the suffix ";123", so a bean with name "A" and tel
        // "555" shows "A 555;123"; an empty or null branch_tel adds nothing.
        AddressDataBean bean = mData.get(position);
        String branch_tel = bean.branch_tel;
        String tel;
        if (TextUtils.isEmpty(branch_tel)) {
            tel = "";
        } else {
            tel = ";"+ branch_tel;
        }

        // A non-null tel puts the address and door (door is empty when null) on the first line and
        // the name and phone on the second; without tel, the name goes on the address line and the
        // address on the second line.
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

        // Visibility is set in both branches because recycled views keep whatever state their last
        // binding gave them.
        if (rightBtnClickListener != null && position == 0&&shouldShowDown) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }

        // Code "3" shows the store badge plus a shop-name line when shopName is non-empty, "2"
        // shows the default badge with no name line, and any other value hides both.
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
        } else {
            storeImg.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
        }

        // The listener reads the field when clicked, so a listener set after binding still
        // receives the click.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnClickListener != null) {
                    rightBtnClickListener.onClick(v);
                }
            }
        });
        return convertView;
    }

    /**
     * Does not redraw, so the right button's visibility only updates when rows are next bound.
     */
    public void setRightBtnClickListener(View.OnClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }
}
