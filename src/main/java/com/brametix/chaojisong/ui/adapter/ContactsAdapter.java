/*
 * Shows a list of contacts, one name and phone per row, with alternating row backgrounds and one
 * highlighted checkbox. The host calls setSelectedPosition with a row index, and every visible row
 * is then rebound so that only that row's iv_checkbox is in the selected state.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import unnamed.BaseListAdapter;
import com.brametix.chaojisong.utils.ViewHolderUtil;

import java.util.List;

public class ContactsAdapter extends BaseListAdapter<ContactsListBean> {
    private List<ContactsListBean> mDatas;
    /**
     * -1 matches no row, so no checkbox is selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;// 选中的位置


    public ContactsAdapter(Context context, List<ContactsListBean> datas) {
        super(context, datas);
        mDatas = datas;
    }


    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_select_address,null);
        }
            // Set on every bind because recycled views keep the previous row's background;
            // position 3 is odd and gets color_ffffff, position 4 gets color_FCF1DF.
            if (position % 2 == 1){
                convertView.setBackgroundResource(R.color.color_ffffff);
            }else {
                convertView.setBackgroundResource(R.color.color_FCF1DF);
            }
        ContactsListBean itemData = mDatas.get(position);
        ImageView img_selectBack = (ImageView) ViewHolderUtil.findView(convertView,R.id.iv_checkbox);
        TextView title = (TextView) ViewHolderUtil.findView(convertView, R.id.tv_title);
        title.setText(itemData.name + "  " + itemData.phone);
        if(selectedPosition == position){
            img_selectBack.setSelected(true);
        }else {
            img_selectBack.setSelected(false);
        }
        return convertView;
    }
}
