/*
 * Lists promotion records in a RecyclerView, each showing the date part of its create time, a
 * remark, a fee in yuan and a masked phone number. In "show" mode the logo and type are hidden,
 * and every row instead shows the logged-in user's nickname, or their masked phone, read from
 * preferences.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.PromoteBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;

import java.util.List;

/**
 * 我的推广的适配器
 */

public class PromoteAdapter extends RecyclerView.Adapter<PromoteAdapter.ViewHolder> {
    private List<PromoteBean.DataBean> mList;
    private Context mContext;
    /**
     * When true, rows show the current user rather than the record's own phone.
     */
    private boolean isShow = false;

    public PromoteAdapter(Context mContext, List<PromoteBean.DataBean> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    /**
     * Switches mode and rebinds every row.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and rebinds; the list must not be null, because getItemCount
     * reads its size.
     */
    public void setData(List<PromoteBean.DataBean> list) {
        this.mList = list;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.promote_item_layout,
                parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PromoteBean.DataBean dataBean = mList.get(position);


        holder.mTvLogo.setBackgroundResource(R.drawable.user_radio_bg);
        holder.mTvLogo.setText("用");
        // Keeps only the text before the first space, so "day time" shows "day". A create_time
        // with no space makes indexOf return -1, and substring throws.
        holder.mTvTime.setText(dataBean.getCreate_time().substring(0, dataBean.getCreate_time().indexOf(" ")));
        holder.mTvType.setText(dataBean.getRemark());
        holder.mTvMoney.setText(dataBean.getFee() + "元");
        if (isShow) {
            holder.mTvLogo.setVisibility(View.GONE);
            holder.mTvType.setVisibility(View.GONE);

            // Reads the saved login JSON under "user_user_login_data" and parses it for every row
            // bound in this mode.
            UserInfoBean userInfoBean = JsonUtils.fromJson((String) PreferenceHelper
                    .get("user_user_login_data", ""), UserInfoBean.class);
            String tel = userInfoBean.getTel();
            // Keeps the first three and last four characters around "****", so "12345678901"
            // becomes "123****8901". The phone must have at least four characters or substring
            // throws.
            String tel1 = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
            holder.mTvName.setText(!TextUtils.isEmpty(userInfoBean.getNickname()) ?
                    userInfoBean.getNickname() : tel1);

        } else {
            // Same masking as above, applied to the record's own phone.
            String tel = dataBean.getTel();
            String tel1 = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
            holder.mTvName.setText(tel1);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        public TextView mTvLogo;
        public TextView mTvName;
        public TextView mTvTime;
        public TextView mTvType;
        public TextView mTvMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTvLogo = $(R.id.tv_logo);
            mTvName = $(R.id.tv_name);
            mTvTime = $(R.id.tv_time);
            mTvType = $(R.id.tv_type);
            mTvMoney = $(R.id.tv_money);
        }

        /**
         * Generic findViewById shortcut; the cast is unchecked, so a wrong field type fails only
         * when the view is used.
         */
        private <T extends View> T $(int id) {
            return (T) mView.findViewById(id);
        }
    }
}
