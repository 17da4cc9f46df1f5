/*
 * Shows recharge amount choices as a list whose last row is a free-text amount field instead of a
 * fixed amount. The selected row index is held in the adapter. A tap only reports the position
 * through OnItemClick; the caller then calls updateUI to store the selection and redraw. The
 * chosen row gets the highlight colour, and if it is the last row its EditText is also enabled and
 * the keyboard is requested. The last row's EditText is kept in a field so that getEditMoney and
 * clearMoney can read or reset the typed amount.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.RechargeBean;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.utils.EditUtils;
import com.brametix.chaojisong.utils.UiUtils;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.List;

public class RechargeMoneyAdapter extends MyBaseAdapter<RechargeBean> {

    /**
     * Rows are read from this reference, which is set only in the constructor.
     */
    private List<RechargeBean> mData;
    private OnItemClick mClick;
    /**
     * This is assigned when the last (custom-amount) row is bound, so it holds that row's EditText.
     */
    private EditText mEditMoney;
    // 目前选中的item，如果是-1说明都没有被选中
    private int position = -1;
    private String payVipStr = "1";

    public RechargeMoneyAdapter(Context context, List<RechargeBean> data) {
        super(context, data);
        mData = data;
    }

    //设置点击事件的监听器
    public void setOnItemClick(OnItemClick onItemClick) {
        // Must be set before any row is tapped, because both the row and its EditText call it with
        // the row's position.
        this.mClick = onItemClick;
    }

    //定义点击事件的接口
    public interface OnItemClick {
        void onItemClick(int position);
    }

    /*获取editText的值*/
    public String getEditMoney() {
        // The last row must have been bound first; otherwise mEditMoney is null.
        return mEditMoney.getText().toString().trim();
    }

    /*清除editText的值*/
    public void clearMoney() {
        // Like getEditMoney, this needs the last row to have been bound first.
        mEditMoney.setText("");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_recharge_money, null);
        TextView tvMoney = ViewHolder.get(convertView, R.id.tv_money);
        RelativeLayout rlMoney = ViewHolder.get(convertView, R.id.rlyt_money);
        View viewMoney = ViewHolder.get(convertView, R.id.view_money);
        // This local shadows the mEditMoney field; only the last row copies it into the field
        // below.
        EditText mEditMoney = ViewHolder.get(convertView, R.id.edit_money);
        // Taps on the row and on its EditText report the same position. The listener does not
        // change the selection itself, so the callback has to call updateUI.
        rlMoney.setOnClickListener(view -> mClick.onItemClick(position));
        mEditMoney.setOnClickListener(view -> mClick.onItemClick(position));
        RechargeBean data = mData.get(position);

        // The last row is the custom-amount entry: it hides tvMoney, shows the EditText and
        // ignores data.money.
        if (position == mData.size() - 1) {
            this.mEditMoney = mEditMoney;
            mEditMoney.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.GONE);
            if (this.position == position) {//更改item的选中状态并更改editMoney的颜色
                rlMoney.setSelected(true);
                mEditMoney.setTextColor(UiUtils.getColor(R.color.color_ff9800));
                // The field is enabled, and the keyboard requested through EditUtils, only while
                // this row is selected.
                EditUtils.setEnabledTrue(mEditMoney);
                EditUtils.showImplicitOnly(context);
            } else {
                rlMoney.setSelected(false);
                mEditMoney.setTextColor(UiUtils.getColor(R.color.color_717171));
                EditUtils.setEnabledFalse(mEditMoney);
            }
            tvMoney.setTextColor(UiUtils.getColor(R.color.color_717171));
        } else {
            // Fixed-amount rows always disable and hide the EditText, because a recycled view may
            // have been bound to the last row before.
            EditUtils.setEnabledFalse(mEditMoney);
            mEditMoney.setVisibility(View.GONE);
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(data.money);
            if (this.position == position) {
                rlMoney.setSelected(true);
                tvMoney.setTextColor(UiUtils.getColor(R.color.color_ff9800));
            } else {
                rlMoney.setSelected(false);
                tvMoney.setTextColor(UiUtils.getColor(R.color.color_717171));
            }
            mEditMoney.setTextColor(UiUtils.getColor(R.color.color_717171));
        }

        return convertView;
    }

    public void hasPayVip(String flag) {
        payVipStr = flag;
        notifyDataSetChanged();
    }

    /**
     * Stores the selected index and redraws. For example, updateUI(size - 1) selects the custom
     * amount, and -1 clears every highlight.
     */
    public void updateUI(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
