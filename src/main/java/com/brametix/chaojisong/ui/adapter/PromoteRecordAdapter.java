/*
 * Lists promotion records, each with a date, a remark, an amount and a masked phone number or a
 * name. Every row starts from the same badge and text, and then takes its fields from the
 * PromoteBean.DataBean at its position. setUseNickname switches every row to show the logged-in
 * user's nickname, read from stored login JSON, and hides the badge and remark.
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

import java.util.List;

import unnamed.JsonUtils;
import unnamed.PreferenceHelper;

public class PromoteRecordAdapter extends RecyclerView.Adapter<PromoteRecordAdapter.PromoteViewHolder> {

    private Context context;
    private List<PromoteBean.DataBean> promotes;
    /**
     * When true, rows show the current user instead of each record's own phone number.
     */
    private boolean useNickname = false;

    public PromoteRecordAdapter(Context context, List<PromoteBean.DataBean> promotes) {
        this.context = context;
        this.promotes = promotes;
    }

    public void setUseNickname(boolean useNickname) {
        this.useNickname = useNickname;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list given in the constructor or setData must not be null, since its size is read
        // here.
        return promotes.size();
    }

    public void setData(List<PromoteBean.DataBean> promotes) {
        this.promotes = promotes;
        this.notifyDataSetChanged();
    }

    @Override
    public PromoteRecordAdapter.PromoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.promote_item_layout, parent, false);
        return new PromoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PromoteRecordAdapter.PromoteViewHolder viewHolder, int position) {
        PromoteBean.DataBean dataBean = promotes.get(position);

        viewHolder.logoText.setBackgroundResource(R.drawable.user_radio_bg);
        viewHolder.logoText.setText("用");
        // Keeps only the date part, cutting at the first space; a timestamp with no space makes
        // substring throw.
        viewHolder.timeText.setText(dataBean.getCreate_time().substring(0, dataBean.getCreate_time().indexOf(" ")));
        viewHolder.typeText.setText(dataBean.getRemark());
        viewHolder.moneyText.setText(dataBean.getFee() + "元");

        if (useNickname) {
            viewHolder.logoText.setVisibility(View.GONE);
            viewHolder.typeText.setVisibility(View.GONE);
            // Login data is read from preferences key "user_user_login_data" on every bind, so a
            // nickname change shows on the next rebind.
            UserInfoBean info = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);
            String tel = info.getTel();
            // Keeps the first 3 and last 4 digits: "12345678901" becomes "123****8901". A number
            // shorter than 4 characters makes substring throw.
            tel = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
            // An empty nickname falls back to the masked phone number.
            viewHolder.nameText.setText(!TextUtils.isEmpty(info.getNickname()) ? info.getNickname() : tel);
        } else {
            String tel = dataBean.getTel();
            tel = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
            viewHolder.nameText.setText(tel);
        }
    }

    /**
     * Looks up all five text views once, when the holder is created, so binding does not search
     * the view tree again.
     */
    public static class PromoteViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        public TextView logoText;
        public TextView nameText;
        public TextView timeText;
        public TextView typeText;
        public TextView moneyText;

        public PromoteViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.logoText = findView(R.id.tv_logo);
            this.nameText = findView(R.id.tv_name);
            this.timeText = findView(R.id.tv_time);
            this.typeText = findView(R.id.tv_type);
            this.moneyText = findView(R.id.tv_money);
        }

        @SuppressWarnings("unchecked")
        private <T extends View> T findView(int resId) {
            return (T) (rootView.findViewById(resId));
        }
    }
}
