/*
 * RecyclerView adapter that lists branch-store accounts with their phone, shop name and contact,
 * plus a badge showing authorization state taken from is_pay. In edit mode, each row shows a check
 * image that toggles the bean's selected flag and redraws the list. Row taps go to the OnItemClick
 * callback with the bound position. Selection state lives on the beans in mlist, so callers can
 * read it from the same list they passed in.
 */
package com.brametix.chaojisong.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.BranchStoreBean;

import java.util.List;

public class BranchStoreAdapter extends RecyclerView.Adapter<BranchStoreAdapter.ViewHolder> {
    /**
     * The caller's list, held by reference; selection toggles write into its beans.
     */
    private List<BranchStoreBean.DataBean> mlist;
    OnItemClick onItemClick;
    /**
     * When false, check images are hidden and selection is not shown; setEdit redraws all rows so
     * the change takes effect at once.
     */
    private boolean isEdit;
    public void setEdit(boolean edit){
        isEdit=edit;
        notifyDataSetChanged();
    }
    public BranchStoreAdapter(List<BranchStoreBean.DataBean> list) {
        this.mlist = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_branch_store, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BranchStoreBean.DataBean bean = mlist.get(position);
        holder.zhanghao.setText("账号："+bean.getTel());
        holder.storename.setText("店铺："+bean.getShop_name());
        holder.contact.setText("联系人："+bean.getName());
        // In edit mode, the check image reflects bean.isSelected(); outside edit mode it is hidden
        // but selection flags are kept.
        if(!isEdit){
            holder.check.setVisibility(View.GONE);
        }else{
            holder.check.setVisibility(View.VISIBLE);
            if(bean.isSelected()){
                holder.check.setImageResource(R.drawable.maill_address_true);
            }else{
                holder.check.setImageResource(R.drawable.maill_address_false);
            }
        }
        // An is_pay of 1 shows the authorized label; any other value shows the unauthorized label.
        // The same color goes to both the stroke and the text.
        if(bean.getIs_pay()==1){
            int color = Color.parseColor("#FFE86732");
            holder.shouquan.setStrokeColor(color);
            holder.shouquan.setText("已授权");
            holder.shouquan.setTextColor(color);
        }else{
            int color = Color.parseColor("#FFC8C8C8");
            holder.shouquan.setStrokeColor(color);
            holder.shouquan.setText("未授权");
            holder.shouquan.setTextColor(color);
        }
        // The click reports the position captured at this binding; nothing is sent when no
        // callback is set.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClick!=null) {
                    onItemClick.onItemClick(position);
                }
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected flag on the bean at the captured position, then rebinds every
                // row so the check images match.
                mlist.get(position).setSelected(!mlist.get(position).isSelected());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binding only sets their
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView zhanghao, storename, contact;
        SuperTextView shouquan;
        ImageView check;
        RelativeLayout rl_item;

        public ViewHolder(View inflate) {
            super(inflate);
            zhanghao = inflate.findViewById(R.id.tv_zhanghao);
            storename = inflate.findViewById(R.id.tv_store_name);
            contact = inflate.findViewById(R.id.tv_contact);
            shouquan = inflate.findViewById(R.id.tv_shouquan);
            check = inflate.findViewById(R.id.iv_ischeck);
            rl_item = inflate.findViewById(R.id.rl_item);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
