/*
 * Lists address strings with a check mark on at most one row, the position given to setSelect. The
 * start value -1 marks no row, and any out-of-range position likewise matches none.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.List;

public class DialogAddressAdapter extends MyBaseAdapter<String>{

    private int mPosition = -1;
    private List<String> mList;

    public DialogAddressAdapter(Context context, List<String> data) {
        super(context, data);
        mList = data;
    }

    public void setSelect(int position){
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_select_address,null);
        }

        String title = mList.get(position);

        ImageView iv_checkbox = ViewHolder.get(convertView,R.id.iv_checkbox);
        TextView tv_title = ViewHolder.get(convertView,R.id.tv_title);

        tv_title.setText(title);

        // Both states are set explicitly because a recycled view may still carry the previous
        // row's mark.
        if (mPosition == position){
            iv_checkbox.setSelected(true);
        } else {
            iv_checkbox.setSelected(false);
        }

        return convertView;
    }

}
