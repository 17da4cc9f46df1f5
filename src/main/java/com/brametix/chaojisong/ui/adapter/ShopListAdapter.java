/*
 * Supplies list rows backed by SoundSettingBean items. getView inflates a row layout once, stores
 * a ViewHolder in its tag and reuses it on recycled rows, returning the row without writing item
 * data into it. The click listener expects a view whose tag text is an item position. It updates
 * that item's play and switch fields and posts the item to the caller's Handler, with the position
 * in arg1.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.SoundSettingBean;

import java.util.List;

import unnamed.BaseListAdapter;

public class ShopListAdapter extends BaseListAdapter<SoundSettingBean>
{
    // 上下文
    private Context context;
    private List<SoundSettingBean> soundSettingList;
    private Handler handler;

    public ShopListAdapter(Context context, List<SoundSettingBean> soundSettingList, Handler handler)
    {
        super(context, soundSettingList);
        this.context = context;
        this.handler = handler;
        this.soundSettingList = soundSettingList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        SoundSettingBean soundSetting = (SoundSettingBean) this.getItem(position);
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_shop_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag's string form must parse as an int index into getData(). A null tag or
            // non-numeric text throws, and an out-of-range index fails on the get below.
            int position = Integer.valueOf(v.getTag().toString());
            SoundSettingBean order = (SoundSettingBean) getData().get(position);
            Message message = handler.obtainMessage();
            int id = v.getId();
            // Tapping tv_sound sends what 0 and sets is_play to 1. Toggling sw_sound sends what 1,
            // clears is_play, and sets is_switch to 2 when the switch is now checked and 1
            // otherwise. The element in the data list itself is changed, not a copy.
            if (id == R.id.tv_sound)
            {
                message.what = 0;
                order.is_play = 1;
            }
            else if (id == R.id.sw_sound)
            {
                Switch sw = (Switch) v;
                message.what = 1;
                order.is_play = 0;
                if (sw.isChecked())
                {
                    order.is_switch = 2;
                }
                else
                {
                    order.is_switch = 1;
                }
            }
            message.arg1 = position;
            message.obj = order;
            message.sendToTarget();
        }
    };

    static class ViewHolder
    {
        // 店铺详情容器
        @BindView(R.id.ll_shop_detail_container) LinearLayout mLlShopDetailContainer;
        // 店铺名称
        @BindView(R.id.tv_shop_name) TextView mTvShopName;
        // 详细信息箭头
        @BindView(R.id.tv_shop_detail_arrow) TextView mTvShopDetailArrow;
        // 店铺联系电话
        @BindView(R.id.tv_shop_phone) TextView mTvShopPhone;
        // 店铺地址
        @BindView(R.id.tv_shop_address) TextView mTvShopAddress;

        ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }

}
