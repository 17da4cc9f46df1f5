/*
 * Shows a list of address strings, one row each, and marks at most one row as chosen through its
 * checkbox image. setSelectedPosition stores an index and redraws, and getView compares each row's
 * position against it.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import unnamed.BaseListAdapter;
import com.brametix.chaojisong.utils.ViewUtils;

import java.util.List;

public class AddressSelectAdapter extends BaseListAdapter<String> {

    /**
     * -1 matches no row, because list positions start at 0, so nothing is marked until a position
     * is set.
     */
    private int selectedPosition = -1;
    private List<String> addresses;

    public AddressSelectAdapter(Context context, List<String> mList) {
        super(context, mList);
        this.addresses = mList;
    }

    /**
     * A value outside the list leaves every row unmarked; notifyDataSetChanged makes getView run
     * again so the old row clears.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old state, so the text and the selected flag below are set on
        // every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_address, null);
        }
        String address = addresses.get(position);

        ImageView ivCheckbox = (ImageView) ViewUtils.findViewById(convertView, R.id.iv_checkbox);

        TextView tvTitle = (TextView) ViewUtils.findViewById(convertView, R.id.tv_title);
        tvTitle.setText(address);

        //选中
        if (selectedPosition == position) {
            //选中
            ivCheckbox.setSelected(true);
        } else {
            //不选中
            ivCheckbox.setSelected(false);
        }

        return convertView;
    }
}
