/*
 * Lists saved addresses and tags the one with fixed == 2 as the default, showing a hint and a
 * selected default toggle for it. The edit row with its default, edit and delete actions is shown
 * only after setEditor(true). Taps on those actions are passed to the OnItemClick set by
 * setOnItemClick, which is called without a null check.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.UiUtils;

import java.util.List;

/**
 * @describe 地址列表
 */

public class UsedAddressAdapter extends BaseRecyclerAdapter<HistoryAddressBean.HistoryAddressDataBean> {
    /**
     * Edit mode is shared by all rows; it starts off, so the edit row stays hidden until the mode
     * is switched on.
     */
    private boolean isEditor = false;
    @Override
    protected int getLayoutId() {
        return R.layout.item_used_address;
    }
    public UsedAddressAdapter(List<HistoryAddressBean.HistoryAddressDataBean> data) {
        super(data);
    }

    public interface OnItemClick{
        void onDefault(HistoryAddressBean.HistoryAddressDataBean data);
        void onEditor(HistoryAddressBean.HistoryAddressDataBean data);
        void onDelect(HistoryAddressBean.HistoryAddressDataBean data);
    }
    private OnItemClick mClick;

    public void setOnItemClick(OnItemClick click){
        mClick = click;
    }

    /**
     * Switches edit mode for all rows at once by redrawing the whole list.
     */
    public void setEditor(boolean state){
        isEditor = state;
        notifyDataSetChanged();
    }
    @Override
    protected void bindData(BaseViewHolder holder, int position, HistoryAddressBean.HistoryAddressDataBean data) {
        TextView tvTitle,tvName,tvDefault,tvEditor,tvDelec;
        SuperTextView tvHint;

        LinearLayout llytEdit;
        tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvName = (TextView) holder.getView(R.id.tv_name);
        tvHint = (SuperTextView) holder.getView(R.id.tv_hint);
        llytEdit = (LinearLayout) holder.getView(R.id.llyt_edit);

        tvDefault = (TextView) holder.getView(R.id.tv_default);
        tvEditor = (TextView) holder.getView(R.id.tv_editor);
        tvDelec = (TextView) holder.getView(R.id.tv_delect);

        setItemText(tvTitle,data.address);
        // The contact line fills the order_pickup_time_ format with the name and then the phone
        // number.
        setItemText(tvName, String.format(UiUtils.getText(R.string.order_pickup_time_),data.name,data.tel));
        // Only fixed == 2 counts as the default address; any other value hides the hint and leaves
        // the toggle unselected.
        setItemViewVisible(tvHint,data.fixed == 2 ? View.VISIBLE : View.GONE);
        tvDefault.setSelected(data.fixed == 2);
        setItemViewVisible(llytEdit,isEditor ? View.VISIBLE : View.GONE);

        // Click listeners are rebound on each bind so that a recycled row reports its current
        // address.
        tvDefault.setOnClickListener((v)->{
            mClick.onDefault(data);
        });
        tvEditor.setOnClickListener((v)->{
            mClick.onEditor(data);
        });
        tvDelec.setOnClickListener((v)->{
            mClick.onDelect(data);
        });
    }
}
